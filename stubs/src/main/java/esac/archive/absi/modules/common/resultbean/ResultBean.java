/*
 * Stand-in for the ResultBean of the archive framework's result beans: the ordered rows of a
 * query result (one page when the query was paged, with its PaginationRB), plus a cursor.
 */
package esac.archive.absi.modules.common.resultbean;

import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<IResultBeanItem> items = new ArrayList<IResultBeanItem>();
    private PaginationRB paginationRB;
    private int cursor;

    public ResultBean() {
    }

    public void addItem(IResultBeanItem item) {
        items.add(item);
    }

    public List<IResultBeanItem> getResultBeanItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public boolean hasNextItem() {
        return cursor < items.size();
    }

    public IResultBeanItem nextItem() {
        return items.get(cursor++);
    }

    public PaginationRB getPaginationRB() {
        return paginationRB;
    }

    public void setPaginationRB(PaginationRB paginationRB) {
        this.paginationRB = paginationRB;
    }

    @Override
    public String toString() {
        return "ResultBean[" + items.size() + " items" + (paginationRB == null ? "" : ", " + paginationRB) + "]";
    }
}
