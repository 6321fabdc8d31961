/*
 * Stand-in for the PaginationItem of the archive framework's UI skeleton: the pager of a results
 * view (page number, page size, total count) that tells its observer about user changes.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.view.components;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import esac.archive.absi.modules.common.resultbean.PaginationRB;

/**
 * First / previous / next / last buttons, a "Page x of y (n items)" label and a page-size combo.
 * A user change stores the new page and page size and notifies the observers, which read them
 * back with {@link #getPagination()}. While frozen, the controls are disabled.
 */
public class PaginationItem extends JPanel implements Observable {

    private static final long serialVersionUID = 1L;

    private static final Integer[] PAGE_SIZES = {10, 20, 50, 100, 200, 500};

    private static final int DEFAULT_PAGE_SIZE = 50;

    private final List<Observer> observers = new ArrayList<Observer>();

    private int page = 1;

    private int pageSize = DEFAULT_PAGE_SIZE;

    private Integer countItems;

    private boolean frozen = false;

    private boolean updating = false;

    private final JButton firstButton = new JButton("<<");
    private final JButton prevButton = new JButton("<");
    private final JButton nextButton = new JButton(">");
    private final JButton lastButton = new JButton(">>");
    private final JLabel pageLabel = new JLabel();
    private final JComboBox pageSizeCombo = new JComboBox();

    public PaginationItem(Observer observer) {
        super(new FlowLayout(FlowLayout.CENTER, 4, 2));
        attach(observer);
        for (Integer size : PAGE_SIZES) {
            pageSizeCombo.addItem(size);
        }
        pageSizeCombo.setSelectedItem(pageSize);
        firstButton.setToolTipText("First page");
        prevButton.setToolTipText("Previous page");
        nextButton.setToolTipText("Next page");
        lastButton.setToolTipText("Last page");
        pageSizeCombo.setToolTipText("Items per page");
        firstButton.addActionListener(pageListener(-2));
        prevButton.addActionListener(pageListener(-1));
        nextButton.addActionListener(pageListener(1));
        lastButton.addActionListener(pageListener(2));
        pageSizeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object selected = pageSizeCombo.getSelectedItem();
                if (updating || frozen || !(selected instanceof Integer)) {
                    return;
                }
                if (((Integer) selected).intValue() != pageSize) {
                    pageSize = ((Integer) selected).intValue();
                    page = 1;
                    refresh();
                    doNotify();
                }
            }
        });
        add(firstButton);
        add(prevButton);
        add(pageLabel);
        add(nextButton);
        add(lastButton);
        add(new JLabel("Page size"));
        add(pageSizeCombo);
        refresh();
    }

    private ActionListener pageListener(final int move) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (frozen) {
                    return;
                }
                int newPage;
                if (move == -2) {
                    newPage = 1;
                } else if (move == 2) {
                    newPage = getPageCount();
                } else {
                    newPage = page + move;
                }
                newPage = Math.max(1, Math.min(newPage, getPageCount()));
                if (newPage != page) {
                    page = newPage;
                    refresh();
                    doNotify();
                }
            }
        };
    }

    /** @return a new item with the same observers and the same pagination state */
    public PaginationItem createClone() {
        PaginationItem clone = new PaginationItem(null);
        for (Observer o : observers) {
            clone.attach(o);
        }
        clone.page = page;
        clone.pageSize = pageSize;
        clone.countItems = countItems;
        clone.frozen = frozen;
        clone.refresh();
        return clone;
    }

    /**
     * Shows the given pagination; null means no results.
     */
    public void updatePagination(PaginationRB pagination) {
        if (pagination == null) {
            page = 1;
            countItems = null;
        } else {
            if (pagination.getPage() != null) {
                page = pagination.getPage().intValue();
            }
            if (pagination.getPageSize() != null && pagination.getPageSize().intValue() > 0) {
                pageSize = pagination.getPageSize().intValue();
            }
            countItems = pagination.getCountItems();
        }
        refresh();
    }

    /** @return the page and page size currently chosen, with the last known item count */
    public PaginationRB getPagination() {
        return new PaginationRB(Integer.valueOf(page), Integer.valueOf(pageSize), countItems);
    }

    public void freeze() {
        frozen = true;
        refresh();
    }

    public void unFreeze() {
        frozen = false;
        refresh();
    }

    private int getPageCount() {
        if (countItems == null || countItems.intValue() <= 0) {
            return 1;
        }
        return (countItems.intValue() + pageSize - 1) / pageSize;
    }

    private void refresh() {
        updating = true;
        try {
            boolean found = false;
            for (int i = 0; i < pageSizeCombo.getItemCount(); i++) {
                if (((Integer) pageSizeCombo.getItemAt(i)).intValue() == pageSize) {
                    found = true;
                }
            }
            if (!found) {
                pageSizeCombo.addItem(Integer.valueOf(pageSize));
            }
            pageSizeCombo.setSelectedItem(Integer.valueOf(pageSize));
        } finally {
            updating = false;
        }
        int pages = getPageCount();
        pageLabel.setText("Page " + page + " of " + pages
                + (countItems == null ? "" : " (" + countItems + " items)"));
        boolean enabled = !frozen && countItems != null;
        firstButton.setEnabled(enabled && page > 1);
        prevButton.setEnabled(enabled && page > 1);
        nextButton.setEnabled(enabled && page < pages);
        lastButton.setEnabled(enabled && page < pages);
        pageSizeCombo.setEnabled(enabled);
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
}
