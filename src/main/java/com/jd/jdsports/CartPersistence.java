package com.jd.jdsports;

import android.content.Context;

import app.cart2.CartManager;

/**
 * Keeps the id of CartManager's current cart in the prefs file "CartPrefsFile": saveCart writes
 * it after the cart changed, clearCart removes it when the cart is done with (order placed,
 * sign-out, store switch).
 */
public class CartPersistence {
    private static final String PREFS_FILE = "CartPrefsFile";
    private static final String KEY_CART_ID = "cartId";

    private static CartPersistence instance;

    protected CartPersistence() {
    }

    public static synchronized CartPersistence getInstance() {
        if (instance == null) {
            instance = new CartPersistence();
        }
        return instance;
    }

    public void saveCart(Context context) {
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                .putString(KEY_CART_ID, CartManager.getInstance().getCartId())
                .apply();
    }

    public void clearCart(Context context) {
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
