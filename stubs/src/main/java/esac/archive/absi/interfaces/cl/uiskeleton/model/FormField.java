/*
 * Stand-in for the FormField of the archive framework: an input of a search form and the entity
 * attribute it filters on.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.model;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.modules.common.querybean.AttributeItem;
import esac.archive.absi.modules.common.querybean.Comparison;

import java.io.Serializable;

/**
 * A form input, optionally bound to an attribute with the comparison used to filter on it.
 */
public class FormField implements Serializable {

    private static final long serialVersionUID = 1L;

    private Attribute attribute;
    private Comparison.Type type = Comparison.Type.EQ;
    private Boolean like = Boolean.FALSE;
    private Boolean date = Boolean.FALSE;

    /** A field with no attribute (a display choice, not a filter). */
    public FormField() {
    }

    /** A field compared for equality with the attribute. */
    public FormField(Attribute attribute) {
        this.attribute = attribute;
    }

    /**
     * @param like true when the value is matched with LIKE
     * @param date true when the value is a date
     */
    public FormField(Attribute attribute, Comparison.Type type, Boolean like, Boolean date) {
        this.attribute = attribute;
        this.type = type;
        this.like = like;
        this.date = date;
    }

    public boolean hasAssociatedItem() {
        return attribute != null;
    }

    /**
     * @return the attribute as a query item, or null when the field has none
     */
    public AttributeItem getAssociatedItem() {
        return attribute == null ? null : AttributeItem.wrapAttribute(attribute);
    }
}
