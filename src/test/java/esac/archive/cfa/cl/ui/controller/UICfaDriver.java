package esac.archive.cfa.cl.ui.controller;

import esac.archive.absi.interfaces.cl.uiskeleton.view.AbstractView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the program in the tests: starts it through UICfa.main, finds its components, presses
 * buttons and answers its dialogs (option panes and file choosers) as a user would.
 */
public final class UICfaDriver {

    private static final long TIMEOUT_MS = 30000;

    private UICfaDriver() {
    }

    /**
     * Starts the program the way its users do, with a fresh home folder for the session history.
     *
     * @return the main object the views were given
     */
    public static UICfa start() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("cfa-home").toString());
        UICfa.main(new String[0]);
        final AtomicReference<UICfa> main = new AtomicReference<UICfa>();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Frame frame : Frame.getFrames()) {
                    if (frame.isShowing()) {
                        AbstractView view = find(frame, AbstractView.class, null);
                        if (view != null && view.getMainObject() instanceof UICfa) {
                            main.set((UICfa) view.getMainObject());
                        }
                    }
                }
                return main.get() != null;
            }
        });
        return main.get();
    }

    /** Waits (polling) until the condition holds, failing after the time-out. */
    public static void waitFor(final Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("time-out waiting for the program");
            }
            Thread.sleep(100);
        }
    }

    /** Runs a call on the event thread and returns its result. */
    public static <T> T onEdt(final Callable<T> call) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    error.set(e);
                }
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** The first showing component of a type (and, if given, with that name or text) under a root. */
    public static <T> T find(final Component root, final Class<T> type, final String nameOrText) {
        List<T> all = findAll(root, type, nameOrText);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Every showing component of a type (and, if given, with that name or text) under a root. */
    public static <T> List<T> findAll(final Component root, final Class<T> type,
            final String nameOrText) {
        List<T> found = new ArrayList<T>();
        collect(root, type, nameOrText, found);
        return found;
    }

    private static <T> void collect(final Component c, final Class<T> type, final String nameOrText,
            final List<T> found) {
        if (!c.isShowing()) {
            return;
        }
        if (type.isInstance(c) && (nameOrText == null || nameOrText.equals(c.getName())
                || (c instanceof AbstractButton && nameOrText.equals(((AbstractButton) c).getText()))
                || (c instanceof AbstractButton
                        && nameOrText.equals(((AbstractButton) c).getToolTipText())))) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, nameOrText, found);
            }
        }
    }

    /** Presses a button later on the event thread, so that a dialog it opens does not block the test. */
    public static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Presses the showing button with that text or tool tip under a root. */
    public static void click(final Component root, final String textOrTip) throws Exception {
        AbstractButton button = onEdt(new Callable<AbstractButton>() {
            public AbstractButton call() {
                return find(root, AbstractButton.class, textOrTip);
            }
        });
        if (button == null) {
            throw new AssertionError("no button " + textOrTip);
        }
        click(button);
    }

    /** Waits for a showing dialog and returns it. */
    public static JDialog dialog() throws Exception {
        final AtomicReference<JDialog> dialog = new AtomicReference<JDialog>();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        dialog.set((JDialog) w);
                    }
                }
                return dialog.get() != null;
            }
        });
        return dialog.get();
    }

    /**
     * Answers the next option pane with a value (e.g. JOptionPane.OK_OPTION) and returns its
     * message text; a pane holding a form has its text fields filled first.
     */
    public static String answer(final Object value, final String... fields) throws Exception {
        final JDialog dialog = dialog();
        return onEdt(new Callable<String>() {
            public String call() {
                JOptionPane pane = find(dialog, JOptionPane.class, null);
                List<JTextField> texts = findAll(pane, JTextField.class, null);
                for (int i = 0; i < fields.length; i++) {
                    texts.get(i).setText(fields[i]);
                }
                Object message = pane.getMessage();
                pane.setValue(value);
                dialog.dispose();
                return message instanceof String ? (String) message : "";
            }
        });
    }

    /** Presses, later on the event thread, the menu-bar item with that text. */
    public static void menuItem(final String text) throws Exception {
        final AtomicReference<JMenuItem> item = new AtomicReference<JMenuItem>();
        onEdt(new Callable<Void>() {
            public Void call() {
                for (Frame frame : Frame.getFrames()) {
                    JMenuBar bar = frame instanceof JFrame ? ((JFrame) frame).getJMenuBar() : null;
                    for (int i = 0; bar != null && i < bar.getMenuCount(); i++) {
                        for (Component entry : bar.getMenu(i).getMenuComponents()) {
                            if (entry instanceof JMenuItem && text.equals(((JMenuItem) entry).getText())) {
                                item.set((JMenuItem) entry);
                            }
                        }
                    }
                }
                return null;
            }
        });
        if (item.get() == null) {
            throw new AssertionError("no menu item " + text);
        }
        click(item.get());
    }

    /**
     * Clicks a component with a mouse button (MouseEvent.BUTTON1 or BUTTON3), later on the event
     * thread: pressed, released and clicked events, as mouse listeners receive them.
     */
    public static void mouseClick(final Component c, final int button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
                for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                        MouseEvent.MOUSE_CLICKED}) {
                    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, 5, 5, 1,
                            false, button));
                }
            }
        });
    }

    /** Chooses a file in the next file chooser. */
    public static void chooseFile(final File file) throws Exception {
        final JDialog dialog = dialog();
        onEdt(new Callable<Void>() {
            public Void call() {
                JFileChooser chooser = find(dialog, JFileChooser.class, null);
                chooser.setSelectedFile(file);
                chooser.approveSelection();
                return null;
            }
        });
    }
}
