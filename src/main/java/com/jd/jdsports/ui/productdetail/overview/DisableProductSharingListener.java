/*
 * Callback interface reporting whether product sharing is now enabled.
 */
package com.jd.jdsports.ui.productdetail.overview;

public interface DisableProductSharingListener {
    void onSharingChanged(boolean enabled);
}
