package com.jd.jdsports;

import android.app.Activity;
import android.content.Context;

/**
 * Tells the app the basket changed: the cart is saved (CartPersistence) and the screen's toolbar,
 * which shows the basket count, is redrawn.
 */
public class BasketNotifier {
    private static BasketNotifier instance;

    protected BasketNotifier() {
    }

    public static synchronized BasketNotifier getInstance() {
        if (instance == null) {
            instance = new BasketNotifier();
        }
        return instance;
    }

    /** context may be null (a screen already gone): then nothing is told. */
    public void notifyChanged(Context context) {
        if (context == null) {
            return;
        }
        CartPersistence.getInstance().saveCart(context);
        if (context instanceof Activity) {
            ((Activity) context).invalidateOptionsMenu();
        }
    }
}
