/*
 * Stand-in for the ResultBeanItem of the archive framework's result beans: one row of a
 * result, a map from keys (Attribute, EntityItem, FunctionItem or String) to values, in
 * insertion order. An AttributeItem key is stored and looked up as its wrapped Attribute, so
 * AttributeItem(a) and a find each other.
 */
package esac.archive.absi.modules.common.resultbean;

import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.querybean.AttributeItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResultBeanItem implements IResultBeanItem {

    private static final long serialVersionUID = 1L;

    private final Map<Object, Object> attributes = new LinkedHashMap<Object, Object>();

    public ResultBeanItem() {
    }

    private static Object normalise(Object key) {
        return key instanceof AttributeItem ? ((AttributeItem) key).getAttribute() : key;
    }

    /** @return the value under the key, or null. */
    public Object getAttribute(Object key) {
        return attributes.get(normalise(key));
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(normalise(key), value);
    }

    /** @return the live map, in insertion order. */
    public Map<Object, Object> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + attributes;
    }
}
