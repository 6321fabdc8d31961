/*
 * Stand-in for the RetrievalResultbean of the archive framework: the answer to a retrieval,
 * the locations of the prepared data (the stand-in's retrievals never fail: error code 0).
 */
package esac.archive.absi.modules.common.retrievalresultbean;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RetrievalResultbean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String errorMessage;
    private final List<URL> dataLocationsArray;

    /** A successful retrieval. */
    public RetrievalResultbean(List<URL> dataLocations) {
        this.errorCode = 0;
        this.errorMessage = null;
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
