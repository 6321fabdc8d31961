package esac.archive.cfa.cl.ui.helper;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Writes the selection of a JList into a model property, as a List of the selected values' texts
 * (empty when nothing is selected). Intermediate events of an adjusting selection are skipped.
 * A List the model gets from elsewhere (a query loaded from the session) is selected in the list;
 * a null value leaves the list as it is.
 */
public class CfaListSelectionListenerForJlist implements ListSelectionListener {

    private final ValueModel valueModel;
    /** The list this listener was added to (found on the first event or model change). */
    private JList list;
    private boolean updating;

    public CfaListSelectionListenerForJlist(ValueModel valueModel) {
        this.valueModel = valueModel;
        valueModel.addValueChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (!updating && evt.getNewValue() instanceof List) {
                    select((List<?>) evt.getNewValue());
                }
            }
        });
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() || !(e.getSource() instanceof JList) || updating) {
            return;
        }
        list = (JList) e.getSource();
        List<String> selected = new ArrayList<String>();
        for (Object value : list.getSelectedValues()) {
            selected.add(String.valueOf(value));
        }
        updating = true;
        try {
            valueModel.setValue(selected);
        } finally {
            updating = false;
        }
    }

    private void select(List<?> values) {
        if (list == null) {
            for (Window window : Window.getWindows()) {
                list = findList(window);
                if (list != null) {
                    break;
                }
            }
        }
        if (list == null) {
            return;
        }
        List<String> wanted = new ArrayList<String>();
        for (Object value : values) {
            wanted.add(String.valueOf(value));
        }
        updating = true;
        try {
            list.setValueIsAdjusting(true);
            list.clearSelection();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (wanted.contains(String.valueOf(list.getModel().getElementAt(i)))) {
                    list.addSelectionInterval(i, i);
                }
            }
            list.setValueIsAdjusting(false);
        } finally {
            updating = false;
        }
    }

    /** @return the list under the component that this listener was added to, or null */
    private JList findList(Component c) {
        if (c instanceof JList && Arrays.asList(((JList) c).getListSelectionListeners()).contains(this)) {
            return (JList) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JList found = findList(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
