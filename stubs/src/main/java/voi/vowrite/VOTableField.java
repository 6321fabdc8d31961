/*
 * Stand-in for the VOTableField of the voi.vowrite VOTable writer library: a FIELD element
 * (a column: name, ID, datatype, arraysize).
 */
package voi.vowrite;

public class VOTableField {

    private String name;
    private String id;
    private String dataType;
    private String arraySize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getArraySize() {
        return arraySize;
    }

    public void setArraySize(String arraySize) {
        this.arraySize = arraySize;
    }
}
