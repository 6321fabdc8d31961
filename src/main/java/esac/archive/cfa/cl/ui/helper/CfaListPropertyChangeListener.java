/*
 * Keeps a JList's selection in step with a bound property: the new value, one object or an array,
 * is selected by equality, and an optional group checkbox is then checked and enabled only for a
 * multiple selection or a lone "All" entry.
 */
package esac.archive.cfa.cl.ui.helper;

import com.jgoodies.binding.list.ArrayListModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListModel;

public class CfaListPropertyChangeListener implements PropertyChangeListener {
	
	private JList list;
	private Class<?> listObjectTypeClass ;
	private JCheckBox checkBoxGroup;
	
	public CfaListPropertyChangeListener(JList list, Class<?> listObjectTypeClass){
		this.list = list;
		this.listObjectTypeClass = listObjectTypeClass;
	}

	public CfaListPropertyChangeListener(JList list, Class<?> listObjectTypeClass, JCheckBox checkBoxGroup){
		this.list = list;
		this.listObjectTypeClass = listObjectTypeClass;
		this.checkBoxGroup = checkBoxGroup;
	}
	public void propertyChange(PropertyChangeEvent event){

		// Marks the changes below as one ongoing adjustment; it is cleared again after the
		// branches, whichever path is taken.
		list.setValueIsAdjusting(true);


		// If the new value is of the list's object type
		if (event.getNewValue() != null && event.getNewValue().getClass().equals(listObjectTypeClass)){

			if (event.getNewValue() instanceof Object []){ 

				// It is a multiSelection
				Object[] objArr = (Object[])event.getNewValue();
				this.setSelectedValues(list, objArr);

			}else{
				// It is a single selection
				this.setSelectedValues(list, event.getNewValue());
			}

		}else if (event.getNewValue() instanceof Object []) {
			
			Object [] objArr = (Object [])event.getNewValue();
			
			if (objArr.length == 1){
				
				// An array of another type is only honoured when it holds just "All", which is
				// then selected and scrolled into view.
				if (objArr[0].equals("All")) {
					
					list.setSelectedValue("All", true);
					list.setValueIsAdjusting(false);
					
				}
				
			}
		}

		
		list.setValueIsAdjusting(false);

		if (this.checkBoxGroup != null){
			boolean selectionFlag = false;
			if (list.getSelectedIndices().length > 1){
				selectionFlag = true;
			}else if ((list.getSelectedIndices().length == 1) && (list.getSelectedValue().equals("All"))){
				selectionFlag = true;		
			}
			this.checkBoxGroup.setSelected(selectionFlag);
			this.checkBoxGroup.setEnabled(selectionFlag);
		}


	}


	private static void setSelectedValues(JList list, Object ... values) {
		list.clearSelection();
		for (Object value : values) {
			int index = getIndex(list.getModel(), value);
			if (index >= 0) {
				list.addSelectionInterval(index, index);
			}
		}
		list.ensureIndexIsVisible(list.getSelectedIndex());       
	}
	
	/**
	 * Uses the model's own indexOf when it has one, otherwise scans by equals; null or absent
	 * values give -1 and are skipped by the caller.
	 */
	private static int getIndex(ListModel model, Object value) {
		if (value == null){
			return -1;
		}
		if (model instanceof DefaultListModel) {
			return ((DefaultListModel)model).indexOf(value);
		}else if (model instanceof ArrayListModel) {
			return ((ArrayListModel)model).indexOf(value);
		}
		for (int i = 0; i < model.getSize(); i++) {
			if (value.equals(model.getElementAt(i))) {
				return i;
			}
		}
		return -1;
	}

}
