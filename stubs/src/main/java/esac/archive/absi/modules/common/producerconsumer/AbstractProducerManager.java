/*
 * Stand-in for the AbstractProducerManager of the archive framework's producer/consumer
 * pipeline: runs N producer threads that put elements on a queue; when all of them have
 * finished (or were cancelled) it signals producersEnded() on the queue.
 */
package esac.archive.absi.modules.common.producerconsumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractProducerManager<T> {

    private static Logger logger = Logger.getLogger(AbstractProducerManager.class);

    private final IBlockingQueue<T> queue;
    private final int numProducerThreads;
    private final List<Thread> threads = new ArrayList<Thread>();
    private int running;

    public AbstractProducerManager(IBlockingQueue<T> queue, int numProducerThreads) {
        this.queue = queue;
        this.numProducerThreads = numProducerThreads;
    }

    public IBlockingQueue<T> getBlockingQueue() {
        return queue;
    }

    /**
     * The body of one producer thread: puts its elements on the queue.
     * @param producerIndex 0 .. number of producers - 1
     */
    protected abstract void produce(int producerIndex) throws Exception;

    /** Starts the producer threads. */
    public synchronized void runProducers() {
        running = numProducerThreads;
        for (int i = 0; i < numProducerThreads; i++) {
            final int index = i;
            threads.add(new Thread(new Runnable() {
                public void run() {
                    try {
                        produce(index);
                    } catch (InterruptedException e) {
                        logger.info("[AbstractProducerManager] Producer cancelled");
                    } catch (Exception e) {
                        logger.error("[AbstractProducerManager] Producer failed", e);
                    } finally {
                        producerEnded();
                    }
                }
            }, getClass().getSimpleName() + "-producer-" + i));
        }
        for (Thread thread : threads) {
            thread.start();
        }
    }

    private void producerEnded() {
        synchronized (this) {
            if (--running > 0) {
                return;
            }
        }
        queue.producersEnded();
    }

    /** Stops the producer threads; the queue still gets its end signal. */
    public synchronized void cancelProducers() {
        for (Thread thread : threads) {
            thread.interrupt();
        }
    }
}
