/*
 * Stand-in for the AbstractComboDataHandler of the archive framework: builds and caches the
 * value lists of the combos, querying the archive through the subclass.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataItemModel;
import esac.archive.absi.interfaces.cl.uiskeleton.model.ComboDataModel;
import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.OrderBy;
import esac.archive.absi.modules.common.querybean.PaginationQB;
import esac.archive.absi.modules.common.querybean.QueryBean;
import esac.archive.absi.modules.common.querybean.SelectionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A combo's values are the distinct results of a query on its item, under its constraint and
 * ordering; they are asked once and kept by key.
 */
public abstract class AbstractComboDataHandler {

    private final Map<String, ComboDataModel> models = new HashMap<String, ComboDataModel>();

    protected AbstractComboDataHandler() {
    }

    /**
     * @return the values the query gives
     */
    public abstract Object[] requestComboData(QueryBean queryBean);

    /**
     * @return the combos known by keyword
     */
    public abstract List<ComboDataItemModel> getComboDataList();

    /**
     * @return the cache key of the values of an attribute under a constraint
     */
    public abstract String getKeyComboData(Attribute attribute, esac.archive.absi.modules.common.querybean.Condition constraint);

    /**
     * @return the values of the combo of that keyword, or null when no combo has it
     */
    public ComboDataModel getComboDataModel(String keyword) {
        for (ComboDataItemModel item : getComboDataList()) {
            if (keyword != null && keyword.equals(item.getKeyword())) {
                return getComboDataModel(item);
            }
        }
        return null;
    }

    /**
     * @return the distinct values of the attribute
     */
    public ComboDataModel getComboDataModel(Attribute attribute) {
        return getComboDataModel(new ComboDataItemModel(getKeyComboData(attribute, null),
                AttributeItem.wrapAttribute(attribute), null, null, null, null));
    }

    public synchronized ComboDataModel getComboDataModel(ComboDataItemModel item) {
        String key = item.getKeyword();
        if (key == null && item.getItem() instanceof Attribute) {
            key = getKeyComboData((Attribute) item.getItem(), item.getConstraint());
        }
        ComboDataModel model = key == null ? null : models.get(key);
        if (model == null) {
            model = createComboDataModel(item);
            // an empty answer (e.g. a failed query) is asked again next time
            if (key != null && !model.getValues().isEmpty()) {
                models.put(key, model);
            }
        }
        return model;
    }

    private ComboDataModel createComboDataModel(ComboDataItemModel item) {
        QueryBean query = new QueryBean();
        query.setDistinct(true);
        query.setSelectionItems(Arrays.asList(new SelectionItem[] { item.getItem() }));
        query.setSearchFilter(item.getConstraint());
        if (item.getOrderBy() != null) {
            query.setOrderByList(Arrays.asList(new OrderBy[] { item.getOrderBy() }));
        }
        if (item.getMaxValues() != null) {
            query.setPaginationQB(new PaginationQB(Integer.valueOf(1), item.getMaxValues()));
        }
        Object[] values = requestComboData(query);
        List<Object> valueList = new ArrayList<Object>();
        List<String> texts = new ArrayList<String>();
        for (Object value : values) {
            valueList.add(value);
            Object text = item.getValueToText() == null ? null : item.getValueToText().get(value);
            texts.add(text != null ? text.toString() : String.valueOf(value));
        }
        return new ComboDataModel(valueList, texts);
    }
}
