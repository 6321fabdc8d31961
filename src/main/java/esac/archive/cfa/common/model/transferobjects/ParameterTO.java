package esac.archive.cfa.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * A parameter of a dataset (row of PARAMETER).
 */
public class ParameterTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.EParameter P = CFAModel.getInstance().PARAMETER;

    /**
     * @return Returns the parameterId.
     */
    public String getParameterId() {
        return (String) getAttribute(P.PARAMETER_ID);
    }

    /**
     * @param id
     *            The parameterId to set.
     */
    public void setParameterId(String id) {
        setAttribute(P.PARAMETER_ID, id);
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return (String) getAttribute(P.TYPE);
    }

    /**
     * @param type
     *            The type to set.
     */
    public void setType(String type) {
        setAttribute(P.TYPE, type);
    }

    /**
     * @return Returns the entity.
     */
    public String getEntity() {
        return (String) getAttribute(P.ENTITY);
    }

    /**
     * @param entity
     *            The entity to set.
     */
    public void setEntity(String entity) {
        setAttribute(P.ENTITY, entity);
    }

    /**
     * @return Returns the catDescription.
     */
    public String getCatDescription() {
        return (String) getAttribute(P.CAT_DESC);
    }

    /**
     * @param description
     *            The catDescription to set.
     */
    public void setCatDescription(String description) {
        setAttribute(P.CAT_DESC, description);
    }
}
