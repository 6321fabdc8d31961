package esac.archive.cfa.common.model.utils;

/**
 * Options of a data retrieval: file format, how the delivered data is split in time,
 * and the kind of product asked for.
 */
public interface CfaRetrievalInterface {

    /** Delivery file format. The constant name is also its label. */
    enum DeliveryFormat {
        CEF, CDF
    }

    /** Time span of each delivered file (CEF/CDF only). */
    enum DeliveryInterval {
        ALL("All in one file"),
        DAILY("Daily files"),
        HOURLY("Hourly files");

        private final String label;

        DeliveryInterval(String label) {
            this.label = label;
        }

        /** Label shown in menus and combos. */
        public String stringToShow() {
            return label;
        }
    }

    /** Kind of product of a retrieval element. */
    enum ProductType {
        DATASET, GRAPHICAL
    }
}
