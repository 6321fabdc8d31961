/*
 * Shows a read-only, word-wrapped text in a borderless scroll pane and turns a click on it into a
 * details request for a list of result items. The text turns grey while the pointer is over it. A
 * click first copies the owning view's start and end dates to the details view held by the view's
 * main object, and then passes the item list to the view.
 */
package esac.archive.cfa.cl.ui.view.component;

import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.cfa.cl.ui.view.panel.AbstractResultContentsView;
import esac.archive.cfa.cl.ui.view.panel.ResultDetailsView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel holding a wrapped text area that reacts to mouse events
 */
public class ClickableArea extends JPanel
                          implements MouseListener{
	
	private static final long serialVersionUID = -522444420702165067L;
	
	private JTextArea area;
	private List<ResultBeanItem> availableItemsList;
	private AbstractResultContentsView view;

	public ClickableArea(String labelText, List<ResultBeanItem> inputAvailableItemList, String toolTipText, AbstractResultContentsView view){
		area = new JTextArea(labelText);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		// One column and zero rows keep the area's own preferred size small, so with word wrapping
		// its width follows the panel's BorderLayout rather than the length of the text.
		area.setColumns(1);
		area.setRows(0);
		area.setToolTipText(toolTipText);
		area.addMouseListener(this);
		
		this.availableItemsList = inputAvailableItemList;
		this.view = view;
		
		area.setForeground(Color.BLACK);
		// Taking the panel's background lets the text area blend into the panel.
		area.setBackground(this.getBackground());
		
		this.setLayout(new BorderLayout());
		JScrollPane pane = new JScrollPane(area);
		pane.setBorder(BorderFactory.createEmptyBorder());
		add(pane);
	}
	
	public void mouseClicked(MouseEvent e) {
		// The details of a click use the dates of the view (tab) this title belongs to.
		ResultDetailsView detailsPanel = view.getMainObject().getResultDetailsView();
		detailsPanel.setStartDate(view.getStartDate());
		detailsPanel.setEndDate(view.getEndDate());
		view.getDetailsRelatedToItemsTitle(availableItemsList);
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		area.setForeground(Color.GRAY);
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		area.setForeground(Color.BLACK);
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
