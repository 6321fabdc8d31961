/*
 * Stand-in for the VOTable of the voi.vowrite VOTable writer library: the root element of a
 * VOTable document (here only its description).
 */
package voi.vowrite;

public class VOTable {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
