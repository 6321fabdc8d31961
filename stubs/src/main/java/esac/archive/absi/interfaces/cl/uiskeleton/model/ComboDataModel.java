/*
 * Stand-in for the ComboDataModel of the archive framework: the values of a combo or list and
 * the texts shown for them.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Two parallel lists of the same length: the stored values and their displayed texts.
 */
public class ComboDataModel {

    private final List<Object> values;
    private final List<String> renderedValues;

    public ComboDataModel(List<?> values, List<String> renderedValues) {
        if (values.size() != renderedValues.size()) {
            throw new IllegalArgumentException("values and rendered values differ in length");
        }
        this.values = new ArrayList<Object>(values);
        this.renderedValues = new ArrayList<String>(renderedValues);
    }

    public List<Object> getValues() {
        return values;
    }

    public List<String> getRenderedValues() {
        return renderedValues;
    }
}
