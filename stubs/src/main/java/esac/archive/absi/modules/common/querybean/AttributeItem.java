/*
 * Stand-in for the AttributeItem of the archive framework's query beans: an attribute
 * (column) used in a query. It wraps one Attribute and is itself that Attribute: equals and
 * hashCode go by the complete name against any Attribute.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

public class AttributeItem extends ScalarItem implements Attribute {

    private static final long serialVersionUID = 1L;

    private final Attribute attribute;

    public AttributeItem(Attribute attribute) {
        // Wrapping an AttributeItem wraps its attribute, so there is never more than one level.
        this.attribute = attribute instanceof AttributeItem
            ? ((AttributeItem) attribute).getAttribute() : attribute;
    }

    public static AttributeItem wrapAttribute(Attribute attribute) {
        return attribute instanceof AttributeItem ? (AttributeItem) attribute : new AttributeItem(attribute);
    }

    public Attribute getAttribute() {
        return attribute;
    }

    /** @return the column name, e.g. "DATASET_ID". */
    public String getAttributeName() {
        return attribute.getName();
    }

    public String getName() {
        return attribute.getName();
    }

    public IEntity getEntity() {
        return attribute.getEntity();
    }

    public String getCompleteName() {
        return attribute.getCompleteName();
    }

    public LiteralType getLiteralType() {
        return attribute.getLiteralType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Attribute && getCompleteName().equals(((Attribute) o).getCompleteName());
    }

    @Override
    public int hashCode() {
        return getCompleteName().hashCode();
    }

    @Override
    public String toString() {
        return getCompleteName();
    }
}
