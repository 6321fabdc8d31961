/*
 * Stand-in for the RetrievalBean of the archive framework's retrieval beans: a retrieval
 * request (who asks, the delivery format, the elements to retrieve, where to mail).
 */
package esac.archive.absi.modules.common.retrievalbean;

import java.io.Serializable;
import java.util.HashSet;

public class RetrievalBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String userName;
    private final String deliveryFormat;
    private final HashSet<RetrievalElement> retrievalElementSet;
    private String email;

    public RetrievalBean(String userName, String deliveryFormat, HashSet<RetrievalElement> elements) {
        this.userName = userName;
        this.deliveryFormat = deliveryFormat;
        this.retrievalElementSet = elements == null ? new HashSet<RetrievalElement>() : elements;
    }

    public String getUserName() {
        return userName;
    }

    public String getDeliveryFormat() {
        return deliveryFormat;
    }

    public HashSet<RetrievalElement> getRetrievalElementSet() {
        return retrievalElementSet;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "RetrievalBean[" + userName + ", " + deliveryFormat + ", " + retrievalElementSet + "]";
    }
}
