/*
 * Stand-in for the StatusBar of the archive framework's UI skeleton: the main window's bottom bar
 * showing the current error message and whether tasks are running.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows the last error message given through {@link #updateErrorMsg(String)} (empty = no error)
 * and, as a GlobalComponent, a busy indicator while tasks run. Observers are notified on every
 * message change.
 */
public class StatusBar extends JPanel implements Observable, GlobalComponent {

    private static final long serialVersionUID = 1L;

    private final List<Observer> observers = new ArrayList<Observer>();

    private final JLabel messageLabel = new JLabel(" ");

    private final JProgressBar busyBar = new JProgressBar();

    private String errorMsg = "";

    public StatusBar() {
        super(new BorderLayout(4, 0));
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        messageLabel.setForeground(Color.RED);
        busyBar.setIndeterminate(false);
        busyBar.setVisible(false);
        busyBar.setPreferredSize(new Dimension(100, 14));
        add(messageLabel, BorderLayout.CENTER);
        add(busyBar, BorderLayout.EAST);
    }

    /**
     * Replaces the error message; null or empty clears it. Observers are notified.
     */
    public void updateErrorMsg(String message) {
        errorMsg = message == null ? "" : message;
        messageLabel.setText(errorMsg.length() == 0 ? " " : errorMsg);
        doNotify();
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** @return true while an error message is shown */
    public boolean isAnyError() {
        return errorMsg.length() > 0;
    }

    public void attach(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void doNotify() {
        for (Observer observer : new ArrayList<Observer>(observers)) {
            observer.update(this);
        }
    }

    public Component getComponent() {
        return this;
    }

    /**
     * As a global component: enabled while tasks run, which shows the busy indicator.
     */
    @Override
    public void setEnabled(boolean enabled) {
        busyBar.setIndeterminate(enabled);
        busyBar.setVisible(enabled);
        revalidate();
    }
}
