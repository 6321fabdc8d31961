/*
 * Stand-in for the PostCardView of the archive framework's UI skeleton: a panel showing one
 * postcard image (loaded from its URL and scaled into a given size) out of a list, with previous /
 * next buttons and an optional context menu.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIMainObject;

/**
 * Shows the current postcard of a list. The image is read in the background (ImageIO, from a URL,
 * a file path or a class-path resource) and scaled to fit the dimension given at construction.
 * Mouse listeners added to the view receive clicks on the image. A right click shows the menu of
 * the popup-menu factory, if one is set.
 */
public class PostCardView extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(PostCardView.class);

    private final Dimension dimension;

    private final JLabel titleLabel = new JLabel("", SwingConstants.CENTER);

    private final JLabel imageLabel = new JLabel("", SwingConstants.CENTER);

    private final JLabel positionLabel = new JLabel("", SwingConstants.CENTER);

    private final JButton prevButton = new JButton("<");

    private final JButton nextButton = new JButton(">");

    private List<String> postcards = new ArrayList<String>();

    private int currentIndex = -1;

    private String user;

    private String password;

    private PostCardPopupMenuFactory popupMenuFactory;

    private SwingWorker<Image, Void> loader;

    public PostCardView(UIMainObject mainObject, Dimension dimension) {
        super(new BorderLayout(2, 2));
        this.dimension = dimension == null ? new Dimension(200, 150) : dimension;
        imageLabel.setPreferredSize(this.dimension);
        prevButton.setToolTipText("Previous postcard");
        nextButton.setToolTipText("Next postcard");
        prevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPrevious();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showNext();
            }
        });
        JPanel navigation = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
        navigation.add(prevButton);
        navigation.add(positionLabel);
        navigation.add(nextButton);
        add(titleLabel, BorderLayout.NORTH);
        add(imageLabel, BorderLayout.CENTER);
        add(navigation, BorderLayout.SOUTH);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }
        });
        refreshNavigation();
    }

    /**
     * Shows the postcard out of the list.
     *
     * @param postcard the postcard to show (a URL); if null, the first of the list
     * @param postcards all postcards, for previous / next (null = only this one)
     * @param title the text above the image
     * @param user user for HTTP basic authentication when loading (null = none)
     * @param password its password
     */
    public void updatePanel(String postcard, List<String> postcards, String title, String user,
            String password) {
        this.user = user;
        this.password = password;
        this.postcards = new ArrayList<String>();
        if (postcards != null) {
            this.postcards.addAll(postcards);
        }
        if (postcard != null && !this.postcards.contains(postcard)) {
            this.postcards.add(0, postcard);
        }
        titleLabel.setText(title == null ? "" : title);
        int index = postcard == null ? 0 : this.postcards.indexOf(postcard);
        showPostcard(this.postcards.isEmpty() ? -1 : index);
    }

    public String getCurrentPostcard() {
        return currentIndex < 0 ? null : postcards.get(currentIndex);
    }

    public List<String> getPostcards() {
        return new ArrayList<String>(postcards);
    }

    public void showNext() {
        if (currentIndex >= 0 && currentIndex < postcards.size() - 1) {
            showPostcard(currentIndex + 1);
        }
    }

    public void showPrevious() {
        if (currentIndex > 0) {
            showPostcard(currentIndex - 1);
        }
    }

    public void setPopupMenuFactory(PostCardPopupMenuFactory factory) {
        this.popupMenuFactory = factory;
    }

    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger() && popupMenuFactory != null && getCurrentPostcard() != null) {
            JPopupMenu menu = popupMenuFactory.createPopupMenu(getCurrentPostcard());
            if (menu != null) {
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    private void showPostcard(int index) {
        currentIndex = index;
        refreshNavigation();
        imageLabel.setIcon(null);
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        final String postcard = getCurrentPostcard();
        if (postcard == null) {
            imageLabel.setText("No postcard");
            return;
        }
        imageLabel.setText("Loading...");
        final SwingWorker<Image, Void> worker = new SwingWorker<Image, Void>() {
            @Override
            protected Image doInBackground() throws Exception {
                return scale(readImage(postcard));
            }

            @Override
            protected void done() {
                if (isCancelled() || loader != this) {
                    return;
                }
                try {
                    Image image = get();
                    imageLabel.setText(null);
                    imageLabel.setIcon(new ImageIcon(image));
                } catch (Exception e) {
                    logger.error("Cannot load postcard " + postcard + ": " + e);
                    imageLabel.setText("Image not available");
                }
                revalidate();
                repaint();
            }
        };
        loader = worker;
        worker.execute();
    }

    private void refreshNavigation() {
        boolean many = postcards.size() > 1;
        prevButton.setVisible(many);
        nextButton.setVisible(many);
        prevButton.setEnabled(currentIndex > 0);
        nextButton.setEnabled(currentIndex >= 0 && currentIndex < postcards.size() - 1);
        positionLabel.setText(many ? (currentIndex + 1) + " / " + postcards.size() : "");
    }

    private BufferedImage readImage(String postcard) throws Exception {
        BufferedImage image;
        if (postcard.indexOf("://") > 0 || postcard.startsWith("file:")) {
            URLConnection connection = new URL(postcard).openConnection();
            if (user != null && connection instanceof HttpURLConnection) {
                String token = user + ":" + (password == null ? "" : password);
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
            }
            InputStream in = connection.getInputStream();
            try {
                image = ImageIO.read(in);
            } finally {
                in.close();
            }
        } else if (new File(postcard).isFile()) {
            image = ImageIO.read(new File(postcard));
        } else {
            URL resource = PostCardView.class.getResource(postcard);
            image = resource == null ? null : ImageIO.read(resource);
        }
        if (image == null) {
            throw new IllegalArgumentException("not a readable image: " + postcard);
        }
        return image;
    }

    private Image scale(BufferedImage image) {
        double factor = Math.min(dimension.getWidth() / image.getWidth(),
                dimension.getHeight() / image.getHeight());
        int width = Math.max(1, (int) (image.getWidth() * factor));
        int height = Math.max(1, (int) (image.getHeight() * factor));
        return image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }
}
