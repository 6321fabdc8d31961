/*
 * Stand-in for the QuerySessionTreeNode of the archive framework: one stored query of the
 * session history, a tree of model values (a node per search model, children per child model).
 */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of one search model (property name to value) and the nodes of its child models.
 */
public class QuerySessionTreeNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final List<QuerySessionTreeNode> children = new ArrayList<QuerySessionTreeNode>();

    public QuerySessionTreeNode(String name, Map<String, ?> values) {
        this.name = name;
        if (values != null) {
            this.values.putAll(values);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void addChild(QuerySessionTreeNode child) {
        children.add(child);
    }

    /**
     * @return the child node of that name, or null
     */
    public QuerySessionTreeNode getChild(String childName) {
        for (QuerySessionTreeNode child : children) {
            if (childName.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    public String toString() {
        return name + values;
    }
}
