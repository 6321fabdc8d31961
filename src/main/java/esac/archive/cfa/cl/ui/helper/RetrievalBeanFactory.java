package esac.archive.cfa.cl.ui.helper;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.cfa.common.model.utils.CfaRetrievalInterface;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Static factory of the retrieval requests sent to the archive. Each element names what to
 * retrieve through its values:
 * <ul>
 * <li>"RetrievalType": "PRODUCT" (datasets and graphical panels), "EXPERIMENT" or "INSTRUMENT";</li>
 * <li>the product type (CfaRetrievalInterface.ProductType) of PRODUCT elements;</li>
 * <li>the object: "DATASET.DATASET_OID", "EXPERIMENT.EXPERIMENT_OID", "INSTRUMENT.INSTRUMENT_OID"
 * (Integer) or "PANEL.PANEL_ID" (String);</li>
 * <li>"DELIVERY_FORMAT" (CfaRetrievalInterface.DeliveryFormat, absent when null),
 * "WITH_REF_DOCS" (Boolean), "START_DATE"/"END_DATE" (Date), "PLOT_TYPE" (Constants.PlotType);
 * null values are left out.</li>
 * </ul>
 * Callers add START_DATE, END_DATE, DELIVERY_INTERVAL, IS_CEF and EXPERIMENT.NAME themselves
 * where needed.
 */
public class RetrievalBeanFactory {

    public static final String RETRIEVAL_TYPE = "RetrievalType";
    public static final String TYPE_PRODUCT = "PRODUCT";
    public static final String TYPE_EXPERIMENT = "EXPERIMENT";
    public static final String TYPE_INSTRUMENT = "INSTRUMENT";
    public static final String DATASET_OID = "DATASET.DATASET_OID";
    public static final String EXPERIMENT_OID = "EXPERIMENT.EXPERIMENT_OID";
    public static final String INSTRUMENT_OID = "INSTRUMENT.INSTRUMENT_OID";
    public static final String PANEL_ID = "PANEL.PANEL_ID";
    public static final String DELIVERY_FORMAT = "DELIVERY_FORMAT";
    public static final String WITH_REF_DOCS = "WITH_REF_DOCS";
    public static final String START_DATE = "START_DATE";
    public static final String END_DATE = "END_DATE";
    public static final String PLOT_TYPE = "PLOT_TYPE";
    /** Delivery format of the postcard (preview image) requests. */
    public static final String POSTCARD_FORMAT = "POSTCARD";

    private RetrievalBeanFactory() {
    }

    /**
     * @return a request of the postcards of one dataset in a time range
     */
    public static RetrievalBean createRetrievalBeanToGetDatasetPostcards(Integer datasetOid, Date startDate,
            Date endDate, UserTO user) {
        RetrievalElement element = createRetrievalElementForDataset(datasetOid, null, false);
        put(element, START_DATE, startDate);
        put(element, END_DATE, endDate);
        HashSet<RetrievalElement> elements = new HashSet<RetrievalElement>();
        elements.add(element);
        return new RetrievalBean(getUserName(user), POSTCARD_FORMAT, elements);
    }

    /**
     * @return a request of the plots of the panels in a time range, one element per panel
     */
    public static RetrievalBean createRetrievalBeanToGetGraphicalPostcards(List<String> panelIds, Date startDate,
            Date endDate, Constants.PlotType plotType, UserTO user) {
        HashSet<RetrievalElement> elements = new HashSet<RetrievalElement>();
        for (String panelId : panelIds) {
            RetrievalElement element = createProductElement(CfaRetrievalInterface.ProductType.GRAPHICAL);
            put(element, PANEL_ID, panelId);
            put(element, START_DATE, startDate);
            put(element, END_DATE, endDate);
            put(element, PLOT_TYPE, plotType);
            elements.add(element);
        }
        return new RetrievalBean(getUserName(user), POSTCARD_FORMAT, elements);
    }

    /**
     * @param format null for datasets that are not CEF
     */
    public static RetrievalElement createRetrievalElementForDataset(Integer datasetOid,
            CfaRetrievalInterface.DeliveryFormat format, boolean withRefDocs) {
        RetrievalElement element = createProductElement(CfaRetrievalInterface.ProductType.DATASET);
        put(element, DATASET_OID, datasetOid);
        setFormat(element, format);
        element.setValue(WITH_REF_DOCS, Boolean.valueOf(withRefDocs));
        return element;
    }

    public static RetrievalElement createRetrievalElementForExperiment(Integer experimentOid,
            CfaRetrievalInterface.DeliveryFormat format) {
        RetrievalElement element = new RetrievalElement();
        element.setValue(RETRIEVAL_TYPE, TYPE_EXPERIMENT);
        put(element, EXPERIMENT_OID, experimentOid);
        setFormat(element, format);
        return element;
    }

    public static RetrievalElement createRetrievalElementForInstrument(Integer instrumentOid,
            CfaRetrievalInterface.DeliveryFormat format) {
        RetrievalElement element = new RetrievalElement();
        element.setValue(RETRIEVAL_TYPE, TYPE_INSTRUMENT);
        put(element, INSTRUMENT_OID, instrumentOid);
        setFormat(element, format);
        return element;
    }

    private static RetrievalElement createProductElement(CfaRetrievalInterface.ProductType type) {
        RetrievalElement element = new RetrievalElement();
        element.setValue(RETRIEVAL_TYPE, TYPE_PRODUCT);
        element.setProductType(type);
        return element;
    }

    private static void setFormat(RetrievalElement element, CfaRetrievalInterface.DeliveryFormat format) {
        put(element, DELIVERY_FORMAT, format);
    }

    /** Null values are left out (an element holds no null). */
    private static void put(RetrievalElement element, String key, Object value) {
        if (value != null) {
            element.setValue(key, value);
        }
    }

    private static String getUserName(UserTO user) {
        return user == null || user.getUserName() == null ? "" : user.getUserName();
    }
}
