/*
 * Stand-in for the WidgetsUtils of the archive framework's widgets module: logger, emptiness test,
 * typed reads of a ResourceBundle with defaults, and the module's icons.
 */
package esac.archive.absi.modules.cl.widgets.helper;

import java.lang.reflect.Array;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Static helpers of the widgets. The get*Property methods give the default when the bundle is
 * null, the key is missing or the value does not parse.
 */
public final class WidgetsUtils {

    /** Class-path folder of the widgets' images. */
    public static final String IMAGE_PATH = "/esac/archive/absi/modules/cl/widgets/resource/image/";

    private static final Logger logger = Logger.getLogger(WidgetsUtils.class);

    private WidgetsUtils() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return Logger.getLogger(clazz);
    }

    /** @return true for null, an empty or blank String, an empty collection, map or array */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).trim().length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    public static String getStringProperty(ResourceBundle bundle, String key, String defaultValue) {
        String value = read(bundle, key);
        return value == null ? defaultValue : value;
    }

    public static int getIntProperty(ResourceBundle bundle, String key, int defaultValue) {
        String value = read(bundle, key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            logger.warn("Not an integer for " + key + ": " + value);
            return defaultValue;
        }
    }

    public static boolean getBooleanProperty(ResourceBundle bundle, String key, boolean defaultValue) {
        String value = read(bundle, key);
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim();
        if ("true".equalsIgnoreCase(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v)) {
            return false;
        }
        return defaultValue;
    }

    private static String read(ResourceBundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * @return the image of the widgets' image folder (or at an absolute class-path path), or null
     */
    public static ImageIcon readImageIcon(String name) {
        if (name == null) {
            return null;
        }
        URL url = WidgetsUtils.class.getResource(name.startsWith("/") ? name : IMAGE_PATH + name);
        if (url == null) {
            logger.warn("Image not found: " + name);
            return null;
        }
        return new ImageIcon(url);
    }
}
