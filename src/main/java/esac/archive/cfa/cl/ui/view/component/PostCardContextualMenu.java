package esac.archive.cfa.cl.ui.view.component;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIMainObject;
import esac.archive.absi.interfaces.cl.uiskeleton.helper.Utils;
import esac.archive.absi.interfaces.cl.uiskeleton.view.helper.ViewUtils;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.cfa.cl.ui.controller.UICfa;
import esac.archive.cfa.cl.ui.helper.CfaUtils;
import esac.archive.cfa.cl.ui.helper.Constants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * Right-click menu of a plot postcard: download its PostScript file, its CEF files or the PNG
 * image itself. The PostScript and CEF files are looked for next to the PNG, under the same base
 * name, as the plotting service writes them.
 */
public class PostCardContextualMenu extends JPopupMenu implements ActionListener {

    private static final long serialVersionUID = 5309786126547734401L;

    private static final Logger logger = Utils.getLogger(PostCardContextualMenu.class);

    private final UIMainObject mainObject;

    private final String postCard;

    /**
     * @param mainObject the application's main object (a UICfa)
     * @param postCard URL of the PNG postcard
     * @param isPlot true for plotted panels, which have PostScript and CEF files; false offers
     *        the PNG only
     */
    public PostCardContextualMenu(UIMainObject mainObject, String postCard, boolean isPlot) {
        this.mainObject = mainObject;
        this.postCard = postCard;

        if (isPlot) {
            add(createItem(Constants.POPUPMENU_AS_POSTSCRIPT_NAME, Constants.ICON_PS,
                    Constants.GET_PS_POSTCARDS_TOOLTIP, Constants.POSTCARD_AS_POSTSCRIPT_CMD));
            add(createItem(Constants.POPUPMENU_GET_CEF_NAME, Constants.ICON_CEF,
                    Constants.GET_CEF_POSTCARDS_TOOLTIP, Constants.POSTCARD_GET_CEF_CMD));
        }
        add(createItem(Constants.POPUPMENU_GET_PNG_NAME, Constants.ICON_PNG,
                Constants.GET_PNG_POSTCARDS_TOOLTIP, Constants.POSTCARD_GET_PNG_CMD));
    }

    private JMenuItem createItem(String text, String icon, String toolTip, String command) {
        JMenuItem item = new JMenuItem(text, CfaUtils.readImageIcon(icon));
        item.setToolTipText(toolTip);
        item.setActionCommand(command);
        item.addActionListener(this);
        return item;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (Constants.POSTCARD_AS_POSTSCRIPT_CMD.equals(command)) {
            savePsFile();
        } else if (Constants.POSTCARD_GET_CEF_CMD.equals(command)) {
            getPlotCefFiles();
        } else if (Constants.POSTCARD_GET_PNG_CMD.equals(command)) {
            getPregenPngFile();
        }
    }

    public void savePsFile() {
        download(getSiblingFile(".ps"));
    }

    public void getPlotCefFiles() {
        download(getSiblingFile(".tar.gz"));
    }

    public void getPregenPngFile() {
        download(postCard);
    }

    /**
     * "base/42/plot.png" with ".ps" gives "base/42/plot.ps".
     */
    private String getSiblingFile(String extension) {
        int slash = postCard.lastIndexOf('/');
        int dot = postCard.lastIndexOf('.');
        String base = (dot > slash) ? postCard.substring(0, dot) : postCard;
        return base + extension;
    }

    /**
     * Asks for the target file and downloads into it; a file the service does not serve gives
     * the graphical-product download error.
     */
    private void download(String fileUrl) {
        try {
            URL url = new URL(fileUrl);
            if (!isServed(url)) {
                logger.error("[PostCardContextualMenu] Not served: " + fileUrl);
                ViewUtils.showErrorMessage(
                        MessageFormat.format(Constants.DOWNLOADING_GRAPHICAL_PROD_ERROR_MSG, CfaUtils.getFileName(new URL(postCard))),
                        "Download", mainObject.getAssociatedFrame());
                return;
            }
            UserTO user = ((UICfa) mainObject).getCurrentUser();
            CfaUtils.showFileChooser(url, user, new File(CfaUtils.getFileName(url)), mainObject.getAssociatedFrame());
        } catch (IOException e) {
            logger.error("[PostCardContextualMenu] Downloading " + fileUrl, e);
            ViewUtils.showErrorMessage(
                    MessageFormat.format(Constants.DOWNLOADING_GRAPHICAL_PROD_ERROR_MSG, fileUrl),
                    "Download", mainObject.getAssociatedFrame());
        }
    }

    private static boolean isServed(URL url) {
        try {
            URLConnection connection = url.openConnection();
            connection.getInputStream().close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
