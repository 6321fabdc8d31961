/*
 * Stand-in for the PaginationRB of the archive framework's result beans: which page (1-based)
 * a result is, the page size the service applied and the total count over all pages.
 */
package esac.archive.absi.modules.common.resultbean;

import java.io.Serializable;

public class PaginationRB implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer page;
    private final Integer pageSize;
    private final Integer countItems;

    public PaginationRB(Integer page, Integer pageSize, Integer countItems) {
        this.page = page;
        this.pageSize = pageSize;
        this.countItems = countItems;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getCountItems() {
        return countItems;
    }

    @Override
    public String toString() {
        return "page " + page + " of size " + pageSize + " of " + countItems + " items";
    }
}
