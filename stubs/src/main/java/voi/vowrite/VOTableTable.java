/*
 * Stand-in for the VOTableTable of the voi.vowrite VOTable writer library: a TABLE element
 * with its name and its fields (columns), in order.
 */
package voi.vowrite;

import java.util.ArrayList;
import java.util.List;

public class VOTableTable {

    private String name;
    private final List<VOTableField> fields = new ArrayList<VOTableField>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addField(VOTableField field) {
        fields.add(field);
    }

    public List<VOTableField> getFields() {
        return fields;
    }
}
