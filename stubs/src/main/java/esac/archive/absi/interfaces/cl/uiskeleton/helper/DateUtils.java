/*
 * Stand-in for the DateUtils of the archive framework: the base of the program's CfaDateUtils.
 * Only static helpers, so the program's statics of the same signatures can hide them.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

/**
 * Base class of date helpers; the program subclasses it and declares its own statics.
 */
public class DateUtils {

    public DateUtils() {
    }
}
