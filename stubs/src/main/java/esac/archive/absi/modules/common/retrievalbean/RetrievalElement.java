/*
 * Stand-in for the RetrievalElement of the archive framework's retrieval beans: one thing to
 * retrieve (a dataset, experiment, ...) described by named values, plus its product type.
 * Two elements with the same values and product type are equal.
 */
package esac.archive.absi.modules.common.retrievalbean;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class RetrievalElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> values = new Hashtable<String, Object>();
    private Object productType;

    public RetrievalElement() {
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    /** @return the stored object, or null. */
    public Object getValue(String key) {
        return values.get(key);
    }

    /** @return the values as text. */
    public Hashtable<String, String> getHashtable() {
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            table.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return table;
    }

    public Object getProductType() {
        return productType;
    }

    public void setProductType(Object productType) {
        this.productType = productType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RetrievalElement)) {
            return false;
        }
        RetrievalElement other = (RetrievalElement) o;
        return values.equals(other.values)
            && (productType == null ? other.productType == null : productType.equals(other.productType));
    }

    @Override
    public int hashCode() {
        return values.hashCode() * 31 + (productType == null ? 0 : productType.hashCode());
    }

    @Override
    public String toString() {
        return "RetrievalElement[" + productType + " " + values + "]";
    }
}
