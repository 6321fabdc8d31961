package esac.archive.cfa.common.model.transferobjects;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.common.entitymodel.CFAModel;

/**
 * An instrument (row of INSTRUMENT).
 */
public class InstrumentTO extends ResultBeanItem {

    private static final long serialVersionUID = 1L;

    private static final CFAModel.EInstrument I = CFAModel.getInstance().INSTRUMENT;

    /**
     * @return Returns the instrumentOid.
     */
    public Integer getInstrumentOid() {
        return (Integer) getAttribute(I.INSTRUMENT_OID);
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return (String) getAttribute(I.NAME);
    }
}
