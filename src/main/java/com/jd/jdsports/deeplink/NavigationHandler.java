/*
 * Turns a tap on a navigation menu row into an action, reading the row by position from the shared
 * NavigationManager list. A visible row acts as a leaf: its depth value picks a tab switch, a
 * deep-link route, a product list, a get-the-look screen or a collapse, and the tap is then sent
 * to analytics. A row that is not visible toggles in place. Any other open section collapses
 * first, then the row expands or collapses. The ExpandableListener is told each affected index and
 * count so the list view can update.
 */
package com.jd.jdsports.deeplink;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.analytics.EcommerceTracker;
import com.jd.jdsports.callbacks.ExpandableListener;
import com.jd.jdsports.callbacks.FragmentNavigator;
import com.jd.jdsports.callbacks.PreNavigationListener;
import com.jd.jdsports.ui.getthelook.GetTheLookActivity;
import com.privirio.meshcommercesdk.model.navigation.NavigationCategory;

public class NavigationHandler {
    private AppCompatActivity activity;
    private PreNavigationListener preNavigationListener;
    private ExpandableListener expandListener;
    private FragmentNavigator navigator;

    public NavigationHandler(RecyclerView view, AppCompatActivity activity, ExpandableListener expandListener) {
        this.activity = activity;
        // The activity must implement FragmentNavigator, or this cast throws ClassCastException.
        this.navigator = (FragmentNavigator) activity;
        this.expandListener = expandListener;
    }

    public void handleNavigationItem(int position) {
        // The position indexes the flattened list, which also holds the child rows of expanded
        // sections, so it must be taken from the list as currently shown.
        NavigationCategory item = NavigationManager.getInstance().getItem(position);
        DeepLinkNavigator deepLinkNavigator = DeepLinkNavigator.getInstance();
        if (item.isVisible()) {
            // The depth values tested here match the type codes NavigationManager gives to link
            // types, for example 4 for CUSTOM, 2 for CATEGORY and 7 for PRODUCTS.
            if (item.getDepth() == 4) {
                // Like the collapse check below, this check ignores case.
                if (item.getDescription().equalsIgnoreCase("home")) {
                    FragmentNavigator fragmentNavigator = this.navigator;
                    // When a navigator exists, a home row only switches to the home tab; without
                    // one, the row opens through openNavItem with the null navigator.
                    if (fragmentNavigator != null) {
                        fragmentNavigator.onTabSelected(R.id.menu_home);
                    } else {
                        deepLinkNavigator.openNavItem(this.activity, position, item, fragmentNavigator);
                    }
                } else {
                    // Any other custom row is routed as CUSTOM, with its description as the value.
                    deepLinkNavigator.routeByType(this.activity, "CUSTOM", item.getDescription(), null, true, this.navigator, null);
                }
            } else if (item.getDepth() == 2) {
                String description = item.getDescription();
                // The pre-navigation hook runs only when it is set, and it runs before the product
                // list opens in each of the three product list branches.
                PreNavigationListener listener = this.preNavigationListener;
                if (listener != null) {
                    listener.onBeforeNavigate();
                }
                // A category row passes its description as the second argument, while the depth 7
                // and depth 0 branches pass it as the fifth, with the same filters.
                deepLinkNavigator.openProductList(this.activity, description, null, item.getFilters(), null, false, null, false, true, null);
            } else if (item.getDepth() == 7) {
                String description = item.getDescription();
                PreNavigationListener listener = this.preNavigationListener;
                if (listener != null) {
                    listener.onBeforeNavigate();
                }
                deepLinkNavigator.openProductList(this.activity, null, null, item.getFilters(), description, false, null, false, true, null);
            } else if (item.getDepth() == 0) {
                String description = item.getDescription();
                PreNavigationListener listener = this.preNavigationListener;
                if (listener != null) {
                    listener.onBeforeNavigate();
                }
                deepLinkNavigator.openProductList(this.activity, null, null, item.getFilters(), description, false, null, false, true, null);
            } else if (item.getDepth() == 9 || item.getDepth() == 8) {
                Bundle extras = new Bundle();
                if (item.getDepth() == 8) {
                    extras.putString("inspirationID", item.getDescription());
                } else {
                    extras.putString("inspirationCollectionID", item.getDescription());
                }
                Intent intent = new Intent(this.activity, GetTheLookActivity.class);
                intent.putExtras(extras);
                this.activity.startActivity(intent);
            } else if (item.getDepth() == 3) {
                // A navigation-page row collapses at its own position and reports its index with
                // -1 and NONE; it then saves its description, with filters as text, or null when
                // there are no filters.
                NavigationManager.getInstance().collapseItem(position);
                this.expandListener.onItemExpandChanged(NavigationManager.getInstance().indexOfItem(item), -1, NavigationManager.ExpandAction.NONE);
                String description = item.getDescription();
                this.expandListener.onItemSaved(description, item.getFilters() != null ? item.getFilters().toString() : null);
            } else if (item.getDepth() == 6) {
                deepLinkNavigator.routeByType(this.activity, "PRODUCT", item.getDescription(), null, true, this.navigator, null);
            } else if (item.getDepth() != 5) {
                deepLinkNavigator.openNavItem(this.activity, position, item, this.navigator);
            }
            // Any row whose description is home, at any depth, also collapses every open section
            // and reports NONE to the listener.
            if (item.getDescription().equalsIgnoreCase("home")) {
                NavigationManager.getInstance().collapseAll();
                this.expandListener.onItemExpandChanged(NavigationManager.getInstance().indexOfItem(item), -1, NavigationManager.ExpandAction.NONE);
            }
            // The label adds the filters after " + " when there are any; for example, description
            // Trainers with filters F gives "Trainers + F".
            String entryLabel = item.getDescription();
            if (item.getFilters() != null) {
                entryLabel = entryLabel + " + " + item.getFilters().toString();
            }
            // The entry point is tracked as the title, then " - ", then the description, with no
            // filters.
            AnalyticsTracker.getInstance().trackNavigationEntry(EcommerceTracker.EntryPoint.MENU, item.getTitle() + " - " + item.getDescription());
            AnalyticsTracker.getInstance().trackNavigationItem(item.getTitle(), entryLabel);
            return;
        }
        NavigationManager manager = NavigationManager.getInstance();
        // An expanded row collapses; the index and count from collapseItem go straight to the
        // listener.
        if (item.isExpanded()) {
            int[] collapsed = manager.collapseItem(NavigationManager.getInstance().indexOfItem(item));
            this.expandListener.onItemExpandChanged(collapsed[0], collapsed[1], NavigationManager.ExpandAction.COLLAPSE);
        } else {
            // Collapse any other open section before expanding this one
            int openIndex = manager.findCollapsibleIndex(NavigationManager.getInstance().indexOfItem(item));
            // -1 means no other section is open.
            if (openIndex >= 0) {
                int[] collapsed = manager.collapseItem(openIndex);
                this.expandListener.onItemExpandChanged(collapsed[0], collapsed[1], NavigationManager.ExpandAction.COLLAPSE);
            }
            // The index is looked up again because the collapse above may have removed rows ahead
            // of this one and shifted its position.
            int[] expanded = manager.expandItem(NavigationManager.getInstance().indexOfItem(item));
            this.expandListener.onItemExpandChanged(expanded[0], expanded[1], NavigationManager.ExpandAction.EXPAND);
        }
        // Here an empty string, not null, stands for no filters, unlike the saved-item path above.
        String filterString = item.getFilters() != null ? item.getFilters().toString() : "";
        this.expandListener.onItemUpdated(item.getTitle(), filterString);
        AnalyticsTracker.getInstance().trackNavigationExpand(item.getTitle());
    }
}
