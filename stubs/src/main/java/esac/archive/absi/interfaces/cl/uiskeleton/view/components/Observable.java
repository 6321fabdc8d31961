/*
 * Stand-in for the Observable interface of the archive framework's UI skeleton: a subject that
 * notifies its attached Observers.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

/**
 * A subject that notifies its attached observers through {@link Observer#update(Observable)}.
 */
public interface Observable {

    void attach(Observer observer);

    /** Calls update(this) on every attached observer. */
    void doNotify();
}
