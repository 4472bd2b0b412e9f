/*
 * Checks how ResponseParser turns a status code, body and transport error into a reply. Also
 * checks how the CartManager singleton builds its delivery options from a deliveryMethods reply.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.cart2.CartManager;
import app.cart2.CouponLine;
import app.response.ConnectivityError;
import app.response.HttpError;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules of the JSON transport's reply parsing (status codes, error messages, transport errors) and
 * of the cart's delivery-method parsing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkRulesTest {

    private final ResponseParser parser = new ResponseParser();

    @Test
    public void conflictKeepsBodyOtherErrorsGiveMessageAndTransportErrorWins() throws Exception {
        JsonResponse ok = (JsonResponse) parser.parse(200, "{\"a\":1}", 7, null, "t", 5);
        assertNull(ok.getError());
        assertEquals(1, ok.getJsonObject().getInt("a"));

        // With 409 both the error and the parsed body come back: getStatusCode gives 409 and the
        // JSON object still holds b = 2.
        JsonResponse conflict = (JsonResponse) parser.parse(409, "{\"b\":2}", 7, null, "t", 5);
        assertEquals(409, ((HttpError) conflict.getError()).getStatusCode());
        assertEquals(2, conflict.getJsonObject().getInt("b"));

        // For other failures such as 500, the message is taken from error.message in the body,
        // here "x".
        Response2 failed = parser.parse(500, "{\"error\":{\"message\":\"x\"}}", 7, null, "t", 5);
        assertEquals(500, ((HttpError) failed.getError()).getStatusCode());
        assertEquals("x", failed.getMessage());

        ConnectivityError down = new ConnectivityError(new IOException());
        // A transport error given together with a 200 and a valid body comes back as the reply's
        // error, the very same instance, ahead of the status.
        assertSame(down, parser.parse(200, "{\"a\":1}", 7, down, "t", 5).getError());
    }

    @Test
    public void deliveryOptionsDropPolcUseDisplayPriceAndPriceCurrency() throws Exception {
        String methods = "{\"deliveryMethods\":["
                + method("std", false, "3.99", "2.99")
                + "," + method("polc", true, "0.00", "0.00") + "]}";
        // Goes through the shared CartManager instance, so the options it keeps are those of the
        // last response it handled.
        CartManager.getInstance().handleResponse(
                new JsonResponse("t", null, new JSONObject(methods), 72, null));

        List<CouponLine> options = CartManager.getInstance().getDeliveryOptions();
        // Of the two methods only "std" remains, since the one with isPOLC true is dropped. Its
        // price is the displayPrice amount 2.99 rather than price.amount 3.99, while the currency
        // GBP comes from price, as displayPrice carries none.
        assertEquals(1, options.size());
        assertEquals("std", options.get(0).getId());
        assertEquals("2.99", options.get(0).getPrice());
        assertEquals("GBP", options.get(0).getCurrency());
        assertTrue(options.get(0).getDescription().startsWith("desc"));
    }

    private static String method(String id, boolean polc, String amount, String display) {
        // Builds one method's JSON by concatenation without escaping, so id must not contain
        // quotes or backslashes; polc goes in as a bare true or false literal.
        return "{\"ID\":\"" + id + "\",\"name\":\"n\",\"description\":\"desc " + id + "\","
                + "\"price\":{\"amount\":\"" + amount + "\",\"currency\":\"GBP\"},"
                + "\"displayPrice\":{\"amount\":\"" + display + "\"},"
                + "\"selected\":false,\"isCAndC\":false,\"isPOLC\":" + polc + ",\"isNominated\":false,"
                + "\"metapackServiceCode\":\"m\"}";
    }
}
