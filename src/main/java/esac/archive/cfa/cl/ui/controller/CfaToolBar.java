package esac.archive.cfa.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.cfa.cl.ui.helper.CfaUtils;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The main toolbar. Its Cancel Tasks button is a global component: enabled while tasks run.
 */
public class CfaToolBar extends JToolBar {

    private static final long serialVersionUID = 2093566328763271522L;

    private final GlobalComponent cancelTasksButton;

    public CfaToolBar(final JButton cancelButton) {
        setFloatable(false);
        cancelButton.setEnabled(false);
        this.cancelTasksButton = ViewUtils.createButtonAsGlobalComponent(cancelButton);
    }

    /**
     * Adds a button with an icon (may be missing), a text (may be null) and a tooltip.
     */
    public <B extends AbstractButton> B addButton(final B button, final String icon,
            final String tooltip, final ActionListener listener) {
        if (icon != null) {
            button.setIcon(CfaUtils.readImageIcon(icon));
        }
        button.setToolTipText(tooltip);
        button.setFocusable(false);
        if (listener != null) {
            button.addActionListener(listener);
        }
        add(button);
        return button;
    }

    /**
     * @return the Cancel Tasks button, as a global component
     */
    public GlobalComponent getCancelTasksButton() {
        return cancelTasksButton;
    }
}
