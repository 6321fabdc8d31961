/*
 * Stand-in for the AbstractVisitor of the archive framework: a reflective visitor that dispatches
 * a notifying subject to the subclass's best-matching public visit(X) method.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.StatusBar;
import esac.archive.absi.modules.cl.widgets.table.ArchiveJTable;
import esac.archive.absi.modules.cl.widgets.table.ArchiveTable;
import esac.archive.cfa.cl.ui.view.component.DateRangeAndDurationItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Subclasses declare public visit(X) methods; voidVisit calls the one whose parameter type is the
 * most specific match for the subject's runtime class. A subject nothing matches is ignored.
 */
public abstract class AbstractVisitor {

    private static final Logger logger = Utils.getLogger(AbstractVisitor.class);

    /**
     * Dispatches the subject (an absi Observable or a java.util.Observable) to visit(X).
     *
     * @throws Exception what the visit method threw
     */
    public void voidVisit(Object subject) throws Exception {
        if (subject == null) {
            return;
        }
        Method best = null;
        for (Method m : getClass().getMethods()) {
            if (!"visit".equals(m.getName()) || m.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            if (type.isInstance(subject)
                    && (best == null || best.getParameterTypes()[0].isAssignableFrom(type))) {
                best = m;
            }
        }
        if (best == null) {
            logger.debug("No visit method for " + subject.getClass().getName() + " in " + getClass().getName());
            return;
        }
        try {
            best.invoke(this, subject);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw (Error) cause;
        }
    }

    public void visit(StatusBar item) {
    }

    public void visit(ArchiveTable item) {
    }

    public void visit(ArchiveJTable item) {
    }

    public void visit(DateRangeAndDurationItem item) {
    }
}
