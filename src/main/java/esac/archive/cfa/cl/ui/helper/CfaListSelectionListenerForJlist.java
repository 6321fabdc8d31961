package esac.archive.cfa.cl.ui.helper;

import com.jgoodies.binding.value.ValueModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Writes the selection of a JList into a model property, as a List of the selected values' texts
 * (empty when nothing is selected). Intermediate events of an adjusting selection are skipped.
 */
public class CfaListSelectionListenerForJlist implements ListSelectionListener {

    private final ValueModel valueModel;

    public CfaListSelectionListenerForJlist(ValueModel valueModel) {
        this.valueModel = valueModel;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() || !(e.getSource() instanceof JList)) {
            return;
        }
        List<String> selected = new ArrayList<String>();
        for (Object value : ((JList) e.getSource()).getSelectedValues()) {
            selected.add(String.valueOf(value));
        }
        valueModel.setValue(selected);
    }
}
