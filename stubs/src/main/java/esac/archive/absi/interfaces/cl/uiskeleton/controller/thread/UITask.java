/*
 * Stand-in for the UITask of the archive framework: a task of the user interface that the task
 * handler can start, finish and stop (cancel).
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

/**
 * A cancellable task registered with UITaskHandler.
 */
public interface UITask {

    /** The task starts: its global components become active. */
    void initTask();

    /** The task has ended: its global components are released. */
    void finishTask();

    /** Asks the task to stop (it is interrupted). */
    void stopTask();
}
