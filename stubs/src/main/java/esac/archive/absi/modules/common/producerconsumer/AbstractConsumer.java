/*
 * Stand-in for the AbstractConsumer of the archive framework's producer/consumer pipeline: a
 * consumer thread body that takes elements from the queue and consumes each, until the queue
 * is empty and the producers have ended.
 */
package esac.archive.absi.modules.common.producerconsumer;

import org.apache.log4j.Logger;

public abstract class AbstractConsumer<T> implements Runnable {

    private static Logger logger = Logger.getLogger(AbstractConsumer.class);

    private final IBlockingQueue<T> queue;

    public AbstractConsumer(IBlockingQueue<T> queue) {
        this.queue = queue;
    }

    /** Handles one element taken from the queue. */
    public abstract void consume(T element);

    public void run() {
        try {
            T element;
            while ((element = queue.take()) != null) {
                consume(element);
            }
        } catch (InterruptedException e) {
            logger.info("[AbstractConsumer] Consumer interrupted");
        }
    }
}
