/*
 * Stand-in for the Observer interface of the archive framework's UI skeleton: an object told by
 * an Observable that it changed.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/**
 * Receives the notifications of the Observables it is attached to.
 */
public interface Observer {

    /**
     * Called by the subject after each change.
     *
     * @param subject the Observable that changed
     */
    void update(Observable subject);
}
