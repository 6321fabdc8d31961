package esac.archive.cfa.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

/**
 * One column of a CFA entity. Two attributes are equal when their complete names
 * ("ENTITY.COLUMN") are, whatever their class, so copies that came over the wire still match.
 */
public class CFAAttribute implements Attribute {

    private static final long serialVersionUID = 1L;

    private final CFAEntity entity;
    private final String name;
    private final LiteralType literalType;

    CFAAttribute(CFAEntity entity, String name, LiteralType literalType) {
        this.entity = entity;
        this.name = name;
        this.literalType = literalType;
    }

    public String getName() {
        return name;
    }

    public IEntity getEntity() {
        return entity;
    }

    public String getCompleteName() {
        return entity.getName() + "." + name;
    }

    public LiteralType getLiteralType() {
        return literalType;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Attribute
                && getCompleteName().equals(((Attribute) other).getCompleteName());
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
