/*
 * Looks up social proof data for a basket item by its parent SKU; BasketAdapter adds TaggStar tags
 * from the result and adds none when it gets null.
 */
package com.jd.jdsports.ui.checkout.basket;

import app.analytics.tracking.SocialProofItem;

public interface BasketAdapterTaggStarDataModel {
    SocialProofItem findTaggStarData(String parentSku);
}
