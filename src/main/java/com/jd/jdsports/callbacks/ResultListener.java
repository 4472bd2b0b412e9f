/*
 * Declares callbacks for an error message, or for a string result together with a product.
 */
package com.jd.jdsports.callbacks;

import c.i.a.i.f.catalog.Product;

public interface ResultListener {
    void onError(String message);

    void onResult(String value, Product product);
}
