/*
 * Drives the running client through its Swing components to test graphical products: listing
 * panels, plotting, downloading, stepping in time, full-size and detached views, and the plot
 * button's refusals. One client instance is started for the class and shared by both tests.
 * NAME_ASCENDING runs a_ before b_, so b_ starts logged in and with the panel table already shown.
 * Component lookups go through UICfaDriver.onEdt, and waitFor polls until the UI reaches the
 * expected state.
 */
package esac.archive.cfa.cl.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.cfa.cl.ui.view.component.DateRangeAndDurationItem;
import esac.archive.cfa.cl.ui.view.panel.details.GraphicalProductPostCardView;
import esac.archive.cfa.cl.ui.view.panel.search.TextAreaSelectLine;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import net.infonode.tabbedpanel.titledtab.TitledTab;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 19, graphical products and plots, from the program's start: list the panels, plot two of
 * them (logging in when asked), download a plot's CEF files, step to the next range, open a plot
 * full size, detach Plots, save the panels ticked once logged in; and the plot button's refusals,
 * and moving a ticked panel up. The second test runs logged in, after the first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GraphicalProductsPlotTest {

    /**
     * Text of a panel check box; listPanels also waits for this box to decide that a panel table
     * has appeared.
     */
    private static final String CIS = "CIS1: Ion density";

    /**
     * Shared by both tests, so login and ticked panels carry over from the first test to the
     * second.
     */
    private static UICfa main;

    @BeforeClass
    public static void startProgram() throws Exception {
        main = UICfaDriver.start();
    }

    @Test
    public void a_listsPlotsDownloadsStepsAndOpensFullSize() throws Exception {
        listPanels(null);
        // Once the panels are listed, the main frame holds exactly six check boxes.
        assertEquals(6, UICfaDriver.onEdt(new Callable<Integer>() {
            public Integer call() {
                return UICfaDriver.findAll(main.getAssociatedFrame(), JCheckBox.class, null).size();
            }
        }).intValue());
        UICfaDriver.click(checkBox(CIS));
        UICfaDriver.click(checkBox("FGM1: Magnetic field"));
        // A half-day range in GMT, 00:00 to 12:00, which the postcard names below encode as
        // 20050101000000_20050101120000.
        setDates("2005-01-01 00:00", "2005-01-01 12:00");

        plot();
        // Plotting asks for a login; the first answer gives OK with the credentials, and the
        // second OKs the dialog that follows.
        UICfaDriver.answer(JOptionPane.OK_OPTION, "alice", "wonderland");
        UICfaDriver.answer(JOptionPane.OK_OPTION);
        // Index 01 is the first ticked panel (CIS), and the name carries the range set above.
        String first = currentPlot("CL_CG_ONDMD_20050101000000_20050101120000_01_C1_PANEL_CIS_N.png");
        // One postcard per ticked panel: two.
        assertEquals(2, main.getGraphicalDetailsView().getPostcards().size());

        // The right-click menu downloads the shown plot's CEF files (">" shows the second plot):
        // its source dataset's file of the day.
        UICfaDriver.click(plotCard(), ">");
        currentPlot("CL_CG_ONDMD_20050101000000_20050101120000_02_C1_PANEL_FGM_B.png");
        UICfaDriver.mouseClick(plotCard(), MouseEvent.BUTTON3);
        // The popup menu is looked up in every open window, not only the main frame.
        UICfaDriver.click(windowItem(Window.class, JMenuItem.class, "Download CEF files"));
        File target = new File(Files.createTempDirectory("cfa-plot").toFile(), "cef.tar.gz");
        UICfaDriver.chooseFile(target);
        // Closes the dialog that appears when the download ends; this must happen before the
        // archive file is read.
        UICfaDriver.click(windowItem(JDialog.class, AbstractButton.class, "Close")); // download done
        // tarText decompresses the gzip layer only, so the tar entry names appear as plain text
        // and can be searched.
        assertTrue(tarText(target).contains(
                "C1_CP_FGM_SPIN/C1_CP_FGM_SPIN__20050101_V01.cef"));

        UICfaDriver.click(main.getAssociatedFrame(), "See next plot in time");
        // Stepping forward keeps the 12-hour length: 000000–120000 becomes 120000 on 0101 to
        // 000000 on 0102, starting again at the first panel.
        final String next = currentPlot("CL_CG_ONDMD_20050101120000_20050102000000_01_C1_PANEL_CIS_N.png");
        // Postcards from the earlier range stay in the list.
        assertTrue(main.getGraphicalDetailsView().getPostcards().contains(first));

        UICfaDriver.click(plotCard(), ">");
        final String shown = currentPlot("CL_CG_ONDMD_20050101120000_20050102000000_02_C1_PANEL_FGM_B.png");
        // A left click on the plot opens the full-size view; the wait checks that it shows the
        // same postcard.
        UICfaDriver.mouseClick(plotCard(), MouseEvent.BUTTON1);
        UICfaDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                GraphicalProductPostCardView full = main.getGraphicalProductPostCardView();
                return full.isShowing() && shown.equals(full.getCurrentPostcard());
            }
        });

        // Detaching Plots copies the plot Plots shows, not the full-size one.
        UICfaDriver.menuItem("Plots");
        // Going back to panel 01 makes the Plots view differ from the full-size view (panel 02),
        // so the detach check below can tell which one was copied.
        UICfaDriver.click(plotCard(), "<");
        currentPlot(next);
        UICfaDriver.click(main.getAssociatedFrame(), "Detach");
        UICfaDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    // The main frame is skipped so that the Plots view itself is not taken for the
                    // copy.
                    GraphicalProductPostCardView copy = w == main.getAssociatedFrame() ? null
                            : UICfaDriver.find(w, GraphicalProductPostCardView.class, null);
                    if (copy != null && next.equals(copy.getCurrentPostcard())) {
                        return true;
                    }
                }
                return false;
            }
        });

        // A panel ticked once logged in allows saving the ticked panels as a profile.
        UICfaDriver.click(checkBox("EFW2: Electric field"));
        assertTrue(UICfaDriver.onEdt(new Callable<Boolean>() {
            public Boolean call() {
                // The button is found by its exact tooltip text, which must match the client's
                // text character for character.
                return UICfaDriver.find(main.getAssociatedFrame(), JButton.class, "Add the selected item"
                        + " either to an exisiting Graphical Profile or create a new one").isEnabled();
            }
        }));
    }

    @Test
    public void b_refusesNoPanelAndTooLongRange() throws Exception {
        // Passing the current CIS box makes listPanels wait for a new table after the menu reopens
        // it; with nothing ticked in that table, plotting is refused.
        listPanels(checkBox(CIS));
        plot();
        assertEquals("There are not panels selected to plot. Please select at least one",
                UICfaDriver.answer(JOptionPane.OK_OPTION));

        UICfaDriver.click(checkBox(CIS));
        // 2005-01-01 00:00 to 2005-01-03 09:00 is 48 + 9 = 57 hours, which the client already
        // refuses.
        setDates("2005-01-01 00:00", "2005-01-03 09:00");
        plot();
        assertEquals("End date must be less than 57 hours after Begin date",
                UICfaDriver.answer(JOptionPane.OK_OPTION));

        // Moving up the clicked line after a panel above it is unticked moves that whole line.
        for (String panel : new String[] {"FGM1: Magnetic field", "EFW2: Electric field",
            "FGM3: Magnetic field"}) {
            // After these clicks CIS, FGM1, EFW2 and FGM3 are ticked and listed in the text area.
            UICfaDriver.click(checkBox(panel));
        }
        final JTextArea area = UICfaDriver.onEdt(new Callable<JTextArea>() {
            public JTextArea call() {
                JTextArea area = UICfaDriver.find(UICfaDriver.find(main.getAssociatedFrame(),
                        TextAreaSelectLine.class, null), JTextArea.class, null);
                // Places the caret inside the EFW2 line so that a click selects that line.
                area.setCaretPosition(area.getText().indexOf("EFW2"));
                return area;
            }
        });
        UICfaDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Focus and a synthetic click are repeated until the area reports the EFW2 line as
                // selected, since one attempt may come before the area can take focus.
                area.requestFocus();
                area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_CLICKED, 0,
                        MouseEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
                return "EFW2: Electric field".equals(area.getSelectedText());
            }
        });
        // Unticking FGM1 removes it from the list, so only CIS remains above EFW2.
        UICfaDriver.click(checkBox("FGM1: Magnetic field"));
        UICfaDriver.mouseClick(UICfaDriver.onEdt(new Callable<JButton>() {
            public JButton call() {
                return UICfaDriver.find(main.getAssociatedFrame(), JButton.class,
                        "Move up the selected panel identifier");
            }
        }), MouseEvent.BUTTON1);
        // One move up puts the whole EFW2 line at offset 0, above CIS.
        assertEquals("EFW2: Electric field at 0", UICfaDriver.onEdt(new Callable<String>() {
            public String call() {
                return area.getSelectedText() + " at " + area.getSelectionStart();
            }
        }));
    }

    /**
     * The view's tab (with no old table) or Windows > Graphic Products; waits for a panel table other
     * than the old one.
     */
    private static void listPanels(final JCheckBox old) throws Exception {
        // The first call opens the view through its tab; later calls reopen it from the Windows
        // menu.
        if (old == null) {
            UICfaDriver.mouseClick(UICfaDriver.onEdt(new Callable<Component>() {
                public Component call() {
                    for (TitledTab tab : UICfaDriver.findAll(main.getAssociatedFrame(), TitledTab.class,
                            null)) {
                        if ("Graphical Products View".equals(tab.getText())) {
                            // The tab reacts to clicks on its event component, not on the
                            // TitledTab itself.
                            return tab.getEventComponents()[0];
                        }
                    }
                    return null;
                }
            }), MouseEvent.BUTTON1);
        } else {
            UICfaDriver.menuItem("Graphic Products");
        }
        UICfaDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                JCheckBox box = UICfaDriver.find(main.getAssociatedFrame(), JCheckBox.class, CIS);
                // The identity check waits for a rebuilt table rather than accepting the box that
                // already exists.
                return box != null && box != old;
            }
        });
    }

    private static JCheckBox checkBox(final String panel) throws Exception {
        return UICfaDriver.onEdt(new Callable<JCheckBox>() {
            public JCheckBox call() {
                return UICfaDriver.find(main.getAssociatedFrame(), JCheckBox.class, panel);
            }
        });
    }

    private static void setDates(String begin, String end) throws Exception {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // GMT keeps the entered times equal to the timestamps in the postcard names, for example
        // 00:00 gives 000000.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        final java.util.Date from = format.parse(begin);
        final java.util.Date to = format.parse(end);
        UICfaDriver.onEdt(new Callable<Void>() {
            public Void call() {
                // The dates are set directly on the range component, on the event thread.
                UICfaDriver.find(main.getAssociatedFrame(), DateRangeAndDurationItem.class, null)
                        .setDates(from, to);
                return null;
            }
        });
    }

    /** The Plot button plots when pressed with the mouse. */
    private static void plot() throws Exception {
        UICfaDriver.mouseClick(UICfaDriver.onEdt(new Callable<JButton>() {
            public JButton call() {
                return UICfaDriver.find(main.getAssociatedFrame(), JButton.class, "Plot Panel(s)");
            }
        }), MouseEvent.BUTTON1);
    }

    /** Waits for the Plots view to show the plot whose URL ends so; returns its URL. */
    private static String currentPlot(final String end) throws Exception {
        UICfaDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Before the first plot there may be no card or no postcard, so both nulls count
                // as not ready.
                GraphicalProductPostCardView card = UICfaDriver.find(main.getGraphicalDetailsView(),
                        GraphicalProductPostCardView.class, null);
                return card != null && card.getCurrentPostcard() != null
                        && card.getCurrentPostcard().endsWith(end);
            }
        });
        // Returns the full URL, read again on the event thread.
        return plotCard().getCurrentPostcard();
    }

    private static GraphicalProductPostCardView plotCard() throws Exception {
        return UICfaDriver.onEdt(new Callable<GraphicalProductPostCardView>() {
            public GraphicalProductPostCardView call() {
                return UICfaDriver.find(main.getGraphicalDetailsView(), GraphicalProductPostCardView.class, null);
            }
        });
    }

    /** Waits for a showing button or menu item with that text in a window of a type. */
    private static <T extends AbstractButton> T windowItem(final Class<? extends Window> window,
            final Class<T> type, final String text) throws Exception {
        // Matches accumulate across polls and are never cleared, but the list is returned only
        // once it is non-empty.
        final List<T> items = new ArrayList<T>();
        UICfaDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (window.isInstance(w)) {
                        items.addAll(UICfaDriver.findAll(w, type, text));
                    }
                }
                return !items.isEmpty();
            }
        });
        // When several windows match, the first item found is used.
        return items.get(0);
    }

    /** The names and headers of a .tar.gz, as text. */
    private static String tarText(File file) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new FileInputStream(file));
        try {
            StringBuilder text = new StringBuilder();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                // Each chunk is decoded as ASCII; the ASCII entry names stay readable, and file
                // contents only add noise to the text.
                text.append(new String(buffer, 0, n, "US-ASCII"));
            }
            return text.toString();
        } finally {
            // Closing the gzip stream also closes the file stream beneath it, even when reading
            // fails.
            in.close();
        }
    }
}
