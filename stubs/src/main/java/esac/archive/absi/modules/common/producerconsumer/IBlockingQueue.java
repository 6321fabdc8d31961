/*
 * Stand-in for the IBlockingQueue of the archive framework's producer/consumer pipeline: a
 * bounded queue between producer threads (which put, then signal their end) and consumer
 * threads (which take until the queue is empty and the producers have ended).
 */
package esac.archive.absi.modules.common.producerconsumer;

public interface IBlockingQueue<T> {

    /** Adds an element, waiting while the queue is full. */
    void put(T element) throws InterruptedException;

    /** Signals that no more elements will be put. */
    void producersEnded();

    /**
     * Removes the oldest element, waiting while the queue is empty and the producers have not
     * ended.
     * @return the element, or null once the queue is empty and the producers have ended.
     */
    T take() throws InterruptedException;
}
