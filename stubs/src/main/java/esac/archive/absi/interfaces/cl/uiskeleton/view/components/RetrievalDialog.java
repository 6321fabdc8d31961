/*
 * Stand-in for the RetrievalDialog of the archive framework's UI skeleton: a dialog that downloads
 * a URL into a local file, showing progress, with a Cancel button.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Showing the dialog starts the download (once). Cancel stops the copy and deletes the partial
 * file.
 */
public class RetrievalDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(RetrievalDialog.class);

    private final String url;
    private final String targetFilePath;

    private final JProgressBar progressBar = new JProgressBar();
    private final JLabel statusLabel = new JLabel("Connecting...");
    private final JButton cancelButton = new JButton("Cancel");

    private volatile boolean cancelled = false;
    private volatile boolean finished = false;
    private Thread downloadThread;

    public RetrievalDialog(String url, String targetFilePath, String user, String password) {
        super();
        this.url = url;
        this.targetFilePath = targetFilePath;
        setTitle("Retrieving " + new File(targetFilePath).getName());
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(new JLabel("Downloading into " + targetFilePath), BorderLayout.NORTH);
        progressBar.setStringPainted(true);
        panel.add(progressBar, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(statusLabel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        bottom.add(buttons, BorderLayout.SOUTH);
        panel.add(bottom, BorderLayout.SOUTH);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (finished) {
                    dispose();
                } else {
                    cancel();
                }
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                if (!finished) {
                    cancel();
                }
                dispose();
            }
        });
        setContentPane(panel);
        pack();
        setSize(Math.max(getWidth(), 420), getHeight());
        setLocationRelativeTo(null);
    }

    /** Showing the dialog starts the download the first time. */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible && downloadThread == null) {
            startDownload();
        }
    }

    /** Starts the download in a background thread. */
    public synchronized void startDownload() {
        if (downloadThread != null) {
            return;
        }
        downloadThread = new Thread(new Runnable() {
            public void run() {
                download();
            }
        }, "RetrievalDialog");
        downloadThread.setDaemon(true);
        downloadThread.start();
    }

    /** Stops the download; the partial file is deleted. */
    public void cancel() {
        cancelled = true;
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
    }

    private void download() {
        File target = new File(targetFilePath);
        InputStream in = null;
        OutputStream out = null;
        String error = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            final long length = connection.getContentLengthLong();
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                showProgress(total, length);
            }
        } catch (Exception e) {
            if (!cancelled) {
                logger.error("Retrieval of " + url + " failed", e);
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
        } finally {
            close(in);
            close(out);
        }
        if (cancelled || error != null) {
            if (!target.delete() && target.exists()) {
                logger.warn("Could not delete partial file " + target);
            }
        }
        finished = true;
        final String message = cancelled ? "Download cancelled"
                : error != null ? "Download failed: " + error
                : "Download complete: " + target.getAbsolutePath();
        final boolean ok = !cancelled && error == null;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                statusLabel.setText(message);
                if (ok) {
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(progressBar.getMaximum());
                }
                cancelButton.setText("Close");
            }
        });
    }

    private void showProgress(final long total, final long length) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (length > 0) {
                    progressBar.setIndeterminate(false);
                    progressBar.setMaximum(1000);
                    progressBar.setValue((int) (total * 1000 / length));
                } else {
                    progressBar.setIndeterminate(true);
                }
                statusLabel.setText((total / 1024) + " KB received");
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                logger.debug("close", e);
            }
        }
    }
}
