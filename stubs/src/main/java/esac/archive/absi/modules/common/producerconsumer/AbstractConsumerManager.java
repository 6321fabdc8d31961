/*
 * Stand-in for the AbstractConsumerManager of the archive framework's producer/consumer
 * pipeline: runs N consumer threads on a queue. After the last consumer has finished it calls
 * finalizeConsumer() once (e.g. to close the output file); join() returns after that.
 */
package esac.archive.absi.modules.common.producerconsumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractConsumerManager<T> {

    private static Logger logger = Logger.getLogger(AbstractConsumerManager.class);

    private final IBlockingQueue<T> queue;
    private final int numConsumerThreads;
    private final List<Thread> threads = new ArrayList<Thread>();
    private int running;

    public AbstractConsumerManager(IBlockingQueue<T> queue, int numConsumerThreads) {
        this.queue = queue;
        this.numConsumerThreads = numConsumerThreads;
    }

    /** @return a new consumer of this manager's queue. */
    public abstract AbstractConsumer<T> createConsumer();

    public IBlockingQueue<T> getBlockingQueue() {
        return queue;
    }

    /** Called once, after the last consumer has finished. Does nothing here. */
    public void finalizeConsumer() {
    }

    /** Starts the consumer threads. */
    public synchronized void runConsumers() {
        running = numConsumerThreads;
        for (int i = 0; i < numConsumerThreads; i++) {
            final AbstractConsumer<T> consumer = createConsumer();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        consumer.run();
                    } catch (RuntimeException e) {
                        logger.error("[AbstractConsumerManager] Consumer failed", e);
                    } finally {
                        consumerEnded();
                    }
                }
            }, getClass().getSimpleName() + "-consumer-" + i);
            threads.add(thread);
        }
        for (Thread thread : threads) {
            thread.start();
        }
    }

    private void consumerEnded() {
        synchronized (this) {
            if (--running > 0) {
                return;
            }
        }
        finalizeConsumer();
    }

    /** Waits until every consumer has finished and finalizeConsumer() has run. */
    public void join() throws InterruptedException {
        List<Thread> started;
        synchronized (this) {
            started = new ArrayList<Thread>(threads);
        }
        for (Thread thread : started) {
            thread.join();
        }
    }
}
