/*
 * Stand-in for the AbstractShoppingBasketView of the archive framework's UI skeleton: the basket
 * view that keeps result items grouped by type, shows one items panel per type (built by the
 * subclass) and offers Check Out / Remove All / Close buttons.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import esac.archive.absi.interfaces.cl.uiskeleton.controller.UIMainObject;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;

/**
 * Items are kept per type string, in the order they were added; an item is held once per type.
 * For every non-empty type the view shows the panel of {@link #createItemsPanel(ResultBean)}. The
 * buttons call {@link #doShoppingCheckOut()}, {@link #doRemoveAll()} and {@link #doExit()}.
 */
public abstract class AbstractShoppingBasketView extends AbstractView {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(AbstractShoppingBasketView.class);

    /* No initialisers: all of these are created by initViewComponent, inside the super constructor. */
    private Map<String, List<ResultBeanItem>> items;
    private Map<String, JPanel> itemsPanels;
    private JPanel itemsContainer;
    private JButton checkOutButton;
    private JButton removeAllButton;
    private JButton exitButton;

    public AbstractShoppingBasketView(UIMainObject mainObject) {
        super(mainObject, "Shopping Basket");
    }

    /** @return the panel listing the items of one type (the bean holds them, never empty) */
    public abstract JPanel createItemsPanel(ResultBean resultBean);

    /** @return the overview panel of the items of one type (the bean holds them, never empty) */
    public abstract JPanel createItemsOverviewPanel(ResultBean resultBean);

    /** Submits the basket; bound to the Check Out button. */
    public abstract void doShoppingCheckOut();

    @Override
    public Component initViewComponent() {
        items = new LinkedHashMap<String, List<ResultBeanItem>>();
        itemsPanels = new LinkedHashMap<String, JPanel>();
        itemsContainer = new JPanel();
        itemsContainer.setLayout(new BoxLayout(itemsContainer, BoxLayout.Y_AXIS));

        checkOutButton = new JButton("Check Out");
        checkOutButton.setToolTipText("Request the items of the basket");
        checkOutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doShoppingCheckOut();
            }
        });
        removeAllButton = new JButton("Remove All");
        removeAllButton.setToolTipText("Remove every item from the basket");
        removeAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doRemoveAll();
            }
        });
        exitButton = new JButton("Close");
        exitButton.setToolTipText("Close the basket");
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doExit();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(checkOutButton);
        buttons.add(removeAllButton);
        buttons.add(exitButton);

        JPanel main = new JPanel(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout());
        top.add(itemsContainer, BorderLayout.NORTH);
        main.add(new JScrollPane(top), BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        updateButtonsState();
        return main;
    }

    /**
     * Adds the item to its type group (once); with showUpdatedPanel the type's panels are rebuilt.
     */
    public void addShoppingItem(ResultBeanItem item, String type, boolean showUpdatedPanel) {
        List<ResultBeanItem> group = items.get(type);
        if (group == null) {
            group = new ArrayList<ResultBeanItem>();
            items.put(type, group);
        }
        if (!containsSame(group, item)) {
            group.add(item);
        }
        if (showUpdatedPanel) {
            updateShoppingPanels(type);
        }
    }

    /**
     * Removes the item from its type group; with showUpdatedPanel the type's panels are rebuilt.
     */
    public void removeShoppingItem(ResultBeanItem item, String type, boolean showUpdatedPanel) {
        List<ResultBeanItem> group = items.get(type);
        if (group != null) {
            for (int i = 0; i < group.size(); i++) {
                if (group.get(i) == item || group.get(i).equals(item)) {
                    group.remove(i);
                    break;
                }
            }
            if (group.isEmpty()) {
                items.remove(type);
            }
        }
        if (showUpdatedPanel) {
            updateShoppingPanels(type);
        }
    }

    private static boolean containsSame(List<ResultBeanItem> group, ResultBeanItem item) {
        for (ResultBeanItem each : group) {
            if (each == item || each.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the panels of one type (null = every type) from the items held now.
     */
    public void updateShoppingPanels(String type) {
        if (type == null) {
            itemsPanels.clear();
            for (String each : items.keySet()) {
                buildPanels(each);
            }
        } else {
            buildPanels(type);
        }
        layoutPanels();
    }

    private void buildPanels(String type) {
        List<ResultBeanItem> group = items.get(type);
        if (group == null || group.isEmpty()) {
            itemsPanels.remove(type);
            return;
        }
        String title = type + " (" + group.size() + ")";
        itemsPanels.put(type, titled(createItemsPanel(toResultBean(group)), title));
    }

    private static JPanel titled(JPanel content, String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        panel.add(content, BorderLayout.CENTER);
        return panel;
    }

    private static ResultBean toResultBean(List<ResultBeanItem> group) {
        ResultBean bean = new ResultBean();
        for (ResultBeanItem item : group) {
            bean.addItem(item);
        }
        return bean;
    }

    private void layoutPanels() {
        itemsContainer.removeAll();
        for (String type : items.keySet()) {
            if (itemsPanels.containsKey(type)) {
                itemsContainer.add(itemsPanels.get(type));
            }
        }
        updateButtonsState();
        itemsContainer.revalidate();
        itemsContainer.repaint();
    }

    private void updateButtonsState() {
        boolean any = !items.isEmpty();
        checkOutButton.setEnabled(any);
        removeAllButton.setEnabled(any);
    }

    /** @return every item, type after type */
    public Collection<ResultBeanItem> getAllItems() {
        List<ResultBeanItem> all = new ArrayList<ResultBeanItem>();
        for (List<ResultBeanItem> group : items.values()) {
            all.addAll(group);
        }
        return all;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** @return the Check Out, Remove All and Close buttons */
    public Component[] getButtons() {
        return new Component[] {checkOutButton, removeAllButton, exitButton};
    }

    /** Empties the basket and its panels. */
    public void clearShoppingBasket() {
        items.clear();
        updateShoppingPanels(null);
    }

    /** Removes every item; bound to the Remove All button. */
    public void doRemoveAll() {
        if (logger.isDebugEnabled()) {
            logger.debug("[AbstractShoppingBasketView] remove all");
        }
        clearShoppingBasket();
    }

    /** Closes the basket: tells the observers; bound to the Close button. */
    public void doExit() {
        doNotify();
    }

    /** Rebuilds every panel and repaints. */
    public void rePaint() {
        updateShoppingPanels(null);
        revalidate();
        repaint();
    }
}
