/*
 * Stand-in for the VOTableResource of the voi.vowrite VOTable writer library: a RESOURCE
 * element (optionally named).
 */
package voi.vowrite;

public class VOTableResource {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
