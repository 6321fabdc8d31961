/*
 * Stand-in for the EntityItem of the archive framework's query beans: a whole entity
 * (all its columns) selected by a query. It wraps one IEntity and is itself that entity.
 */
package esac.archive.absi.modules.common.querybean;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;

import java.util.List;

public class EntityItem extends SelectionItem implements IEntity {

    private static final long serialVersionUID = 1L;

    private final IEntity entity;

    public EntityItem(IEntity entity) {
        this.entity = entity instanceof EntityItem ? ((EntityItem) entity).getEntity() : entity;
    }

    public static EntityItem wrapEntity(IEntity entity) {
        return entity instanceof EntityItem ? (EntityItem) entity : new EntityItem(entity);
    }

    public IEntity getEntity() {
        return entity;
    }

    public String getName() {
        return entity.getName();
    }

    public List<Attribute> getAttributes() {
        return entity.getAttributes();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IEntity && getName().equals(((IEntity) o).getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
