/*
 * Stand-in for the AbstractObservableComponent of the archive framework's UI skeleton: a panel
 * that is also an Observable.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A JPanel that notifies attached observers.
 */
public abstract class AbstractObservableComponent extends JPanel implements Observable {

    private static final long serialVersionUID = 1L;

    private final List<Observer> observers = new ArrayList<Observer>();

    public AbstractObservableComponent() {
        super();
    }

    public void attach(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void doNotify() {
        for (Observer observer : new ArrayList<Observer>(observers)) {
            observer.update(this);
        }
    }
}
