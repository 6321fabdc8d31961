package esac.archive.cfa.common.entitymodel;

import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.DATE;
import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.INTEGER;
import static esac.archive.absi.interfaces.common.entitymodel.LiteralType.STRING;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;

/**
 * DATASET_INVENTORY: one record per ingested stretch of a dataset.
 */
public class EDatasetInventory extends CFAEntity {

    private static final long serialVersionUID = 1L;

    public final Attribute DATASET_INVENTORY_OID = attribute("DATASET_INVENTORY_OID", INTEGER);
    public final Attribute DATASET_ID = attribute("DATASET_ID", STRING);
    public final Attribute START_TIME = attribute("START_TIME", DATE);
    public final Attribute END_TIME = attribute("END_TIME", DATE);
    public final Attribute NUM_INSTANCES = attribute("NUM_INSTANCES", INTEGER);
    public final Attribute VERSION = attribute("VERSION", INTEGER);

    EDatasetInventory() {
        super("DATASET_INVENTORY");
    }
}
