/*
 * Stand-in for the DetachPanelAction of the archive framework's UI skeleton: an InfoNode docking
 * action (used as a view's undock button) that floats a clone of the view in the main object's
 * root window.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.helper;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Icon;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.View;
import net.infonode.docking.action.DockingWindowAction;
import net.infonode.docking.action.UndockWithAbortWindowAction;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIMainObject;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;

/**
 * On perform: {@link #getViewClone()}, float the clone in a new floating window of the main
 * object's RootWindow (placed over the detached window, same size), then {@link #postAction()}.
 */
public abstract class DetachPanelAction extends DockingWindowAction {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(DetachPanelAction.class);

    private final transient UIMainObject mainObject;

    public DetachPanelAction(UIMainObject mainObject) {
        this.mainObject = mainObject;
    }

    /** @return the view to float */
    public abstract View getViewClone() throws ActionException, BuildingException;

    /** Runs after the clone is floating (e.g. to close the original); nothing by default. */
    public void postAction() {
    }

    @Override
    public String getName() {
        return "Detach";
    }

    @Override
    public Icon getIcon() {
        return UndockWithAbortWindowAction.INSTANCE.getIcon();
    }

    @Override
    public boolean isPerformable(DockingWindow window) {
        return mainObject != null && mainObject.getRootWindow() != null;
    }

    @Override
    public void perform(DockingWindow window) {
        try {
            View clone = getViewClone();
            RootWindow root = mainObject.getRootWindow();
            Point location = new Point(100, 100);
            Dimension size = new Dimension(640, 480);
            if (window != null && window.isShowing()) {
                location = window.getLocationOnScreen();
                if (window.getWidth() > 0 && window.getHeight() > 0) {
                    size = window.getSize();
                }
            }
            root.createFloatingWindow(location, size, clone).getTopLevelAncestor().setVisible(true);
            postAction();
        } catch (Exception e) {
            logger.error("Cannot detach the view: " + e.getMessage(), e);
        }
    }
}
