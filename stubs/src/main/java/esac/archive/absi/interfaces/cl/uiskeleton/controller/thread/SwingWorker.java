/*
 * Stand-in for the SwingWorker of the archive framework: a UI task run in a background thread,
 * with its start and end on the event thread, that the user can cancel through UITaskHandler.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * run(): init() on the event thread, work() in the calling (background) thread, then on the
 * event thread update() (normal end, or after a cancellation) or showError(e) (work threw), and
 * always finish(). While it runs the task is registered under its owner in UITaskHandler and its
 * global components are active; stopping it makes workInterrupted() true and interrupts work().
 */
public abstract class SwingWorker implements Runnable, UITask {

    private static final Logger logger = Utils.getLogger(SwingWorker.class);

    private final List<GlobalComponent> globalComponents;
    private final Component owner;
    private volatile boolean interrupted;
    private volatile Thread thread;

    public SwingWorker() {
        this(null, null);
    }

    public SwingWorker(List<GlobalComponent> globalComponents) {
        this(globalComponents, null);
    }

    public SwingWorker(List<GlobalComponent> globalComponents, Component owner) {
        this.globalComponents = globalComponents;
        this.owner = owner;
    }

    /** The background part. */
    public abstract void work() throws Exception;

    /** Shows the result (event thread). */
    public abstract void update();

    /** Shows the error work() threw (event thread). */
    public abstract void showError(Exception e);

    /** Before work(), on the event thread. */
    public void init() {
        defaultInit(null, null);
    }

    /** After update() or showError(), on the event thread. */
    public void finish() {
        defaultFinish(null, null);
    }

    /**
     * Enables and disables the given components (either may be null) and activates the global
     * components.
     */
    public void defaultInit(Component[] toEnable, Component[] toDisable) {
        setEnabled(toEnable, true);
        setEnabled(toDisable, false);
        initTask();
    }

    /**
     * Enables and disables the given components (either may be null) and releases the global
     * components.
     */
    public void defaultFinish(Component[] toEnable, Component[] toDisable) {
        setEnabled(toEnable, true);
        setEnabled(toDisable, false);
        finishTask();
    }

    private static void setEnabled(Component[] components, boolean enabled) {
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    component.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * @return true once the task has been stopped
     */
    public boolean workInterrupted() {
        return interrupted;
    }

    public void initTask() {
        UITaskHandler.getInstance().activateGlobalComponents(globalComponents, true);
    }

    public void finishTask() {
        UITaskHandler.getInstance().activateGlobalComponents(globalComponents, false);
    }

    public void stopTask() {
        interrupted = true;
        Thread running = thread;
        if (running != null) {
            running.interrupt();
        }
    }

    public void run() {
        UITaskHandler.getInstance().addTask(this, owner);
        try {
            onEventThread(new Runnable() {
                public void run() {
                    init();
                }
            });
            Exception error = null;
            if (!interrupted) {
                thread = Thread.currentThread();
                try {
                    work();
                } catch (Exception e) {
                    error = e;
                } finally {
                    thread = null;
                    // a stop during work() must not break the wait for the event thread below
                    Thread.interrupted();
                }
            }
            final Exception failure = interrupted ? null : error;
            if (error != null && failure == null) {
                logger.debug("Task cancelled", error);
            }
            onEventThread(new Runnable() {
                public void run() {
                    try {
                        if (failure != null) {
                            showError(failure);
                        } else {
                            update();
                        }
                    } finally {
                        finish();
                    }
                }
            });
        } finally {
            UITaskHandler.getInstance().removeTask(this, owner);
        }
    }

    private static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.warn("Interrupted while waiting for the event thread");
        } catch (InvocationTargetException e) {
            logger.error("Error in a task step on the event thread", e.getCause());
        }
    }
}
