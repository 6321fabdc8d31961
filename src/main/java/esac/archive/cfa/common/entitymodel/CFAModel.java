/*
 * Builds one shared description of the archive's tables: each nested CFAEntity subclass registers
 * its columns as attributes from its field initializers, and the singleton holds one instance of
 * each entity in a public final field. The constructor gathers those fields into a read-only list
 * that getEntity searches by exact table name. Entities and attributes compare by name, so another
 * object with the same table name or complete column name equals the one held here. A new table
 * needs a nested subclass, a field and an entry in the constructor's list.
 */
package esac.archive.cfa.common.entitymodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.IEntity;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

/**
 * The CFA archive's entity model: every table is a public field, every column a public
 * field of its table (e.g. {@code CFAModel.getInstance().DATASET.DATASET_ID}). Table and
 * column names are the SQL names of the archive.
 */
public final class CFAModel {

    /**
     * Built eagerly when the class is initialized; with the constructor private, every caller of
     * getInstance shares this one set of entity and attribute objects.
     */
    private static final CFAModel INSTANCE = new CFAModel();

    /**
     * Returns the same object on every call, so PANEL read twice is the same instance.
     */
    public static CFAModel getInstance() {
        return INSTANCE;
    }

    /**
     * Instance field initializers run in this textual order before the constructor body, so all
     * entity fields are set by the time the constructor lists them.
     */
    public final EMission MISSION = new EMission();
    public final EObservatory OBSERVATORY = new EObservatory();
    public final EExperiment EXPERIMENT = new EExperiment();
    public final EInstrument INSTRUMENT = new EInstrument();
    public final EInstrumentType INSTRUMENT_TYPE = new EInstrumentType();
    public final EMeasurementType MEASUREMENT_TYPE = new EMeasurementType();
    public final EDataset DATASET = new EDataset();
    public final EDatasetExperiment DATASET_EXPERIMENT = new EDatasetExperiment();
    public final EDatasetInventory DATASET_INVENTORY = new EDatasetInventory();
    public final EFile FILE = new EFile();
    public final EParameter PARAMETER = new EParameter();
    public final EPanel PANEL = new EPanel();
    public final ESourceDataset SOURCE_DATASET = new ESourceDataset();
    public final EDatasetProfile DATASET_PROFILE = new EDatasetProfile();
    public final EDatasetProfileItem DATASET_PROFILE_ITEM = new EDatasetProfileItem();
    public final EGraphicalProfile GRAPHICAL_PROFILE = new EGraphicalProfile();
    public final EGraphicalProfileItem GRAPHICAL_PROFILE_ITEM = new EGraphicalProfileItem();
    public final ETimeProfile TIME_PROFILE = new ETimeProfile();
    public final ETimeRange TIME_RANGE = new ETimeRange();

    /**
     * Read-only once built; only getEntity reads it.
     */
    private final List<IEntity> entities;

    private CFAModel() {
        List<IEntity> all = new ArrayList<IEntity>();
        // An entity left out here still works through its field, but getEntity cannot find it; the
        // order given is the order getEntity searches.
        Collections.addAll(all, MISSION, OBSERVATORY, EXPERIMENT, INSTRUMENT, INSTRUMENT_TYPE,
                MEASUREMENT_TYPE, DATASET, DATASET_EXPERIMENT, DATASET_INVENTORY, FILE, PARAMETER,
                PANEL, SOURCE_DATASET, DATASET_PROFILE, DATASET_PROFILE_ITEM, GRAPHICAL_PROFILE,
                GRAPHICAL_PROFILE_ITEM, TIME_PROFILE, TIME_RANGE);
        // Wrapping the list keeps getEntity's source from changing after construction.
        entities = Collections.unmodifiableList(all);
    }

    /** The entity with that table name, or null. */
    public IEntity getEntity(String name) {
        // Linear, case-sensitive scan in list order that returns the first entity whose getName
        // equals the argument via String.equals, e.g. "MISSION" gives the MISSION field, which is
        // checked first; a complete column name such as "MISSION.NAME" is not a table name and
        // does not match MISSION.
        for (IEntity entity : entities) {
            if (entity.getName().equals(name)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * super runs before the field initializers, so the name is set when each attribute() call
     * binds to this entity; getAttributes then lists MISSION_OID, NAME, DESCRIPTION and TIME_SPAN
     * in declaration order.
     */
    public static final class EMission extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute MISSION_OID = attribute("MISSION_OID", LiteralType.INTEGER);
        public final Attribute NAME = attribute("NAME", LiteralType.STRING);
        public final Attribute DESCRIPTION = attribute("DESCRIPTION", LiteralType.STRING);
        /** "start/end" in ISO form */
        public final Attribute TIME_SPAN = attribute("TIME_SPAN", LiteralType.STRING);
        /**
         * The table name passed to super is what getEntity matches and what prefixes every
         * complete name, e.g. "MISSION.NAME".
         */
        EMission() { super("MISSION"); }
    }

    /**
     * MISSION_OID here is a separate attribute from the one in EMission: getName gives
     * "MISSION_OID" for both, but the complete names "OBSERVATORY.MISSION_OID" and
     * "MISSION.MISSION_OID" differ, so they are neither equal nor share a hash key.
     */
    public static final class EObservatory extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute OBSERVATORY_OID = attribute("OBSERVATORY_OID", LiteralType.INTEGER);
        public final Attribute MISSION_OID = attribute("MISSION_OID", LiteralType.INTEGER);
        public final Attribute NAME = attribute("NAME", LiteralType.STRING);
        public final Attribute ABBREVIATION = attribute("ABBREVIATION", LiteralType.STRING);
        public final Attribute DESCRIPTION = attribute("DESCRIPTION", LiteralType.STRING);
        EObservatory() { super("OBSERVATORY"); }
    }

    /**
     * Column names such as NAME and DESCRIPTION recur across tables, so getName alone does not
     * identify a column; the attribute object or its complete name, e.g. "EXPERIMENT.NAME", does.
     */
    public static final class EExperiment extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute EXPERIMENT_OID = attribute("EXPERIMENT_OID", LiteralType.INTEGER);
        public final Attribute NAME = attribute("NAME", LiteralType.STRING);
        public final Attribute LONG_NAME = attribute("LONG_NAME", LiteralType.STRING);
        public final Attribute DESCRIPTION = attribute("DESCRIPTION", LiteralType.STRING);
        public final Attribute INVESTIGATOR = attribute("INVESTIGATOR", LiteralType.STRING);
        public final Attribute REFERENCES = attribute("REFERENCES", LiteralType.STRING);
        public final Attribute CAVEATS = attribute("CAVEATS", LiteralType.STRING);
        public final Attribute DISPLAY_ORDER = attribute("DISPLAY_ORDER", LiteralType.INTEGER);
        public final Attribute ACTIVE = attribute("ACTIVE", LiteralType.INTEGER);
        EExperiment() { super("EXPERIMENT"); }
    }

    /**
     * INSTRUMENT_TYPE_OID appears here and in EInstrumentType below; getName gives the same text
     * for both, yet "INSTRUMENT.INSTRUMENT_TYPE_OID" and "INSTRUMENT_TYPE.INSTRUMENT_TYPE_OID" are
     * different attributes.
     */
    public static final class EInstrument extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute INSTRUMENT_OID = attribute("INSTRUMENT_OID", LiteralType.INTEGER);
        public final Attribute NAME = attribute("NAME", LiteralType.STRING);
        public final Attribute DESCRIPTION = attribute("DESCRIPTION", LiteralType.STRING);
        public final Attribute INSTRUMENT_TYPE_OID = attribute("INSTRUMENT_TYPE_OID", LiteralType.INTEGER);
        public final Attribute ACTIVE = attribute("ACTIVE", LiteralType.INTEGER);
        EInstrument() { super("INSTRUMENT"); }
    }

    /**
     * TYPE is also a column name of MEASUREMENT_TYPE and PARAMETER; the three are told apart only
     * by their entity.
     */
    public static final class EInstrumentType extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute INSTRUMENT_TYPE_OID = attribute("INSTRUMENT_TYPE_OID", LiteralType.INTEGER);
        public final Attribute TYPE = attribute("TYPE", LiteralType.STRING);
        EInstrumentType() { super("INSTRUMENT_TYPE"); }
    }

    /**
     * Shares TYPE with INSTRUMENT_TYPE and PARAMETER; its key column name MEASUREMENT_TYPE_OID is
     * also used by DATASET, as a separate attribute.
     */
    public static final class EMeasurementType extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute MEASUREMENT_TYPE_OID = attribute("MEASUREMENT_TYPE_OID", LiteralType.INTEGER);
        public final Attribute TYPE = attribute("TYPE", LiteralType.STRING);
        EMeasurementType() { super("MEASUREMENT_TYPE"); }
    }

    /**
     * getAttributes lists these in declaration order, so DATASET_OID is index 0 and DATASET_ID
     * index 1; inserting a field in the middle shifts every later index. Dates are DATE,
     * resolutions DOUBLE and IS_CEF BOOLEAN, while ACTIVE and the product flags are INTEGER.
     */
    public static final class EDataset extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute DATASET_OID = attribute("DATASET_OID", LiteralType.INTEGER);
        public final Attribute DATASET_ID = attribute("DATASET_ID", LiteralType.STRING);
        public final Attribute TITLE = attribute("TITLE", LiteralType.STRING);
        public final Attribute GUI_NAME = attribute("GUI_NAME", LiteralType.STRING);
        public final Attribute DESCRIPTION = attribute("DESCRIPTION", LiteralType.STRING);
        public final Attribute DATA_TYPE = attribute("DATA_TYPE", LiteralType.STRING);
        /** "Science" or "Ancillary" */
        public final Attribute MAIN_GROUP = attribute("MAIN_GROUP", LiteralType.STRING);
        public final Attribute CATEGORY = attribute("CATEGORY", LiteralType.STRING);
        /** unit grouping of the results summary; null means "DEFAULT" */
        public final Attribute UNIT = attribute("UNIT", LiteralType.STRING);
        public final Attribute OBSERVATORY_OID = attribute("OBSERVATORY_OID", LiteralType.INTEGER);
        public final Attribute INSTRUMENT_OID = attribute("INSTRUMENT_OID", LiteralType.INTEGER);
        public final Attribute MEASUREMENT_TYPE_OID = attribute("MEASUREMENT_TYPE_OID", LiteralType.INTEGER);
        public final Attribute START_DATE = attribute("START_DATE", LiteralType.DATE);
        public final Attribute END_DATE = attribute("END_DATE", LiteralType.DATE);
        public final Attribute DATE_LAST_UPDATE = attribute("DATE_LAST_UPDATE", LiteralType.DATE);
        public final Attribute DATE_LAST_FILE_INGESTED = attribute("DATE_LAST_FILE_INGESTED", LiteralType.DATE);
        public final Attribute TIME_RESOLUTION = attribute("TIME_RESOLUTION", LiteralType.DOUBLE);
        public final Attribute MIN_TIME_RESOLUTION = attribute("MIN_TIME_RESOLUTION", LiteralType.DOUBLE);
        public final Attribute MAX_TIME_RESOLUTION = attribute("MAX_TIME_RESOLUTION", LiteralType.DOUBLE);
        public final Attribute IS_CEF = attribute("IS_CEF", LiteralType.BOOLEAN);
        public final Attribute QUICK_LOOK_PRODUCT = attribute("QUICK_LOOK_PRODUCT", LiteralType.INTEGER);
        public final Attribute KEY_PRODUCT = attribute("KEY_PRODUCT", LiteralType.INTEGER);
        public final Attribute CONTACT = attribute("CONTACT", LiteralType.STRING);
        public final Attribute DISPLAY_ORDER = attribute("DISPLAY_ORDER", LiteralType.INTEGER);
        public final Attribute ACTIVE = attribute("ACTIVE", LiteralType.INTEGER);
        EDataset() { super("DATASET"); }
    }

    /** Links a dataset to each experiment it belongs to. */
    public static final class EDatasetExperiment extends CFAEntity {
        private static final long serialVersionUID = 1L;
        /**
         * DATASET_OID and EXPERIMENT_OID here are attributes of this entity,
         * "DATASET_EXPERIMENT.DATASET_OID" and so on, not the key attributes held by DATASET or
         * EXPERIMENT.
         */
        public final Attribute DATASET_OID = attribute("DATASET_OID", LiteralType.INTEGER);
        public final Attribute EXPERIMENT_OID = attribute("EXPERIMENT_OID", LiteralType.INTEGER);
        EDatasetExperiment() { super("DATASET_EXPERIMENT"); }
    }

    /**
     * FILE_SIZE is declared with LiteralType.LONG, unlike the INTEGER keys beside it.
     */
    public static final class EFile extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute FILE_OID = attribute("FILE_OID", LiteralType.INTEGER);
        public final Attribute DATASET_OID = attribute("DATASET_OID", LiteralType.INTEGER);
        public final Attribute FILE_NAME = attribute("FILE_NAME", LiteralType.STRING);
        public final Attribute FILE_PATH = attribute("FILE_PATH", LiteralType.STRING);
        /** bytes */
        public final Attribute FILE_SIZE = attribute("FILE_SIZE", LiteralType.LONG);
        public final Attribute START_DATE = attribute("START_DATE", LiteralType.DATE);
        public final Attribute END_DATE = attribute("END_DATE", LiteralType.DATE);
        public final Attribute ACTIVE = attribute("ACTIVE", LiteralType.INTEGER);
        EFile() { super("FILE"); }
    }

    /**
     * ENTITY is a STRING column named "ENTITY", reached as PARAMETER.ENTITY; it is an attribute,
     * not an IEntity of this model.
     */
    public static final class EParameter extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute PARAMETER_OID = attribute("PARAMETER_OID", LiteralType.INTEGER);
        public final Attribute DATASET_OID = attribute("DATASET_OID", LiteralType.INTEGER);
        public final Attribute PARAMETER_ID = attribute("PARAMETER_ID", LiteralType.STRING);
        public final Attribute TYPE = attribute("TYPE", LiteralType.STRING);
        public final Attribute ENTITY = attribute("ENTITY", LiteralType.STRING);
        public final Attribute CAT_DESC = attribute("CAT_DESC", LiteralType.STRING);
        EParameter() { super("PARAMETER"); }
    }

    /**
     * GraphicalProductsPanel builds its Experiment and Panel sort headers from PANEL_EXPERIMENT
     * and GUI_TITLE, so renaming or removing those fields breaks that table's headers at compile
     * time.
     */
    public static final class EPanel extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute PANEL_OID = attribute("PANEL_OID", LiteralType.INTEGER);
        public final Attribute PANEL_ID = attribute("PANEL_ID", LiteralType.STRING);
        public final Attribute PANEL_EXPERIMENT = attribute("PANEL_EXPERIMENT", LiteralType.STRING);
        public final Attribute GUI_TITLE = attribute("GUI_TITLE", LiteralType.STRING);
        public final Attribute GUI_ORDER = attribute("GUI_ORDER", LiteralType.INTEGER);
        public final Attribute TITLE = attribute("TITLE", LiteralType.STRING);
        public final Attribute PLOT_TYPE = attribute("PLOT_TYPE", LiteralType.STRING);
        public final Attribute PRE_GEN = attribute("PRE_GEN", LiteralType.INTEGER);
        EPanel() { super("PANEL"); }
    }

    /**
     * PANEL_OID shares its column name with EPanel's key, but as an attribute it is
     * "SOURCE_DATASET.PANEL_OID"; OPTIONAL is kept as an INTEGER, not a BOOLEAN.
     */
    public static final class ESourceDataset extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute SOURCE_DATASET_OID = attribute("SOURCE_DATASET_OID", LiteralType.INTEGER);
        public final Attribute PANEL_OID = attribute("PANEL_OID", LiteralType.INTEGER);
        public final Attribute SOURCE_DATASET_ID = attribute("SOURCE_DATASET_ID", LiteralType.STRING);
        public final Attribute OPTIONAL = attribute("OPTIONAL", LiteralType.INTEGER);
        ESourceDataset() { super("SOURCE_DATASET"); }
    }

    /**
     * The three profile tables, dataset, graphical and time, each declare PROFILE_NAME and
     * USERNAME; they are distinct attributes because their entity names differ.
     */
    public static final class EDatasetProfile extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute DATASET_PROFILE_OID = attribute("DATASET_PROFILE_OID", LiteralType.INTEGER);
        public final Attribute PROFILE_NAME = attribute("PROFILE_NAME", LiteralType.STRING);
        public final Attribute USERNAME = attribute("USERNAME", LiteralType.STRING);
        EDatasetProfile() { super("DATASET_PROFILE"); }
    }

    /**
     * ITEM_ORDER is only a declared INTEGER column; no ordering by it happens in this model.
     */
    public static final class EDatasetProfileItem extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute DATASET_PROFILE_OID = attribute("DATASET_PROFILE_OID", LiteralType.INTEGER);
        public final Attribute DATASET_OID = attribute("DATASET_OID", LiteralType.INTEGER);
        public final Attribute ITEM_ORDER = attribute("ITEM_ORDER", LiteralType.INTEGER);
        EDatasetProfileItem() { super("DATASET_PROFILE_ITEM"); }
    }

    /**
     * Same column names as EDatasetProfile, but equals compares "GRAPHICAL_PROFILE.PROFILE_NAME"
     * against "DATASET_PROFILE.PROFILE_NAME" and finds them different.
     */
    public static final class EGraphicalProfile extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute GRAPHICAL_PROFILE_OID = attribute("GRAPHICAL_PROFILE_OID", LiteralType.INTEGER);
        public final Attribute PROFILE_NAME = attribute("PROFILE_NAME", LiteralType.STRING);
        public final Attribute USERNAME = attribute("USERNAME", LiteralType.STRING);
        EGraphicalProfile() { super("GRAPHICAL_PROFILE"); }
    }

    /**
     * GRAPHICAL_PROFILE_OID and PANEL_OID name columns of this table; each is a new attribute
     * registered here, not the one held by EGraphicalProfile or EPanel.
     */
    public static final class EGraphicalProfileItem extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute GRAPHICAL_PROFILE_OID = attribute("GRAPHICAL_PROFILE_OID", LiteralType.INTEGER);
        public final Attribute PANEL_OID = attribute("PANEL_OID", LiteralType.INTEGER);
        public final Attribute ITEM_ORDER = attribute("ITEM_ORDER", LiteralType.INTEGER);
        EGraphicalProfileItem() { super("GRAPHICAL_PROFILE_ITEM"); }
    }

    /**
     * Third table with PROFILE_NAME and USERNAME; its attributes complete to
     * "TIME_PROFILE.PROFILE_NAME" and "TIME_PROFILE.USERNAME".
     */
    public static final class ETimeProfile extends CFAEntity {
        private static final long serialVersionUID = 1L;
        public final Attribute TIME_PROFILE_OID = attribute("TIME_PROFILE_OID", LiteralType.INTEGER);
        public final Attribute PROFILE_NAME = attribute("PROFILE_NAME", LiteralType.STRING);
        public final Attribute USERNAME = attribute("USERNAME", LiteralType.STRING);
        ETimeProfile() { super("TIME_PROFILE"); }
    }

    /** The items of a time profile. */
    public static final class ETimeRange extends CFAEntity {
        private static final long serialVersionUID = 1L;
        /**
         * START_TIME and END_TIME are DATE attributes, as START_DATE and END_DATE are in DATASET
         * and FILE; getAttributes lists TIME_RANGE_OID first and ITEM_ORDER last.
         */
        public final Attribute TIME_RANGE_OID = attribute("TIME_RANGE_OID", LiteralType.INTEGER);
        public final Attribute TIME_PROFILE_OID = attribute("TIME_PROFILE_OID", LiteralType.INTEGER);
        public final Attribute START_TIME = attribute("START_TIME", LiteralType.DATE);
        public final Attribute END_TIME = attribute("END_TIME", LiteralType.DATE);
        public final Attribute ITEM_ORDER = attribute("ITEM_ORDER", LiteralType.INTEGER);
        ETimeRange() { super("TIME_RANGE"); }
    }
}
