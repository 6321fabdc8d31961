/*
 * Shows a text as a left-aligned HTML label broken into lines of at most 78 characters, and turns
 * a click on it into a details request for a list of result items. The owning view's start and end
 * dates are written to the main object's details view once, when the label is built. A click only
 * passes the item list to the view. The text turns grey while hovered and black again when the
 * pointer leaves.
 */
package esac.archive.cfa.cl.ui.view.component;

import com.jgoodies.forms.layout.CellConstraints;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.cfa.cl.ui.view.panel.ResultDetailsView;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel holding a wrapped label that reacts to mouse events
 */
public class ClickableLabel extends JPanel
                          implements MouseListener{
	
	private static final long serialVersionUID = -3610178533644522566L;
	
	private JLabel label;
	private List<ResultBeanItem> availableItemsList;
	private AbstractResultContentsView view;

	/**
	 * Static and shared by every label; xy sets its fields and returns the same instance, which
	 * add reads at once.
	 */
	private static final CellConstraints cc = new CellConstraints();
	
	public ClickableLabel(String labelText, List<ResultBeanItem> inputAvailableItemList, String toolTipText, AbstractResultContentsView view){
		StringBuilder text = new StringBuilder();
		String restStr = labelText;
		int lastIndex;
		int LINE_WRAP_SIZE = 78;
		// Break the text into HTML lines at the last space before the wrap size
		while (restStr.length() > LINE_WRAP_SIZE) {
			lastIndex = restStr.substring(0, LINE_WRAP_SIZE).lastIndexOf(" ");
			// With no space in the first 78 characters the text can't be split there, so the whole
			// remainder is appended as one line.
			if (lastIndex < 0) {
				break;
			}
			text.append(restStr.substring(0, lastIndex));
			text.append("<br/>");
			restStr = restStr.substring(lastIndex + 1).trim();
		}
		text.append(restStr);
		// The html wrapper makes JLabel render the inserted <br/> tags as line breaks.
		label = new JLabel("<html><p>" + text.toString() + "</p></html>");
		label.setToolTipText(toolTipText);
		label.addMouseListener(this);
		
		this.availableItemsList = inputAvailableItemList;
		this.view = view;
		
		// The dates are copied here, once at construction; mouseClicked does not copy them again.
		ResultDetailsView detailsPanel = view.getMainObject().getResultDetailsView();
		detailsPanel.setStartDate(view.getStartDate());
		detailsPanel.setEndDate(view.getEndDate());
		
		label.setForeground(Color.BLACK);
		label.setBackground(this.getBackground());
		this.add(label, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.CENTER));
	}
	
	public void mouseClicked(MouseEvent e) {
		view.getDetailsRelatedToItemsTitle(availableItemsList);
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		label.setForeground(Color.GRAY);
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		label.setForeground(Color.BLACK);
	}

	/**
	 * Press and release need no action and are empty only to complete the MouseListener interface.
	 */
	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

}
