/*
 * Stand-in for the ComboDataItemModel of the archive framework: describes where the values of
 * one combo come from (the selected item, a constraint and an ordering).
 */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.SelectionItem;

import java.util.Map;

/**
 * A combo named by a keyword, filled with the distinct values of the item under the constraint.
 */
public class ComboDataItemModel {

    private final String keyword;
    private final SelectionItem item;
    private final Condition constraint;
    private final OrderBy orderBy;
    private final Map<?, String> valueToText;
    private final Integer maxValues;

    /**
     * @param valueToText texts shown for values (null: the value's own text)
     * @param maxValues at most that many values (null: all)
     */
    public ComboDataItemModel(String keyword, SelectionItem item, Condition constraint, OrderBy orderBy,
            Map<?, String> valueToText, Integer maxValues) {
        this.keyword = keyword;
        this.item = item;
        this.constraint = constraint;
        this.orderBy = orderBy;
        this.valueToText = valueToText;
        this.maxValues = maxValues;
    }

    public String getKeyword() {
        return keyword;
    }

    public SelectionItem getItem() {
        return item;
    }

    public Condition getConstraint() {
        return constraint;
    }

    public OrderBy getOrderBy() {
        return orderBy;
    }

    public Map<?, String> getValueToText() {
        return valueToText;
    }

    public Integer getMaxValues() {
        return maxValues;
    }
}
