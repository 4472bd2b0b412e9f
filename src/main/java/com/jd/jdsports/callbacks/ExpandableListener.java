/*
 * Declares callbacks for an item expanding or collapsing at a position with a count and action,
 * and for saving or updating its text with filters.
 */
package com.jd.jdsports.callbacks;

import com.jd.jdsports.deeplink.NavigationManager;

public interface ExpandableListener {
    void onItemExpandChanged(int position, int count, NavigationManager.ExpandAction expandAction);

    void onItemSaved(String description, String filters);

    void onItemUpdated(String title, String filters);
}
