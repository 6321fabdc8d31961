/*
 * Stand-in for the Utils of the archive framework: loggers, emptiness and pattern checks, the
 * application settings (archive.properties), reflective listeners bound by method name, icons,
 * and the access/query log transfer objects.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Static helpers of the framework.
 */
public class Utils {

    private static final Logger logger = Logger.getLogger(Utils.class);

    /** Classpath resource holding the application settings. */
    public static final String PROPERTIES_RESOURCE = "/archive.properties";

    private static Properties properties;

    protected Utils() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return Logger.getLogger(clazz);
    }

    /**
     * @return true for null, an empty String, array, Collection or Map
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).length() == 0;
        }
        if (value.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(value) == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return false;
    }

    /**
     * Reads a setting: a System property of that name wins, otherwise the value of the classpath
     * file archive.properties. Returns null when the key is set nowhere.
     */
    public static String getProperty(String key) {
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        return loadProperties().getProperty(key);
    }

    private static synchronized Properties loadProperties() {
        if (properties == null) {
            properties = new Properties();
            InputStream in = Utils.class.getResourceAsStream(PROPERTIES_RESOURCE);
            if (in == null) {
                logger.warn("Settings file not found: " + PROPERTIES_RESOURCE);
            } else {
                try {
                    properties.load(in);
                } catch (IOException e) {
                    logger.error("Error reading " + PROPERTIES_RESOURCE, e);
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        return properties;
    }

    /**
     * @return true when the whole value matches the regular expression (false for null)
     */
    public static boolean fitsPattern(String regex, String value) {
        return value != null && Pattern.compile(regex).matcher(value).matches();
    }

    public static String createStringLengthErrorMsg(int min, int max) {
        return "must have between " + min + " and " + max + " characters";
    }

    /**
     * @return a listener calling target.method(ActionEvent, params...) on every action
     */
    public static ActionListener createActionListener(final Object target, final String method,
            final Object[] params) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                invokeHandler(target, method, e, params);
            }
        };
    }

    /**
     * Calls target.method(ActionEvent, params...) on click and target.method(KeyEvent, params...)
     * when a key is pressed on the button.
     */
    public static void addKeyAndActionListeners(AbstractButton button, final Object target,
            final String method, final Object[] params) {
        button.addActionListener(createActionListener(target, method, params));
        button.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                invokeHandler(target, method, e, params);
            }
        });
    }

    /**
     * Calls target.method(event, params...). The method is the one of that name (public or not,
     * declared or inherited) whose parameters accept the event and the params. A missing method
     * or a failing call is logged, not thrown.
     *
     * @return the method's result, or null
     */
    public static Object invokeHandler(Object target, String method, Object event, Object[] params) {
        Object[] args = new Object[1 + (params == null ? 0 : params.length)];
        args[0] = event;
        if (params != null) {
            System.arraycopy(params, 0, args, 1, params.length);
        }
        Method m = findMethod(target == null ? null : target.getClass(), method, args);
        if (m == null) {
            logger.error("No method " + method + " on " + (target == null ? "null" : target.getClass().getName())
                    + " for " + args.length + " argument(s) starting with "
                    + (event == null ? "null" : event.getClass().getName()));
            return null;
        }
        try {
            if (!m.isAccessible()) {
                m.setAccessible(true);
            }
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            logger.error("Error in " + method + " of " + target.getClass().getName(), e.getCause());
        } catch (Exception e) {
            logger.error("Unable to call " + method + " of " + target.getClass().getName(), e);
        }
        return null;
    }

    /**
     * @return the instance method of the class hierarchy with that name whose parameters accept
     *         the arguments (the most specific one when several do), or null
     */
    public static Method findMethod(Class<?> clazz, String name, Object[] args) {
        Method best = null;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || Modifier.isStatic(m.getModifiers())
                        || m.getParameterTypes().length != args.length || !accepts(m.getParameterTypes(), args)) {
                    continue;
                }
                if (best == null || moreSpecific(m.getParameterTypes(), best.getParameterTypes())) {
                    best = m;
                }
            }
        }
        return best;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Class<?> type = wrap(types[i]);
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean moreSpecific(Class<?>[] a, Class<?>[] b) {
        for (int i = 0; i < a.length; i++) {
            if (!wrap(b[i]).isAssignableFrom(wrap(a[i]))) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        return Byte.class;
    }

    /**
     * Loads an icon from the classpath ("/a/b/c.png"; a name without a leading slash is also
     * tried from the root).
     *
     * @return the icon, or null when the resource does not exist
     */
    public static ImageIcon readImageIcon(String name) {
        if (name == null) {
            return null;
        }
        URL url = Utils.class.getResource(name);
        if (url == null && !name.startsWith("/")) {
            url = Utils.class.getResource("/" + name);
        }
        if (url == null) {
            logger.warn("Icon not found: " + name);
            return null;
        }
        return new ImageIcon(url);
    }

    /**
     * @return an access log entry describing this client (host, address, system, Java, now)
     */
    public static AccessLogTO createAccessLogTO() {
        AccessLogTO log = new AccessLogTO();
        fillLog(log);
        return log;
    }

    /**
     * @return a query log entry for the given user, describing this client
     */
    public static QueryLogTO createQueryLogTO(String username) {
        QueryLogTO log = new QueryLogTO();
        fillLog(log);
        log.setUserName(username);
        return log;
    }

    private static void fillLog(AccessLogTO log) {
        log.setDate(new Date());
        log.setOperatingSystem(System.getProperty("os.name"));
        log.setJavaVersion(System.getProperty("java.version"));
        try {
            InetAddress local = InetAddress.getLocalHost();
            log.setHostName(local.getHostName());
            log.setIpAddress(local.getHostAddress());
        } catch (IOException e) {
            logger.debug("Local host unknown", e);
        }
    }

    /**
     * An access of this client to the archive.
     */
    public static class AccessLogTO implements Serializable {
        private static final long serialVersionUID = 1L;
        private Date date;
        private String hostName;
        private String ipAddress;
        private String operatingSystem;
        private String javaVersion;

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public String getOperatingSystem() {
            return operatingSystem;
        }

        public void setOperatingSystem(String operatingSystem) {
            this.operatingSystem = operatingSystem;
        }

        public String getJavaVersion() {
            return javaVersion;
        }

        public void setJavaVersion(String javaVersion) {
            this.javaVersion = javaVersion;
        }
    }

    /**
     * A query made by a user from this client.
     */
    public static class QueryLogTO extends AccessLogTO {
        private static final long serialVersionUID = 1L;
        private String userName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
