package server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the outside payment providers the app pays through (the hosted card page, PayPal,
 * Klarna, Afterpay, Google Pay): billing services no one can reach from here. Their pages are
 * plain HTML pages (PaymentRoutes serves them: what is being paid, the amount, a pay button and a
 * cancel link, no script); the pay button asks this class, and the page redirects (HTTP 303) to
 * the return address the app gave. It authorises nothing: every payment is declined and returns
 * to the failure URL. Only a test may put an authoriser of its own in place (from src/test); the
 * stand-in server then turns the cart into an order.
 */
public final class PaymentProvider {

    /** Decides one payment: the method (CARD, PAYPAL, KLARNA, ...) and the payment record. */
    public interface Authoriser {
        boolean authorise(String method, JsonObject payment);
    }

    private static final Authoriser DECLINE_ALL = (method, payment) -> false;
    private static volatile Authoriser authoriser = DECLINE_ALL;

    private PaymentProvider() {
    }

    /** Puts a test's authoriser in place; null restores the declining one. */
    public static void setAuthoriser(Authoriser testAuthoriser) {
        authoriser = testAuthoriser == null ? DECLINE_ALL : testAuthoriser;
    }

    static boolean authorise(String method, JsonObject payment) {
        return authoriser.authorise(method, payment);
    }
}
