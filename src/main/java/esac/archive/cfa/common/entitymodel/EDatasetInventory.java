/*
 * Describes the DATASET_INVENTORY entity as typed attributes, one per column; DatasetInventoryTO
 * uses these attributes as keys to read and write its values through the model's DATASET_INVENTORY
 * instance.
 */
package esac.archive.cfa.common.entitymodel;

import esac.archive.absi.interfaces.common.entitymodel.Attribute;
import esac.archive.absi.interfaces.common.entitymodel.LiteralType;

/**
 * DATASET_INVENTORY: one record per ingested stretch of a dataset.
 */
public class EDatasetInventory extends CFAEntity {

    private static final long serialVersionUID = 1L;

    public final Attribute DATASET_INVENTORY_OID = attribute("DATASET_INVENTORY_OID", LiteralType.INTEGER);
    public final Attribute DATASET_ID = attribute("DATASET_ID", LiteralType.STRING);
    public final Attribute START_TIME = attribute("START_TIME", LiteralType.DATE);
    public final Attribute END_TIME = attribute("END_TIME", LiteralType.DATE);
    public final Attribute NUM_INSTANCES = attribute("NUM_INSTANCES", LiteralType.INTEGER);
    public final Attribute VERSION = attribute("VERSION", LiteralType.INTEGER);

    /**
     * Package-private, so only code in this package can create the entity.
     */
    EDatasetInventory() {
        super("DATASET_INVENTORY");
    }
}
