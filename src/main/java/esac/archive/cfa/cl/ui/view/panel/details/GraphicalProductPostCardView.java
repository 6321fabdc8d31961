package esac.archive.cfa.cl.ui.view.panel.details;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIMainObject;
import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardView;

import java.awt.Dimension;

/**
 * The postcard view of plots (the full-size graphical postcard window and the Plots view):
 * getCurrentPostcard() is the plot being shown, setPopupMenuFactory gives its right-click menu.
 */
public class GraphicalProductPostCardView extends PostCardView {

    private static final long serialVersionUID = -2418837402390475123L;

    public GraphicalProductPostCardView(UIMainObject mainObject, Dimension dimension) {
        super(mainObject, dimension);
    }
}
