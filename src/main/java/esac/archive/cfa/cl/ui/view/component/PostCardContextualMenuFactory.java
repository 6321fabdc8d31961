package esac.archive.cfa.cl.ui.view.component;

import esac.archive.absi.interfaces.cl.uiskeleton.view.PostCardPopupMenuFactory;
import esac.archive.cfa.cl.ui.controller.UICfa;

import javax.swing.JPopupMenu;

/**
 * Gives a postcard view the PostCardContextualMenu of the postcard it shows.
 */
public class PostCardContextualMenuFactory implements PostCardPopupMenuFactory {

    private final UICfa mainObject;

    /** Used when the view gives no postcard. */
    private final String currentPostcard;

    private final boolean isPlot;

    public PostCardContextualMenuFactory(UICfa mainObject, String currentPostcard, boolean isPlot) {
        this.mainObject = mainObject;
        this.currentPostcard = currentPostcard;
        this.isPlot = isPlot;
    }

    public JPopupMenu createPopupMenu(String postcard) {
        return new PostCardContextualMenu(mainObject, postcard != null ? postcard : currentPostcard, isPlot);
    }
}
