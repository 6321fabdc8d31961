/*
 * Stand-in for the DefaultBlockingQueue of the archive framework's producer/consumer pipeline:
 * an IBlockingQueue of fixed capacity.
 */
package esac.archive.absi.modules.common.producerconsumer;

import java.util.LinkedList;

public class DefaultBlockingQueue<T> implements IBlockingQueue<T> {

    private final LinkedList<T> elements = new LinkedList<T>();
    private final int capacity;
    private boolean ended;

    public DefaultBlockingQueue(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void put(T element) throws InterruptedException {
        while (elements.size() >= capacity) {
            wait();
        }
        elements.addLast(element);
        notifyAll();
    }

    public synchronized void producersEnded() {
        ended = true;
        notifyAll();
    }

    public synchronized T take() throws InterruptedException {
        while (elements.isEmpty() && !ended) {
            wait();
        }
        if (elements.isEmpty()) {
            return null;
        }
        T element = elements.removeFirst();
        notifyAll();
        return element;
    }
}
