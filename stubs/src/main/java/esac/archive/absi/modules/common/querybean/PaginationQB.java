/*
 * Stand-in for the PaginationQB of the archive framework's query beans: which page (1-based)
 * of which size a query asks for.
 */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

public class PaginationQB implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer page;
    private final Integer pageSize;

    public PaginationQB(Integer page, Integer pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    @Override
    public String toString() {
        return "page " + page + " of size " + pageSize;
    }
}
