/*
 * Stand-in for the QueryBean of the archive framework's query beans: what a query selects,
 * its filter, its order, its page and whether rows are distinct.
 */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryBean implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private List<SelectionItem> selectionItems = new ArrayList<SelectionItem>();
    private Condition condition;
    private List<OrderBy> orderByList = new ArrayList<OrderBy>();
    private PaginationQB pagination;
    private boolean distinct;

    public List<SelectionItem> getSelectionItems() {
        return selectionItems;
    }

    public void setSelectionItems(List<? extends SelectionItem> selectionItems) {
        this.selectionItems = new ArrayList<SelectionItem>(selectionItems);
    }

    /** @return the filter, or null when there is none. */
    public Condition getCondition() {
        return condition;
    }

    /** Same as getCondition(). */
    public Condition getSearchFilter() {
        return condition;
    }

    public void setSearchFilter(Condition condition) {
        this.condition = condition;
    }

    public List<OrderBy> getOrderByList() {
        return orderByList;
    }

    public void setOrderByList(List<OrderBy> orderByList) {
        this.orderByList = orderByList == null
            ? new ArrayList<OrderBy>() : new ArrayList<OrderBy>(orderByList);
    }

    /** @return the page asked for, or null for all rows. */
    public PaginationQB getPagination() {
        return pagination;
    }

    /** Same as getPagination(). */
    public PaginationQB getPaginationQB() {
        return pagination;
    }

    public void setPaginationQB(PaginationQB pagination) {
        this.pagination = pagination;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /**
     * @return a copy with its own selection and order lists; conditions and paginations are
     *      immutable and shared.
     */
    @Override
    public Object clone() {
        try {
            QueryBean clone = (QueryBean) super.clone();
            clone.selectionItems = new ArrayList<SelectionItem>(selectionItems);
            clone.orderByList = new ArrayList<OrderBy>(orderByList);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "SELECT " + (distinct ? "DISTINCT " : "") + selectionItems
            + (condition == null ? "" : " WHERE " + condition)
            + (orderByList.isEmpty() ? "" : " ORDER BY " + orderByList)
            + (pagination == null ? "" : " (" + pagination + ")");
    }
}
