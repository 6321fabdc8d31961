/*
 * Stand-in for the popup-menu factory type of the archive framework's PostCardView: builds the
 * context menu shown on a right click over a postcard.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import javax.swing.JPopupMenu;

/**
 * Creates the context menu for the postcard shown when the user right-clicks a PostCardView.
 */
public interface PostCardPopupMenuFactory {

    /**
     * @param postcard the postcard (URL) currently shown
     * @return the menu to show, or null for none
     */
    JPopupMenu createPopupMenu(String postcard);
}
