/*
 * Stand-in for the CacheHandler of the archive framework: a process-wide cache of query results
 * (and other values) by key, kept in a whirlycache (com.whirlycott.cache) cache.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import com.whirlycott.cache.Cache;
import com.whirlycott.cache.CacheConfiguration;
import com.whirlycott.cache.CacheDecorator;
import com.whirlycott.cache.CacheException;
import com.whirlycott.cache.CacheMaintenancePolicy;
import com.whirlycott.cache.impl.SynchronizedHashMapImpl;
import com.whirlycott.cache.policy.LRUMaintenancePolicy;

/**
 * Static access to one LRU cache (at most MAX_SIZE entries, trimmed by whirlycache's tuner).
 * The served whirlycache 1.0.1 expires items with a class it does not ship
 * (EDU.oswego...ConcurrentHashMap); no item here has an expiry time, so that step is skipped.
 * It needs commons-collections at run time.
 */
public class CacheHandler {

    public static final int MAX_SIZE = 1000;
    private static final int TUNER_SLEEP_SECONDS = 60;

    private static Cache cache;

    private CacheHandler() {
    }

    private static synchronized Cache getCache() throws CacheException {
        if (cache == null) {
            try {
                CacheConfiguration config = new CacheConfiguration();
                config.setName("archive-ui");
                config.setMaxSize(MAX_SIZE);
                config.setTunerSleepTime(TUNER_SLEEP_SECONDS);
                config.setBackend(SynchronizedHashMapImpl.class.getName());
                config.setPolicy(LRUMaintenancePolicy.class.getName());
                SynchronizedHashMapImpl store = new SynchronizedHashMapImpl();
                LRUMaintenancePolicy policy = new LRUMaintenancePolicy();
                policy.setCache(store);
                policy.setConfiguration(config);
                cache = new CacheDecorator(store, config, new CacheMaintenancePolicy[] { policy }) {
                    protected void expireItems() {
                        // no item carries an expiry time
                    }
                };
            } catch (LinkageError e) {
                throw new CacheException("Cache library incomplete", e);
            } catch (RuntimeException e) {
                throw new CacheException("Cache creation failed", e);
            }
        }
        return cache;
    }

    /**
     * @return the value stored under the key, or null
     */
    public static Object get(String key) throws CacheException {
        return getCache().retrieve(key);
    }

    public static void put(String key, Object value) throws CacheException {
        getCache().store(key, value);
    }

    /**
     * Empties the cache (nothing to do when it was never used).
     */
    public static synchronized void clear() {
        if (cache != null) {
            cache.clear();
        }
    }
}
