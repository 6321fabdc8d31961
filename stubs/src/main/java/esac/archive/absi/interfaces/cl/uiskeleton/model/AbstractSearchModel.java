/*
 * Stand-in for the AbstractSearchModel of the archive framework: the base of search form models,
 * with the filter map of the form, child models, the presentation model the view reads, and the
 * round trip of the model values through the session history.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.modules.common.querybean.Condition;
import esac.archive.absi.modules.common.querybean.exceptions.InvalidLiteralItemException;

import com.jgoodies.binding.PresentationModel;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The filter map is built by createFilterMap(), called by the constructor and again before the
 * values are read for the session. Its keys are the names of the bean properties stored in the
 * session; lists travel as comma-separated text.
 */
public abstract class AbstractSearchModel extends AbstractModel {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Utils.getLogger(AbstractSearchModel.class);

    private Map<String, FormField> filterMap = new HashMap<String, FormField>();
    private Map<String, AbstractSearchModel> children;
    private transient PresentationModel pmView;

    public AbstractSearchModel() {
        createFilterMap();
    }

    /**
     * Fills the filter map (setFilterMap) with the form fields of the model.
     */
    public abstract void createFilterMap();

    /**
     * @return the filter of the form's current values, or null for none
     */
    public abstract Condition createAssociatedCondition() throws InvalidLiteralItemException, ParseException;

    public Map<String, FormField> getFilterMap() {
        return filterMap;
    }

    public void setFilterMap(Map<String, FormField> filterMap) {
        this.filterMap = filterMap;
    }

    public Map<String, AbstractSearchModel> getChildren() {
        return children;
    }

    public void setChildren(Map<String, AbstractSearchModel> children) {
        this.children = children;
    }

    /**
     * @return the presentation model of the view bound to this model (one on this model is made
     *         when no view has set it)
     */
    public PresentationModel getPmView() {
        if (pmView == null) {
            pmView = new PresentationModel(this);
        }
        return pmView;
    }

    public void setPmView(PresentationModel pmView) {
        this.pmView = pmView;
    }

    /**
     * Rebuilds the filter map (createFilterMap, so fields that depend on the current values are
     * there) and reads its properties.
     *
     * @return a mutable map of the filter map's properties to their current (non-null,
     *         serializable) values
     */
    public Map createValuesMap() throws Exception {
        createFilterMap();
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        Map<String, PropertyDescriptor> properties = getProperties();
        if (filterMap == null) {
            return values;
        }
        for (String key : filterMap.keySet()) {
            PropertyDescriptor property = properties.get(key);
            if (property == null || property.getReadMethod() == null) {
                continue;
            }
            Object value = property.getReadMethod().invoke(this);
            if (value instanceof Serializable) {
                values.put(key, value);
            } else if (value != null) {
                logger.debug("Value of " + key + " not stored: not serializable");
            }
        }
        return values;
    }

    /**
     * Sets the properties named by the map's keys. A text is turned into a list (comma-separated)
     * or a Boolean when the property needs one. Entries overwritten by a later property change
     * (e.g. a list reset when another choice changes) are applied again.
     */
    public void updateModel(Map newModelMap) throws Exception {
        Map<String, PropertyDescriptor> properties = getProperties();
        List<Object[]> applied = new ArrayList<Object[]>();
        for (Object entryObject : newModelMap.entrySet()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entryObject;
            PropertyDescriptor property = properties.get(String.valueOf(entry.getKey()));
            if (property == null || property.getWriteMethod() == null) {
                continue;
            }
            Object value = convert(entry.getValue(), property.getPropertyType());
            if (value == null && entry.getValue() != null) {
                logger.debug("Value of " + entry.getKey() + " does not fit " + property.getPropertyType());
                continue;
            }
            property.getWriteMethod().invoke(this, value);
            applied.add(new Object[] { property, value });
        }
        for (Object[] pair : applied) {
            PropertyDescriptor property = (PropertyDescriptor) pair[0];
            if (property.getReadMethod() != null) {
                Object current = property.getReadMethod().invoke(this);
                if (current == null ? pair[1] != null : !current.equals(pair[1])) {
                    property.getWriteMethod().invoke(this, pair[1]);
                }
            }
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value) || (type.isPrimitive() && !(value instanceof String))) {
            return value;
        }
        if (value instanceof String) {
            String text = (String) value;
            if (List.class.isAssignableFrom(type)) {
                return text.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split(",")));
            }
            if (type == Boolean.class || type == boolean.class) {
                return Boolean.valueOf(text);
            }
        }
        return null;
    }

    private Map<String, PropertyDescriptor> getProperties() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(getClass());
        Map<String, PropertyDescriptor> properties = new HashMap<String, PropertyDescriptor>();
        for (PropertyDescriptor property : info.getPropertyDescriptors()) {
            properties.put(property.getName(), property);
        }
        return properties;
    }

    /**
     * @param parent the node of the parent model (null for the top model); the new node is added
     *            to it
     * @return the session node holding this model's values and those of its children
     */
    public QuerySessionTreeNode createAssociatedSessionQuery(QuerySessionTreeNode parent) throws Exception {
        QuerySessionTreeNode node = new QuerySessionTreeNode(getSessionTagName(), createValuesMap());
        if (parent != null) {
            parent.addChild(node);
        }
        if (children != null) {
            for (Map.Entry<String, AbstractSearchModel> child : children.entrySet()) {
                child.getValue().createAssociatedSessionQuery(node).setName(child.getKey());
            }
        }
        return node;
    }

    /**
     * Restores the values of this model and of its children from a session node.
     */
    public void updateFromSession(QuerySessionTreeNode treeNode) throws Exception {
        updateModel(treeNode.getValues());
        if (children != null) {
            for (Map.Entry<String, AbstractSearchModel> child : children.entrySet()) {
                QuerySessionTreeNode childNode = treeNode.getChild(child.getKey());
                if (childNode != null) {
                    child.getValue().updateFromSession(childNode);
                }
            }
        }
    }

    /**
     * @return the name of this model's node in the session
     */
    protected String getSessionTagName() {
        return getClass().getName();
    }
}
