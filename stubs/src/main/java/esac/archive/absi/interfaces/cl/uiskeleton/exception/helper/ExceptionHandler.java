/*
 * Stand-in for the ExceptionHandler of the archive framework: turns an exception's message key
 * into the text of a resource bundle (the program's ErrorMap).
 */
package esac.archive.absi.interfaces.cl.uiskeleton.exception.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.UIArchiveRuntimeException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * One handler per bundle base name. The key of a UIArchiveException (or of its runtime twin) is
 * looked up in the bundle; a missing key or bundle gives the key itself. Other exceptions give
 * their own message.
 */
public class ExceptionHandler {

    private static final Logger logger = Utils.getLogger(ExceptionHandler.class);
    private static final Map<String, ExceptionHandler> INSTANCES = new HashMap<String, ExceptionHandler>();

    private ResourceBundle bundle;

    private ExceptionHandler(String bundleBaseName) {
        try {
            bundle = ResourceBundle.getBundle(bundleBaseName);
        } catch (MissingResourceException e) {
            logger.error("Error bundle not found: " + bundleBaseName);
        }
    }

    public static synchronized ExceptionHandler getInstance(String bundleBaseName) {
        ExceptionHandler handler = INSTANCES.get(bundleBaseName);
        if (handler == null) {
            handler = new ExceptionHandler(bundleBaseName);
            INSTANCES.put(bundleBaseName, handler);
        }
        return handler;
    }

    /**
     * @return the user text for the exception
     */
    public String getMessageUser(Exception e) {
        String key = getKey(e);
        if (key == null) {
            return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        }
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return key;
    }

    /**
     * @return the message shown in error dialogs (same as the user text)
     */
    public String getMessage(Exception e) {
        return getMessageUser(e);
    }

    private static String getKey(Exception e) {
        if (e instanceof UIArchiveException) {
            return ((UIArchiveException) e).getKey();
        }
        if (e instanceof UIArchiveRuntimeException) {
            return ((UIArchiveRuntimeException) e).getKey();
        }
        return null;
    }
}
