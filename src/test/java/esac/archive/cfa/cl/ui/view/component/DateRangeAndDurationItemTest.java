/*
 * Builds a DateRangeAndDurationItem on the Swing event thread with an observer that does nothing,
 * finds its days combo by its entry count, and checks that a two-day duration sets the end date
 * two days after the begin date. The first test sets the begin date before picking the duration.
 * The second types the duration before any begin date exists, so the item must apply the duration
 * it holds once the begin date arrives.
 */
package esac.archive.cfa.cl.ui.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observable;
import esac.archive.absi.interfaces.cl.uiskeleton.view.components.Observer;

import java.awt.Component;
import java.awt.Container;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The date range item on the framework's validated view: a chosen duration moves the end date.
 */
public class DateRangeAndDurationItemTest {

    private DateRangeAndDurationItem item;

    private final Observer observer = new Observer() {
        public void update(Observable subject) {
        }
    };

    /**
     * Month is one-based here and turned into Calendar's zero-based month; clear() also zeroes the
     * milliseconds, so two dates built from the same arguments compare equal.
     */
    private static Date date(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0, 0);
        return c.getTime();
    }

    /**
     * Depth-first search that returns the first combo with exactly itemCount entries, or null when
     * none matches.
     */
    private static JComboBox findCombo(Container container, int itemCount) {
        for (Component c : container.getComponents()) {
            if (c instanceof JComboBox && ((JComboBox) c).getItemCount() == itemCount) {
                return (JComboBox) c;
            }
            if (c instanceof Container) {
                JComboBox found = findCombo((Container) c, itemCount);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * invokeAndWait blocks until the runnable has finished on the event thread, so the assertions
     * after it see the item's final state.
     */
    private void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void durationMovesEndDate() throws Exception {
        final Date begin = date(2005, 3, 10, 12);
        onEdt(new Runnable() {
            public void run() {
                item = new DateRangeAndDurationItem(observer, null, true);
                item.setBeginDate(begin);
                // 32 entries = the days combo (0..31); choosing 2 days moves the end date
                JComboBox days = findCombo((Container) item.getComponent(), 32);
                assertNotNull("days combo", days);
                days.setSelectedIndex(2);
            }
        });
        // Traced: a begin of 10 March 12:00 plus index 2 of the days combo gives 12 March 12:00.
        assertEquals(date(2005, 3, 12, 12), item.getEndDate());
        assertEquals("", item.getErrorMsg());
    }

    @Test
    public void typedDurationMovesEndDate() throws Exception {
        final Date begin = date(2005, 3, 10, 12);
        onEdt(new Runnable() {
            public void run() {
                item = new DateRangeAndDurationItem(observer, null, true);
                // the user types 2 into the editable days combo and presses Enter, then gives the begin
                JComboBox days = findCombo((Container) item.getComponent(), 32);
                JTextField editor = (JTextField) days.getEditor().getEditorComponent();
                editor.setText("2");
                // postActionEvent fires the editor's action listeners as Enter would, which
                // commits the typed text.
                editor.postActionEvent();
                item.setBeginDate(begin);
            }
        });
        assertEquals(date(2005, 3, 12, 12), item.getEndDate());
    }
}
