/*
 * Stand-in for the SessionHandler of the archive framework: keeps the history of the queries
 * made (their model values) in a session file, most recent first.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.model.QuerySessionTreeNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The history of one file is a list of QuerySessionTreeNode, index 0 being the latest query.
 */
public class SessionHandler {

    private static final Logger logger = Utils.getLogger(SessionHandler.class);

    private SessionHandler() {
    }

    /**
     * Adds the query as the latest of the history.
     */
    public static synchronized void appendQueryToSession(QuerySessionTreeNode query, String filePath)
            throws IOException, ClassNotFoundException {
        List<QuerySessionTreeNode> queries = loadSessionQueries(filePath);
        queries.add(0, query);
        File file = getSessionFile(filePath);
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(new ArrayList<QuerySessionTreeNode>(queries));
        } finally {
            out.close();
        }
        logger.debug("Query stored in session " + file + " (" + queries.size() + " queries)");
    }

    /**
     * @return the stored queries, latest first (empty when there is no session yet)
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<QuerySessionTreeNode> loadSessionQueries(String filePath)
            throws IOException, ClassNotFoundException {
        File file = getSessionFile(filePath);
        if (!file.isFile()) {
            return new ArrayList<QuerySessionTreeNode>();
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return (List<QuerySessionTreeNode>) in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Forgets every stored query of that file.
     */
    public static synchronized void clearSession(String filePath) {
        File file = getSessionFile(filePath);
        if (file.exists() && !file.delete()) {
            logger.warn("Unable to remove session file " + file);
        }
    }

    /**
     * @return the file of the given session path
     */
    public static File getSessionFile(String filePath) {
        return new File(filePath);
    }
}
