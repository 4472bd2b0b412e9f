/*
 * Builds and holds the flattened navigation menu list, shared through a lazily created singleton.
 * setItems turns app config NavItems into NavigationCategory rows, attaching children recursively
 * and mapping each link type to an integer code; a row with an unrecognised link type is dropped
 * along with its subtree. At first the list holds only top-level rows. expandItem splices a row's
 * children in after it, and collapseItem removes a row's visible descendants; both return an index
 * and a count so the caller can update a list view. A Parcelable saved state is also kept for
 * callers.
 */
package com.jd.jdsports.deeplink;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.config2.NavItem;
import app.config2.NavigationLink;

import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.ui.infopage.InfoPageFragment;
import com.jd.jdsports.ui.webview.WebViewFragment;
import com.privirio.meshcommercesdk.model.navigation.NavigationCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NavigationManager {
    private static NavigationManager instance;
    /**
     * Level of the row being converted; it starts at 1 for top-level rows and convertNavItem
     * raises it around each child loop.
     */
    private int depth;
    /**
     * The flattened display list: top-level rows plus the children of expanded rows, in display
     * order.
     */
    private ArrayList<NavigationCategory> items;
    private Parcelable savedState;

    public enum ExpandAction {
        EXPAND,
        COLLAPSE,
        NONE
    }

    protected NavigationManager() {
    }

    public static synchronized NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    public void setItems(List<NavItem> appItems) {
        ArrayList<NavigationCategory> result = new ArrayList<>();
        // A new list replaces the old one, so rows handed out earlier by getItems are not changed
        // by this call.
        this.items = result;
        result.clear();
        // The depth resets to 1 before converting, so top-level rows always get depth 1.
        this.depth = 1;
        // A null config list leaves an empty menu.
        if (appItems != null) {
            for (int i = 0; i < appItems.size(); i++) {
                NavigationCategory item = convertNavItem(appItems.get(i));
                if (item != null) {
                    this.items.add(item);
                }
            }
        }
    }

    private NavigationCategory convertNavItem(Object element) {
        NavigationCategory resultItem = null;
        if (element == null) {
            return null;
        }
        // An element that is not a NavItem gives null, and the caller skips it.
        if (element instanceof NavItem) {
            NavItem configItem = (NavItem) element;
            String title = configItem.getName();
            String description = configItem.getNavigationName();
            String iconName = configItem.getIcon() != null ? configItem.getIcon().getName() : "";
            // Only a top-level row gets the default icon when none is configured; a nested row
            // keeps an empty icon name.
            if (iconName.equals("") && this.depth == 1) {
                iconName = "menuicon_default";
            }
            // The type stays -1 when the item has no navigation link, and such an item is still
            // built.
            int type = -1;
            boolean isLabel = true;
            List<NavItem> elements = null;
            // Any non-null children list, even an empty one, makes the row a non-label.
            if (configItem.getChildren() != null) {
                elements = configItem.getChildren();
                isLabel = false;
            }
            List styles = null;
            // An empty styles list is stored as null.
            if (!(configItem.getStyles() == null || configItem.getStyles().isEmpty())) {
                styles = configItem.getStyles();
            }
            // A missing premium flag counts as false.
            boolean premiumOnly = configItem.getOnlyForPremiumMembers() != null ? configItem.getOnlyForPremiumMembers().booleanValue() : false;
            String target = "";
            List filters = null;
            NavigationLink navigation = configItem.getNavigation();
            if (navigation != null) {
                NavigationLink navigationLink = configItem.getNavigation();
                // Map the configured link type to the item type; 12 marks an item that is skipped
                switch (navigationLink.getType()) {
                    case "IFRAME":
                        type = 11;
                        break;
                    case "INSPIRATION_COLLECTION":
                        type = 9;
                        break;
                    case "SEARCH":
                        type = 0;
                        break;
                    case "NO_LINK":
                        type = 5;
                        break;
                    case "NAV_PAGE":
                    case "NAV":
                        type = 3;
                        break;
                    case "INFO_PAGE":
                        type = 1;
                        break;
                    case "PRODUCTS":
                        type = 7;
                        break;
                    case "LINK":
                        type = 10;
                        break;
                    case "INSPIRATION":
                        type = 8;
                        break;
                    case "PRODUCT":
                        type = 6;
                        break;
                    case "CATEGORY":
                        type = 2;
                        break;
                    case "CUSTOM":
                        type = 4;
                        break;
                    default:
                        type = 12;
                        break;
                }
                // Target and filters come only from a navigation link; without one, the target
                // stays "" and the filters stay null.
                target = navigationLink.getTarget();
                if (navigationLink.getFilters() != null) {
                    filters = navigationLink.getFilters();
                }
            }
            // Returning before the children are converted drops the whole subtree of an
            // unrecognised row.
            if (type == 12) {
                return null;
            }
            resultItem = new NavigationCategory(description, "", type, title, target, this.depth, isLabel, iconName, filters, styles, premiumOnly);
            if (elements != null) {
                // Children are converted one level deeper, so a row at depth 1 gives its children
                // depth 2; the counter is lowered again afterwards so the next sibling keeps the
                // parent's level.
                this.depth++;
                for (int i = 0; i < elements.size(); i++) {
                    NavigationCategory childItem = convertNavItem(elements.get(i));
                    if (childItem != null) {
                        resultItem.addChild(childItem);
                    }
                }
                this.depth--;
            }
        }
        return resultItem;
    }

    public ArrayList<NavigationCategory> getItems() {
        return this.items;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the current flattened list.
     */
    public NavigationCategory getItem(int index) {
        return this.items.get(index);
    }

    /**
     * Matches with equals and returns -1 when the row is not in the list right now.
     */
    public int indexOfItem(NavigationCategory item) {
        return this.items.indexOf(item);
    }

    public Fragment createFragment(int index) {
        Fragment fragment;
        // The value from getDepth is tested as a type code: 1 (INFO_PAGE) gives an info page
        // fragment, 10 (LINK) or 11 (IFRAME) gives a web view fragment, and any other code gives
        // null.
        int type = getItem(index).getDepth();
        if (type == 1) {
            new InfoPageFragment();
            fragment = InfoPageFragment.newInstance();
        } else if (!(type == 10 || type == 11)) {
            return null;
        } else {
            fragment = new WebViewFragment();
        }
        return fragment;
    }

    /**
     * countDescendants counts the parent too, so removing index+1 up to index+count keeps the
     * parent row. For example, a row at 2 with 3 visible children gives a count of 4, removes rows
     * 3 to 5 and returns {2, 4}; the count includes the parent.
     */
    public int[] collapseItem(int index) {
        NavigationCategory parentItem = this.items.get(index);
        int countChildren = countDescendants(parentItem);
        this.items.subList(index + 1, index + countChildren).clear();
        return new int[]{index, countChildren};
    }

    /**
     * Returns the first other row that is expanded and not visible and whose sort order is at
     * least the tapped row's, or where either sort order is 0; returns -1 when there is none.
     */
    public int findCollapsibleIndex(int inhibitedIndex) {
        NavigationCategory inhibitedItem = this.items.get(inhibitedIndex);
        for (int i = 0; i < this.items.size(); i++) {
            NavigationCategory currentItem = this.items.get(i);
            if (i != inhibitedIndex && ((currentItem.getSortOrder() >= inhibitedItem.getSortOrder() || inhibitedItem.getSortOrder() == 0 || currentItem.getSortOrder() == 0) && currentItem.isExpanded() && !currentItem.isVisible())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks the row expanded and inserts its direct children right after it, in order. For
     * example, a row at 2 with 3 children inserts them at 3 to 5, insertIndex ends at 6, and the
     * result is {2, 3}, counting only the children.
     */
    public int[] expandItem(int index) {
        int[] startEnd = new int[2];
        this.items.get(index).setExpanded(true);
        // Throws ClassCastException unless getChildren returns an ArrayList.
        ArrayList<NavigationCategory> categories = (ArrayList) this.items.get(index).getChildren();
        int insertIndex = index + 1;
        Iterator<NavigationCategory> it = categories.iterator();
        while (it.hasNext()) {
            this.items.add(insertIndex, it.next());
            insertIndex++;
        }
        startEnd[0] = index;
        startEnd[1] = (insertIndex - index) - 1;
        return startEnd;
    }

    public void collapseAll() {
        // collapseItem shrinks the list while this loop runs, but the size is read again on every
        // pass. The rows after a collapsed section move up to i+1, so each one is still checked.
        for (int i = 0; i < this.items.size(); i++) {
            NavigationCategory item = this.items.get(i);
            if (item.isExpanded() && !item.isVisible()) {
                collapseItem(i);
            }
        }
    }

    /**
     * Counts the parent plus each child, recursing into expanded children so their visible
     * descendants are counted as well. Every row it recurses into has its expanded flag cleared.
     * For example, a parent with children A and B, where A is expanded with 2 children, gives 1 +
     * (1 + 2) + 1 = 5.
     */
    private int countDescendants(NavigationCategory parent) {
        if (parent == null) {
            return 0;
        }
        parent.setExpanded(false);
        int count = 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            NavigationCategory child = parent.getChild(i);
            if (child.isExpanded()) {
                count += countDescendants(child);
            } else {
                count++;
            }
        }
        // The analytics flush runs on every call, recursive calls included.
        AnalyticsTracker.getInstance().flush();
        return count;
    }

    public Parcelable getSavedState() {
        return this.savedState;
    }

    /**
     * The value is stored as given and returned by getSavedState.
     */
    public void setSavedState(Parcelable savedState) {
        this.savedState = savedState;
    }
}
