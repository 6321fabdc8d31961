/*
 * Stand-in for the main-object type of the archive framework's UI skeleton: the application
 * controller that owns the main frame, the docking root window and the global components. Views
 * receive it in their constructors and return it from getMainObject(). The name is the stand-in's
 * own (no first-commit file names this type).
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller;

import java.awt.Frame;
import java.util.List;

import net.infonode.docking.RootWindow;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;

/**
 * The application's main object. It observes its views (e.g. the shopping basket tells it that it
 * closed or was checked out).
 */
public abstract class UIMainObject implements Observer {

    /** @return the application's main frame, the parent of its dialogs */
    public abstract Frame getAssociatedFrame();

    /** @return the docking root window holding the views */
    public abstract RootWindow getRootWindow();

    /** @return the components enabled while background tasks run */
    public abstract List<GlobalComponent> getGlobalComponents();
}
