package esac.archive.cfa.cl.ui.model;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.EntityItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.SelectionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One result type offered by the search form: the entity it lists, the columns selected when it
 * does not list the whole entity, and its sort choices (label to attribute, in the order added).
 */
public class ResultDisplayItem implements Serializable {

    private static final long serialVersionUID = 4106339512738250912L;

    private final IEntity entity;
    private final Map<String, Attribute> orderByMap = new LinkedHashMap<String, Attribute>();
    private List<Attribute> alternativeSelectionItems;

    public ResultDisplayItem(IEntity entity) {
        this.entity = entity;
    }

    public IEntity getEntity() {
        return entity;
    }

    /**
     * @return the whole entity as a selection item
     */
    public SelectionItem getItem() {
        return EntityItem.wrapEntity(entity);
    }

    public void addOrderBy(String label, Attribute attribute) {
        orderByMap.put(label, attribute);
    }

    /**
     * @return the sort labels, in the order they were added
     */
    public List<String> getOrderByLabels() {
        return new ArrayList<String>(orderByMap.keySet());
    }

    /**
     * @param label a sort label; an unknown one gives null
     * @param ascending "Descending" (any case) sorts down, any other text up
     */
    public OrderBy getOrderByItem(String label, String ascending) {
        Attribute attribute = orderByMap.get(label);
        if (attribute == null) {
            return null;
        }
        return new OrderBy(AttributeItem.wrapAttribute(attribute), !"Descending".equalsIgnoreCase(ascending));
    }

    /**
     * @return every sort choice, ascending, in the order they were added
     */
    public List<OrderBy> getAllOrderByItems() {
        List<OrderBy> orderBys = new ArrayList<OrderBy>();
        for (Attribute attribute : orderByMap.values()) {
            orderBys.add(new OrderBy(AttributeItem.wrapAttribute(attribute), true));
        }
        return orderBys;
    }

    public void setAlternativeSelectionItems(List<Attribute> attributes) {
        this.alternativeSelectionItems = attributes;
    }

    /**
     * @return the alternative columns as selection items (null when none were set)
     */
    public List<SelectionItem> getAlternativeSelectionItems() {
        if (alternativeSelectionItems == null) {
            return null;
        }
        List<SelectionItem> items = new ArrayList<SelectionItem>();
        for (Attribute attribute : alternativeSelectionItems) {
            items.add(AttributeItem.wrapAttribute(attribute));
        }
        return items;
    }
}
