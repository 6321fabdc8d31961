package esac.archive.cfa.cl.ui.view.panel;

import javax.swing.JCheckBox;

/**
 * The "select all" control of one dataset title in the summary results. It is a check box named
 * with the dataset GUI title: TableSummaryExperimentsResultsView.itemStateChanged looks up the
 * radio buttons of that title by this name and (de)selects all of them.
 */
public class ClickableIcon extends JCheckBox {

    private static final long serialVersionUID = -4390147296713538271L;

    public ClickableIcon(String guiTitle, String toolTipText, TableSummaryExperimentsResultsView view) {
        // The name is the key of the title's radio buttons, so it must be the exact GUI title.
        setName(guiTitle);
        setToolTipText(toolTipText);
        setOpaque(false);
        addItemListener(view);
    }
}
