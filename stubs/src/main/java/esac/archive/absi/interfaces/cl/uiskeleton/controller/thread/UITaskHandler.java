/*
 * Stand-in for the UITaskHandler of the archive framework: knows the running tasks of each owner
 * (a view or component), stops them on request, and keeps the global components (e.g. the cancel
 * buttons) active while any task using them runs.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.controller.thread;

import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Singleton registry of tasks by owner (null is an owner too).
 */
public class UITaskHandler {

    private static final Logger logger = Utils.getLogger(UITaskHandler.class);
    private static final UITaskHandler INSTANCE = new UITaskHandler();

    private final Map<Object, List<UITask>> tasks = new IdentityHashMap<Object, List<UITask>>();
    private final Map<Object, Integer> activeUses = new IdentityHashMap<Object, Integer>();

    private UITaskHandler() {
    }

    public static UITaskHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(UITask task, Object owner) {
        List<UITask> list = tasks.get(owner);
        if (list == null) {
            list = new ArrayList<UITask>();
            tasks.put(owner, list);
        }
        list.add(task);
    }

    public synchronized void removeTask(UITask task, Object owner) {
        List<UITask> list = tasks.get(owner);
        if (list != null) {
            list.remove(task);
            if (list.isEmpty()) {
                tasks.remove(owner);
            }
        }
    }

    /**
     * @return the tasks of the owner now registered (a copy)
     */
    public synchronized List<UITask> getTasks(Object owner) {
        List<UITask> list = tasks.get(owner);
        return list == null ? new ArrayList<UITask>() : new ArrayList<UITask>(list);
    }

    public void doInitTasks(UITask task) {
        task.initTask();
    }

    public void doFinishTasks(UITask task) {
        task.finishTask();
    }

    /**
     * Stops every task of the owner; they leave the registry when they end.
     */
    public void stopCurrentTasks(Object owner) {
        for (UITask task : getTasks(owner)) {
            task.stopTask();
        }
    }

    /**
     * Counts one more (active true) or one less (false) running task using each component; a
     * component is enabled while its count is above zero. Components are enabled through their
     * public setEnabled(boolean), on the event thread. Null elements are skipped.
     */
    public void activateGlobalComponents(List<?> components, boolean active) {
        if (components == null) {
            return;
        }
        final List<Object[]> changes = new ArrayList<Object[]>();
        synchronized (this) {
            for (Object component : components) {
                if (component == null) {
                    continue;
                }
                Integer uses = activeUses.get(component);
                int count = Math.max(0, (uses == null ? 0 : uses.intValue()) + (active ? 1 : -1));
                if (count == 0) {
                    activeUses.remove(component);
                } else {
                    activeUses.put(component, Integer.valueOf(count));
                }
                changes.add(new Object[] { component, Boolean.valueOf(count > 0) });
            }
        }
        Runnable apply = new Runnable() {
            public void run() {
                for (Object[] change : changes) {
                    setEnabled(change[0], ((Boolean) change[1]).booleanValue());
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            apply.run();
        } else {
            SwingUtilities.invokeLater(apply);
        }
    }

    private static void setEnabled(Object component, boolean enabled) {
        try {
            Method m = component.getClass().getMethod("setEnabled", boolean.class);
            if (!m.isAccessible()) {
                m.setAccessible(true);
            }
            m.invoke(component, Boolean.valueOf(enabled));
        } catch (NoSuchMethodException e) {
            logger.debug("Global component without setEnabled: " + component.getClass().getName());
        } catch (Exception e) {
            logger.warn("Unable to enable global component " + component, e);
        }
    }
}
