/*
 * Stand-in for the UITaskThreadAdapter of the archive framework: makes a plain thread a UITask,
 * so the user can cancel it (stopping interrupts the thread).
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.GlobalComponent;

import java.util.List;

/**
 * A running thread seen as a task; its global components are active while it runs.
 */
public class UITaskThreadAdapter implements UITask {

    private final List<GlobalComponent> globalComponents;
    private final Thread thread;

    public UITaskThreadAdapter(List<GlobalComponent> globalComponents, Thread thread) {
        this.globalComponents = globalComponents;
        this.thread = thread;
    }

    public void initTask() {
        UITaskHandler.getInstance().activateGlobalComponents(globalComponents, true);
    }

    public void finishTask() {
        UITaskHandler.getInstance().activateGlobalComponents(globalComponents, false);
    }

    public void stopTask() {
        thread.interrupt();
    }
}
