// Stand-in for the app's Google Pay helper over play-services-wallet (not served). Google Pay is a
// payment service: like the other payment stand-ins this one answers unpaid, declining the payment.
package com.jd.jdsports.util.googlepay;

import android.content.Context;

import app.response.CallResult;
import payment.callbacks.PaymentListener;

/**
 * Hands a Google Pay result to the checkout; the stand-in declines every payment, as a failed
 * update, which Checkout passes on to its listener as an error message.
 */
public class GooglePayHelper {
    private static GooglePayHelper instance;

    public static synchronized GooglePayHelper getInstance() {
        if (instance == null) {
            instance = new GooglePayHelper();
        }
        return instance;
    }

    public void handlePaymentData(Context context, PaymentListener listener, String paymentData) {
        listener.onUpdateComplete(false, new CallResult(402, "Google Pay payment declined"), null);
    }
}
