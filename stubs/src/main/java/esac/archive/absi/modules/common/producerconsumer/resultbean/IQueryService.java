/*
 * Stand-in for the query service interface of the archive framework: what ResultBeanManager
 * calls to run one page of a query. The archive's service proxy implements it and returns a
 * ResultBean.
 */
package esac.archive.absi.modules.common.producerconsumer.resultbean;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.querybean.QueryBean;

public interface IQueryService {

    /** @return the ResultBean of the query (of its page, when it has a PaginationQB). */
    Object doExecuteQuery(QueryBean queryBean, UserTO user)
        throws RemoteServiceException, AuthorizationException;
}
