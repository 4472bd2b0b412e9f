/*
 * Declares callbacks for an item at a position being added or changed with a string, or giving a
 * product.
 */
package com.jd.jdsports.callbacks;

import c.i.a.i.f.catalog.Product;

public interface ItemCallback {
    void onItemAdded(int position, String value);

    void onItemChanged(int position, String value);

    void onItemResult(int position, Product product);
}
