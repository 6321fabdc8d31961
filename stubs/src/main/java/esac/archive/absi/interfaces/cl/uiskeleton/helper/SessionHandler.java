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
 * The file is the given path; when the System property "archive.session.dir" is set, the file of
 * that name in that directory; when the path's directory cannot be written, the file of that name
 * in the temporary directory.
 */
public class SessionHandler {

    public static final String SESSION_DIR_PROPERTY = "archive.session.dir";
    /** Queries kept per file; older ones are dropped. */
    public static final int MAX_QUERIES = 100;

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
        while (queries.size() > MAX_QUERIES) {
            queries.remove(queries.size() - 1);
        }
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
     * @return the file actually used for the given session path
     */
    public static File getSessionFile(String filePath) {
        File file = new File(filePath);
        String dir = System.getProperty(SESSION_DIR_PROPERTY);
        if (!Utils.isEmpty(dir)) {
            return new File(dir, file.getName());
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent == null || !parent.isDirectory() || !parent.canWrite()) {
            return new File(System.getProperty("java.io.tmpdir"), file.getName());
        }
        return file;
    }
}
