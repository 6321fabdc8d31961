/*
 * Stand-in for the GlobalComponent interface of the archive framework's UI skeleton: a component
 * that is enabled while background tasks run (for example a cancel-tasks button).
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.awt.Component;

/**
 * A component that the task framework enables while tasks run and disables when they end.
 */
public interface GlobalComponent {

    /** @return the Swing component behind it */
    Component getComponent();

    void setEnabled(boolean enabled);
}
