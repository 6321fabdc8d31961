/*
 * Stand-in for the OrderBy of the archive framework's query beans: sorting of a query's rows
 * by one item, ascending by default.
 */
package esac.archive.absi.modules.common.querybean;

import java.io.Serializable;

public class OrderBy implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ScalarItem item;
    private final boolean ascending;

    public OrderBy(ScalarItem item) {
        this(item, true);
    }

    public OrderBy(ScalarItem item, boolean ascending) {
        this.item = item;
        this.ascending = ascending;
    }

    public ScalarItem getItem() {
        return item;
    }

    public boolean isAscending() {
        return ascending;
    }

    @Override
    public String toString() {
        return item + (ascending ? " ASC" : " DESC");
    }
}
