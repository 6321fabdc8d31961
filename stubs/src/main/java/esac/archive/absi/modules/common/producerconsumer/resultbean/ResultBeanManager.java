/*
 * Stand-in for the ResultBeanManager of the archive framework's producer/consumer pipeline:
 * producer threads that page through a query. They share pages 1..numPages, fetch each with
 * PaginationQB(page, pageSize) through the query service, and put the pages' ResultBeans on
 * the queue in page order; then the queue gets its end signal.
 */
package esac.archive.absi.modules.common.producerconsumer.resultbean;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.producerconsumer.AbstractProducerManager;
import esac.archive.absi.modules.common.producerconsumer.IBlockingQueue;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.resultbean.ResultBean;

import org.apache.log4j.Logger;

public class ResultBeanManager extends AbstractProducerManager<ResultBean> {

    private static Logger logger = Logger.getLogger(ResultBeanManager.class);

    private final QueryBean query;
    private final int numPages;
    private final Integer pageSize;
    private final IQueryService service;
    private final UserTO user;

    private int nextPageToFetch = 1;
    private int nextPageToPut = 1;
    /** The first page that could not be fetched: no page from it on is put. */
    private int failedPage = Integer.MAX_VALUE;

    public ResultBeanManager(IBlockingQueue<ResultBean> queue, int numProducerThreads, QueryBean query,
                             int numPages, Integer pageSize, IQueryService service, UserTO user) {
        super(queue, numProducerThreads);
        this.query = query;
        this.numPages = numPages;
        this.pageSize = pageSize;
        this.service = service;
        this.user = user;
    }

    private synchronized int takePage() {
        return nextPageToFetch > numPages || nextPageToFetch >= failedPage ? -1 : nextPageToFetch++;
    }

    @Override
    protected void produce(int producerIndex) throws Exception {
        int page;
        while ((page = takePage()) > 0) {
            ResultBean bean;
            try {
                QueryBean pageQuery = (QueryBean) query.clone();
                pageQuery.setPaginationQB(new PaginationQB(page, pageSize));
                logger.debug("[ResultBeanManager] Fetching page " + page + " of " + numPages);
                bean = (ResultBean) service.doExecuteQuery(pageQuery, user);
            } catch (Exception e) {
                // The pages after a missing one are not written: the result ends before it.
                synchronized (this) {
                    failedPage = Math.min(failedPage, page);
                    notifyAll();
                }
                throw e;
            }
            synchronized (this) {
                while (nextPageToPut != page && page < failedPage) {
                    wait();
                }
                if (page > failedPage) {
                    return;
                }
            }
            getBlockingQueue().put(bean);
            synchronized (this) {
                nextPageToPut++;
                notifyAll();
            }
        }
    }
}
