/*
 * Docking view titled "Plots" that hosts one GraphicalProductPostCardView showing a list of plot
 * image postcards. updatePanel clears the panel, builds a new postcard view and routes its mouse
 * events through a proxy to showWindowPostCard. A left click there opens the postcard in a larger
 * window, and a right click opens a context menu. The undock button is given a DetachPanelAction
 * that asks createClone for a copy, carrying over the current postcard and the list, and then
 * closes this view. setPostcards notifies observers each time the list is replaced.
 */
package esac.archive.cfa.cl.ui.view.panel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import esac.archive.absi.interfaces.cl.uiskeleton.exception.ActionException;
import esac.archive.absi.interfaces.cl.uiskeleton.exception.BuildingException;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.ProxyListener;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.DetachPanelAction;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.controller.UICfaConfig;
import esac.archive.cfa.cl.ui.view.component.PostCardContextualMenu;
import esac.archive.cfa.cl.ui.view.panel.details.GraphicalProductPostCardView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JPanel;

import net.infonode.docking.View;

import org.apache.log4j.Logger;

public class GraphicalDetailsView extends AbstractView{	

	private static final long serialVersionUID = 4448323886226347773L;

	private static Logger logger = Utils.getLogger(GraphicalDetailsView.class);

	/**
	 * Set only through setPostcards; null until the first updatePanel, and isEmpty treats null and
	 * an empty list the same way.
	 */
	private List<String> postcards;

	private JPanel mainPanel;

	/**
	 * Recreated on every updatePanel call; null before the first one, which createClone checks
	 * for.
	 */
	private GraphicalProductPostCardView postCardView;

	private Dimension postcardDimension;

	// Relative positions constraints for cc.xy(X, Y) in Panel object and not in FormLayout object.
	// Pattern:  new FormLayout("X-row config"  ,"Y-row config");	
	private static final CellConstraints cc = new CellConstraints();

    public GraphicalDetailsView(UICfa mainObject) {
		super(mainObject, "Plots");

		// Postcards in this view use the larger configured postcard size.
		setPostcardDimension(UICfaConfig.INSTANCE.getBigPostcardDimension());

		attach(getMainObject());
	}

	@Override
	public Component initViewComponent() {
		Component thePanel = createMainPanel();

		configureComponents();

		return thePanel;
	}

	private Component createMainPanel() {
		// Set Layout with rows and columns defined in pattern
        setMainPanel(new JPanel(new FormLayout("4dlu, fill:pref:grow, 4dlu",
							// rows
                "10dlu, pref:grow, 10dlu")));

		return ViewUtils.getScrollablePanel(getMainPanel());
	}

	private void configureComponents(){
		// Replaces the default undock behaviour: the action obtains a clone through getViewClone
		// and then runs postAction, which closes this view.
		getWindowProperties().getTabProperties().getNormalButtonProperties().getUndockButtonProperties().setTo(new DetachPanelAction(getMainObject()){
			private static final long serialVersionUID = 0L;

			@Override
			public void postAction() {
				GraphicalDetailsView.this.close();
			}

			@Override
            public View getViewClone() throws ActionException, BuildingException {
                return GraphicalDetailsView.this.createClone();
			}
        });
		// Minimize and maximize are switched off for this view's window.
		getWindowProperties().setMinimizeEnabled(false);
		getWindowProperties().setMaximizeEnabled(false);
	}

    @Override
    public View createClone() throws ActionException, BuildingException {
        // The clone takes its current postcard and its postcard list from this view.
        GraphicalDetailsView detailsClon = new GraphicalDetailsView((UICfa)getMainObject());

        // A clone made before any updatePanel gets a null current postcard.
        String currentPostcard = postCardView == null ? null : postCardView.getCurrentPostcard();
        detailsClon.updatePanel(currentPostcard, getPostcards());

        detailsClon.getViewProperties().setTitle("Detached Plots");
		detailsClon.getViewProperties().setAlwaysShowTitle(false);
        return detailsClon;
    }


	public void updatePanel(String postcard, List<String> postcards){
		setPostcards(postcards);

		// Clears the old postcard view first so the panel never holds more than one.
		getMainPanel().removeAll();

		// Create a GraphicalProductPostCardView view
		postCardView = new GraphicalProductPostCardView(getMainObject(), getPostcardDimension());
        // Update the new GraphicalProductPostCardView
        postCardView.updatePanel(postcard, postcards, "Plot Image File", null, null);
        // The proxy names showWindowPostCard by string. Renaming that method or changing its
        // (MouseEvent) parameter breaks the clicks.
        postCardView.addMouseListener(createListenerToShowPostcardView());

		// Cell (2, 2) is the growing middle cell between the 4dlu side margins and the 10dlu top
		// and bottom rows, and "fill fill" stretches the postcard view over that cell.
		getMainPanel().add(postCardView, cc.xy(2, 2, "fill fill"));

		getMainPanel().repaint();
		// Revalidates after the child swap so the new postcard view is laid out.
		validate();

		restoreFocus();
	}

	/**
	 * @return the mainPanel
	 */
	protected JPanel getMainPanel() {
		return mainPanel;
	}

	/**
	 * @param inputMainPanel the mainPanel to set
	 */
	protected void setMainPanel(JPanel inputMainPanel) {
		this.mainPanel = inputMainPanel;
	}


	/**
	 * @return the postcards
	 */
	public List<String> getPostcards() {
		return postcards;
	}

	/**
	 * @param postcards the postcards to set
	 */
	public void setPostcards(List<String> postcards) {
		this.postcards = postcards;
		// Notifies on every call, including each one made from updatePanel and from a clone's
		// setup.
		this.doNotify();
	}

	private MouseListener createListenerToShowPostcardView() {
	    // The proxy looks up showWindowPostCard by name on this view, so that method must stay
	    // public with a single MouseEvent parameter.
	    return (MouseListener) ProxyListener.makeProxy(this, "showWindowPostCard", MouseListener.class);
	}

	public Dimension getPostcardDimension() {
		return postcardDimension;
	}

	public void setPostcardDimension(Dimension postcardDimension) {
		this.postcardDimension = postcardDimension;
	}

	public void showWindowPostCard(MouseEvent e) {
	    // Modifiers are compared for exact equality, so a left click with a key such as Shift held
	    // does not match and opens nothing.
	    if (MouseEvent.MOUSE_CLICKED == e.getID() && MouseEvent.BUTTON1_MASK == e.getModifiers()) {
			doShowWindowPostCard(postCardView.getCurrentPostcard());
	    } else if ((MouseEvent.MOUSE_CLICKED == e.getID() || MouseEvent.MOUSE_PRESSED == e.getID()) && MouseEvent.BUTTON3_MASK == e.getModifiers()) {
			doShowPopuMenuPostCard(e, postCardView.getCurrentPostcard());
		}
	}

	public void doShowWindowPostCard(String postCard){
		// Errors from opening the larger view are only logged, with the stack trace only at debug
		// level, so the click simply does nothing visible.
		try {
			((UICfa)getMainObject()).showGraphicalPostcardView(postCard, getPostcards(), "Plot Image File");
		} catch (Exception e) {
			logger.error("ERROR showing plot postcard: " + e.getMessage());
			if (logger.isDebugEnabled()) logger.debug("ERROR", e);
		}
	}

	public void doShowPopuMenuPostCard(MouseEvent e, String postCard){
		PostCardContextualMenu popupMenu = new PostCardContextualMenu(getMainObject(), postCard, true);
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	public boolean isEmpty(){
		// True for a null list as well as an empty one.
		if (getPostcards()==null || getPostcards().size()==0){
		    return true;
		} else {
		    return false;
		}
	}
}
