/*
 * Declares one callback that is handed the product filter after it changes.
 */
package com.jd.jdsports.callbacks;

import com.privirio.meshcommercesdk.model.navigation.ProductFilter;

public interface FilterListener {
    void onFilterChanged(ProductFilter productFilter);
}
