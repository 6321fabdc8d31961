package esac.archive.cfa.common.model.utils;

/**
 * Constants shared by client and archive.
 */
public final class CfaCommonConstants {

    private CfaCommonConstants() {
    }

    /** The four observatories (spacecraft) of the mission, in column order. */
    public enum ObservatoryAcronym {
        C1, C2, C3, C4
    }
}
