/*
 * Stand-in for the AbstractView of the archive framework's UI skeleton: the base of every
 * dockable view, an InfoNode View whose content is built by initViewComponent().
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIMainObject;
import esac.archive.absi.interfaces.cl.uiskeleton.controller.thread.UITaskHandler;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.model.AbstractModel;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;

/**
 * A dockable view. The constructor stores the main object (and the model, for validated views),
 * then calls {@link #initViewComponent()} and installs the returned component as the view's
 * content. initViewComponent therefore runs before the subclass's field initialisers.
 */
public abstract class AbstractView extends View implements Observable {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(AbstractView.class);

    private UIMainObject mainObject;

    private AbstractModel model;

    private List<Observer> observers;

    public AbstractView(UIMainObject mainObject, String title) {
        this(mainObject, title, null);
    }

    /**
     * For views with a model: the model is available through getModel() inside initViewComponent.
     */
    protected AbstractView(UIMainObject mainObject, String title, AbstractModel model) {
        super(title, null, null);
        this.mainObject = mainObject;
        this.model = model;
        setComponent(initViewComponent());
    }

    /** @return the component shown by this view; called once, by the constructor */
    public abstract Component initViewComponent();

    public UIMainObject getMainObject() {
        return mainObject;
    }

    protected AbstractModel getViewModel() {
        return model;
    }

    /**
     * @return the main object's frame, or else the frame this view is shown in (may be null)
     */
    public Frame getParentFrame() {
        if (mainObject != null && mainObject.getAssociatedFrame() != null) {
            return mainObject.getAssociatedFrame();
        }
        Window window = SwingUtilities.getWindowAncestor(this);
        return window instanceof Frame ? (Frame) window : null;
    }

    /** Refreshes the view's contents; nothing by default. */
    public void updatePanel() {
    }

    /** Called after a login or logout; nothing by default. */
    public void rePaintViewAfterUserChange() {
    }

    /**
     * Stops the tasks started by this view (running ones are interrupted, pending ones dropped).
     * Bound by name to cancel buttons.
     */
    public void doCancelTasks(ActionEvent e) {
        if (logger.isDebugEnabled()) {
            logger.debug("[AbstractView] cancelling tasks of " + getTitle());
        }
        UITaskHandler.getInstance().stopCurrentTasks(this);
    }

    /**
     * @return a copy of this view, e.g. to float it; views that can be detached override this
     * @throws ActionException if the view cannot be cloned
     */
    public View createClone() throws ActionException, BuildingException {
        throw new ActionException("clone.not.supported");
    }

    public void attach(Observer observer) {
        if (observers == null) {
            observers = new ArrayList<Observer>();
        }
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Calls update(this) on every attached observer. */
    public void doNotify() {
        if (observers == null) {
            return;
        }
        for (Observer observer : new ArrayList<Observer>(observers)) {
            observer.update(this);
        }
    }
}
