package esac.archive.cfa.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * A parameter of a dataset (row of PARAMETER).
 */
public class ParameterTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.EParameter P = CFAModel.getInstance().PARAMETER;

    public String getParameterId() { return (String) getAttribute(P.PARAMETER_ID); }
    public void setParameterId(String id) { setAttribute(P.PARAMETER_ID, id); }

    public String getType() { return (String) getAttribute(P.TYPE); }
    public void setType(String type) { setAttribute(P.TYPE, type); }

    public String getEntity() { return (String) getAttribute(P.ENTITY); }
    public void setEntity(String entity) { setAttribute(P.ENTITY, entity); }

    public String getCatDescription() { return (String) getAttribute(P.CAT_DESC); }
    public void setCatDescription(String description) { setAttribute(P.CAT_DESC, description); }
}
