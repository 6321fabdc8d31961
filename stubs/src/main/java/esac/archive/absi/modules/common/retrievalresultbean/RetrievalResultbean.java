/*
 * Stand-in for the RetrievalResultbean of the archive framework: the answer to a retrieval,
 * the locations of the prepared data or an error (error code -1).
 */
package esac.archive.absi.modules.common.retrievalresultbean;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RetrievalResultbean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The error code of a failed retrieval. */
    public static final int ERROR = -1;

    private final int errorCode;
    private final String errorMessage;
    private final List<URL> dataLocationsArray;

    /** A successful retrieval. */
    public RetrievalResultbean(List<URL> dataLocations) {
        this(0, null, dataLocations);
    }

    public RetrievalResultbean(int errorCode, String errorMessage, List<URL> dataLocations) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.dataLocationsArray = dataLocations == null ? new ArrayList<URL>() : dataLocations;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<URL> getDataLocationsArray() {
        return dataLocationsArray;
    }
}
