/*
 * Keeps a table name and the ordered attributes that subclasses register through attribute(), each
 * bound back to this entity. Equality and hashing use the name alone, so any IEntity with the same
 * name equals this one.
 */
package esac.archive.cfa.common.entitymodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

/**
 * A table of the CFA archive. Subclasses declare one public attribute field per column,
 * created with {@link #attribute(String, LiteralType)} so the columns keep their order.
 */
public class CFAEntity implements IEntity {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final List<Attribute> attributes = new ArrayList<Attribute>();

    protected CFAEntity(String name) {
        this.name = name;
    }

    /**
     * Runs from subclass field initializers, after this constructor has set the name and the list.
     * Registering one column twice adds two equal attributes.
     */
    protected final Attribute attribute(String column, LiteralType type) {
        Attribute attribute = new CFAAttribute(this, column, type);
        attributes.add(attribute);
        return attribute;
    }

    public String getName() {
        return name;
    }

    public List<Attribute> getAttributes() {
        // A read-only view: callers cannot add columns through it.
        return Collections.unmodifiableList(attributes);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IEntity && name.equals(((IEntity) other).getName());
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
