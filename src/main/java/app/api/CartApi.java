package app.api;

import payment.callbacks.ResponseHandler;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.cart2.CartManager;
import app.config.AppEnvironment;
import app.network.RequestManager;
import app.network.ResponseParser;
import app.tracking.core.ApiLogger;

/**
 * Each call builds a URL from the base URL and passes an integer request id to RequestManager. The
 * id is returned in the response so handlers can tell requests apart.
 */
@Instrumented
public class CartApi {

	private static CartApi instance;
	private static final String logTag = CartApi.class.getName();
	private static final String apiResponseType = ResponseParser.class.getName();
	
	protected CartApi() { }
	
	/**
	 * Created lazily on the first call; the protected constructor allows subclassing.
	 */
	public static CartApi getInstance() {
		if (instance == null)
			instance = new CartApi();
		return instance;
	}
	
	/**
	 * Adds a product to the cart.
	 * @param payload JSON fragment describing the product to be added
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void addCart(String payload, ResponseHandler responseHandler) {
		String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts";
		// A content type is sent only when there is a body.
		String contentType = null;
		if(payload != null) {
			contentType = "application/json";
		}
		// Without a cart id the URL targets the collection, e.g. base+"carts?channel=X"; with an
		// id it becomes base+"carts/ID?channel=X".
		if (CartManager.getInstance().getCartId() != null)
			cartUrl += "/" + CartManager.getInstance().getCartId();
		
		// cartQuery() starts with "?", so it must be the first query part, and anything appended
		// after it must start with "&".
		cartUrl += cartQuery();
		
		RequestManager.getInstance().put(cartUrl, responseHandler, apiResponseType, 8, payload, contentType, false, true, false);
		ApiLogger.getInstance().log(logTag, "cartAdd()", "POST", String.format("URL: %s PAYLOAD: %s", cartUrl, payload));
	}

    /**
     * Applies a discount to the cart.
     * @param payload JSON fragment describing the discount
     * @param cartId String
     * @param responseHandler ResponseHandler which will be called when the request returns
     */
    public void updateCartDiscount(String payload, String cartId, ResponseHandler responseHandler) {
        String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts";
        // The cart id comes from the caller here, not from CartManager.
        if (cartId != null) {
            cartUrl += "/" + cartId;
        }

        cartUrl += cartQuery();
	    RequestManager.getInstance().post(cartUrl, responseHandler, apiResponseType, 15, payload, "application/json", false, false, true);
        ApiLogger.getInstance().log(logTag, "cartDiscount()", "PUT", String.format("URL: %s PAYLOAD: %s", cartUrl, payload));
    }
	
	/**
	 * Retrieves the entire cart.
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void getCart(ResponseHandler responseHandler, boolean isPrivate) {
	    String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts";

		if(CartManager.getInstance().getCartId() != null) {
            cartUrl += "/" + CartManager.getInstance().getCartId();
        }

        cartUrl += cartQuery();

		RequestManager.getInstance().getAuthorized(cartUrl, responseHandler, apiResponseType, 6, false, false, isPrivate);
		ApiLogger.getInstance().log(logTag, "cartGet()", "GET", String.format("URL: %s", cartUrl));
	}

	/**
	 * Retrieves the delivery methods per country for a give cart, channel and contract. 
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void getDeliveryMethods(ResponseHandler responseHandler, String country, String postcode, boolean isAnonymous) {
	    String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts";

		if(CartManager.getInstance().getCartId() != null) {
            cartUrl += "/" + CartManager.getInstance().getCartId();
        }

	    // This URL opens its own query string, so channel is appended with "&" instead of
	    // cartQuery(). The country is inserted as given.
	    cartUrl += "/deliveryOptionsForProposedAddress?deliverylocale=" + country+"";

	    if(postcode != null) {
            // Whitespace is stripped, e.g. "12 345" becomes "12345". A null postcode omits the q
            // parameter.
            cartUrl += "&q=" + postcode.replaceAll("\\s", "");
        }

        cartUrl += "&contract=stores";

        cartUrl += "&channel="+AppEnvironment.getInstance().getAppId();

        RequestManager.getInstance().getAuthorized(cartUrl, responseHandler, apiResponseType, 72, false, false, isAnonymous);
		ApiLogger.getInstance().log(logTag, "cartGetDeliveryMethods()", "GET", String.format("URL: %s", cartUrl));
	}

	/**
	 * Retrieves a url for Paying with Paypal
	 * @param responseHandler Response handler which will be called when the request returns
	 */
	public void getCartPayPal(ResponseHandler responseHandler, boolean isPrivate) {
        String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts";

		if(CartManager.getInstance().getCartId() != null) {
            cartUrl += "/" + CartManager.getInstance().getCartId();
        }

        cartUrl += cartQuery();

		RequestManager.getInstance().getAuthorized(cartUrl, responseHandler, apiResponseType, 107, false, false, isPrivate);
		ApiLogger.getInstance().log(logTag, "cartGetPayPal()", "GET", String.format("URL: %s", cartUrl));
	}
	
	public void setCartCustomer(String payload, ResponseHandler responseHandler, boolean isPrivate) {
	    String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts";
		String contentType = null;
		if(payload != null) {
			contentType = "application/json";
		}

		if (CartManager.getInstance().getCartId() != null)
			cartUrl += "/" + CartManager.getInstance().getCartId();
		
		cartUrl += cartQuery();
		
		RequestManager.getInstance().post(cartUrl, responseHandler, apiResponseType, 48, payload, contentType, false, false, isPrivate);
		ApiLogger.getInstance().log(logTag, "cartSetCustomer()", "PUT", String.format("URL: %s PAYLOAD: %s", cartUrl, payload));
	}
	
	/**
	 * Retrieves stores available for selected delivery postcode
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void lookupStoreDeliveryPostcode(String postcode, ResponseHandler responseHandler) {

		try {
			// URLEncoder turns spaces into "+", which are replaced with "%20", e.g. "AB1 2CD"
			// becomes "AB1%202CD". The postcode must be non-null. If encoding fails, the raw value
			// is used.
			postcode = URLEncoder.encode(postcode, "UTF-8"); 
			postcode = postcode.replace("+", "%20");
		} catch (UnsupportedEncodingException e2) {
			ApiLogger.logException(e2);
		}

		// A null cart id is concatenated into the path as the text "null".
		String cartId = CartManager.getInstance().getCartId();		
		String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts/" + cartId + "/delivery/storelocations?query=" + postcode;

		cartUrl = cartUrl + "&channel=" +AppEnvironment.getInstance().getAppId();

		RequestManager.getInstance().getAuthorized(cartUrl, responseHandler, apiResponseType, 14, false, false, false);
	    ApiLogger.getInstance().log(logTag, "cartStoreDeliveryPostcodeLookup()", "GET", String.format("URL: %s", cartUrl));
	}
	
	/**
	 * Retrieves store delivery transfer object 
	 * @param transferId ID of the transfer object
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void getCartTransfer(String transferId, ResponseHandler responseHandler) {
	    String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "cartTransfers";

		if(transferId != null) {
            cartUrl += "/" + transferId;
        }

        cartUrl += cartQuery();

		RequestManager.getInstance().getAuthorized(cartUrl, responseHandler, apiResponseType, 73, false, false, false);
	    ApiLogger.getInstance().log(logTag, "cartGet()", "GET", String.format("URL: %s", cartUrl));
	}
	
	/**
	 * Cancels a transfer object 
	 * @param transferId ID of the transfer object
	 */
	public void cancelStoreDelivery(String transferId) {
	    String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "cartTransfers";
	    // A fixed status body; no caller data goes into it.
	    String payload = "{\"status\":\"Cancelled\"}";
	    
	    if(transferId != null) {
            cartUrl += "/" + transferId;
        }

        cartUrl += cartQuery();

		// A null handler means no callback receives the result.
		RequestManager.getInstance().post(cartUrl, null, apiResponseType, 74, payload, "application/json", false, false, false);
	    ApiLogger.getInstance().log(logTag, "cartUpdateStoreDelivery()", "PUT", String.format("URL: %s PAYLOAD: %s", cartUrl, payload));
	}
	
	/**
	 * Completes a transfer object 
	 * @param transferId ID of the transfer object
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void completeStoreDelivery(String transferId, ResponseHandler responseHandler) {
	    String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "cartTransfers";
	    // The app id is inserted into a JSON string without escaping, so it must not contain
	    // quotes or backslashes.
	    String payload = "{\"status\":\"Complete\", \"channelTransition\": {\n" +
                "\"required\": true,\n" +
                "\"channel\":\"" + AppEnvironment.getInstance().getAppId() +"\"\n" +
                "}}";

	    if(transferId != null) {
            cartUrl += "/" + transferId;
        }

        cartUrl += cartQuery();

		// Uses the same request id as cancelStoreDelivery, so a handler cannot tell the two
		// responses apart by id.
		RequestManager.getInstance().post(cartUrl, responseHandler, apiResponseType, 74, payload, "application/json", false, false, false);
	    ApiLogger.getInstance().log(logTag, "cartUpdateStoreDelivery()", "PUT", String.format("URL: %s PAYLOAD: %s", cartUrl, payload));
	}
	
	/**
	 * Modifies cart properties according to the supplied payload.
	 * @param payload JSON fragment describing the cart properties to be modified
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void updateCart(String payload, ResponseHandler responseHandler) {
	    String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts";
		String contentType = null;
		if(payload != null) {
			contentType = "application/json";
		}

		if (CartManager.getInstance().getCartId() != null)
			cartUrl += "/" + CartManager.getInstance().getCartId();
		
		cartUrl += cartQuery();
		
		RequestManager.getInstance().post(cartUrl, responseHandler, apiResponseType, 10, payload, contentType, false, false, true);
		ApiLogger.getInstance().log(logTag, "cartUpdate()", "PUT", String.format("URL: %s PAYLOAD: %s", cartUrl, payload));
	}
	
	/**
	 * Tells the cart to use a new delivery option.
	 * @param payload JSON fragment describing the delivery option
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void updateDelivery(String payload, String cartId, ResponseHandler responseHandler, boolean isPrivate) {
	    String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts";
		String contentType = null;
		if(payload != null) {
			contentType = "application/json";
		}
		if(cartId != null) {
            cartUrl += "/" + cartId;
        }

		cartUrl += cartQuery();

		RequestManager.getInstance().post(cartUrl, responseHandler, apiResponseType, 12, payload, contentType, false, false, isPrivate);
		ApiLogger.getInstance().log(logTag, "cartUpdateDelivery()", "PUT", String.format("URL: %s PAYLOAD: %s", cartUrl, payload));
	}
	
	/**
	 * Tells the cart to change quantities for one or more products.
	 * @param payload JSON fragment describing the product quantities to be changed
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void updateProduct(String payload, String cartId, ResponseHandler responseHandler, boolean isPrivate) {
	    String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts";
		String contentType = null;
		if(payload != null) {
			contentType = "application/json";
		}

		if(cartId != null) {
            cartUrl += "/" + cartId;
        }

		cartUrl += cartQuery();

		RequestManager.getInstance().post(cartUrl, responseHandler, apiResponseType, 11, payload, contentType, false, false, isPrivate);
		ApiLogger.getInstance().log(logTag, "cartUpdateProduct()", "PUT", String.format("URL: %s PAYLOAD: %s", cartUrl, payload));
	}

	/**
	 * Changes the cart's configuration for store delivery
	 * @param payload JSON fragment describing the store delivery configuration
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void updateStoreDelivery(String payload, String cartId, ResponseHandler responseHandler) {
	    String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts";
		String contentType = null;
		if(payload != null) {
			contentType = "application/json";
		}

		if(cartId != null) {
            cartUrl += "/" + cartId;
        }

		cartUrl += cartQuery();

		RequestManager.getInstance().post(cartUrl, responseHandler, apiResponseType, 13, payload, contentType, false, false, true);
		ApiLogger.getInstance().log(logTag, "cartUpdateStoreDelivery()", "PUT", String.format("URL: %s PAYLOAD: %s", cartUrl, payload));
	}

	/**
	 * Retrieves the list of available billing countries.
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void getBillingCountries(ResponseHandler responseHandler) {
        // This is not tied to a cart, so no cart id is added.
        String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "billingcountries";

        cartUrl += cartQuery();

        RequestManager.getInstance().getAuthorized(cartUrl, responseHandler, apiResponseType, 110, false, false, false);
        ApiLogger.getInstance().log(logTag, "getAvailableBillingCountries()", "GET", String.format("URL: %s", cartUrl));
	}
	
	/**
	 * Retrieves the list of available delivery countries.
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void getDeliveryCountries(ResponseHandler responseHandler) {
        String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "deliverycountries";

        cartUrl += cartQuery();

        RequestManager.getInstance().getAuthorized(cartUrl, responseHandler, apiResponseType, 84, false, false, false);
        ApiLogger.getInstance().log(logTag, "getAvailableDeliveryCountries()", "GET", String.format("URL: %s", cartUrl));
	}
	
	/**
	 * Retrieves the list of available payment methods for the current cart
	 * @param responseHandler ResponseHandler which will be called when the request returns
	 */
	public void getPaymentMethods(ResponseHandler responseHandler) {
		String cartId = CartManager.getInstance().getCartId();
        String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts/" + cartId + "/paymentmethods";

        cartUrl += cartQuery();

        RequestManager.getInstance().getAuthorized(cartUrl, responseHandler, apiResponseType, 78, false, false, false);
        ApiLogger.getInstance().log(logTag, "getAvailablePaymentMethods()", "GET", String.format("URL: %s", cartUrl));
	}

	public void checkAfterpayAvailable(ResponseHandler responseHandler) {
		JSONObject returnUrls = new JSONObject();

		try {
			// These are fixed return URLs; a JSONException is only logged, and the payload is
			// still sent.
			returnUrls.put("cancelURL", "https://fail");
			returnUrls.put("confirmationURL", "https://ok");
		} catch (JSONException e) {
			ApiLogger.logException(e);
		}
		String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts/" + CartManager.getInstance().getCartId() + "/initAfterpayPayment";
		String contentType = null;
		String payload = JSONObjectInstrumentation.toString(returnUrls);
		payload= payload.replace("\\","");


		// replace() never returns null, so the content type is always set here.
		if(payload != null) {
			 contentType = "application/json";
		}

		RequestManager.getInstance().put(cartUrl, responseHandler, apiResponseType, 111, payload, contentType, false, false, false);
		// The format has one %s, so the payload argument is ignored and only the URL is logged.
		ApiLogger.getInstance().log("CartAPI", "isAfterPayAvailableConfirmation()", "POST", String.format("URL: %s", cartUrl, payload));
	}

	public void checkPayPalExpressAvailable(ResponseHandler responseHandler, boolean isPrivate) {
		JSONObject returnUrls = new JSONObject();

		try {
			returnUrls.put("cancelURL", "https://fail");
			returnUrls.put("confirmURL", "https://ok");
		} catch (JSONException e) {
			ApiLogger.logException(e);
		}
		String cartUrl = AppEnvironment.getInstance().getBaseUrl() +  "carts/" + CartManager.getInstance().getCartId() + "/PayPalPayments";
		String contentType = null;
		String payload = JSONObjectInstrumentation.toString(returnUrls);
		payload= payload.replace("\\","");

		if(payload != null) {
			contentType = "application/json";
		}

		RequestManager.getInstance().put(cartUrl, responseHandler, apiResponseType, 105, payload, contentType, false, false, isPrivate);
		ApiLogger.getInstance().log("CartAPI", "isPayPalExpressAvailable()", "POST", String.format("URL: %s", cartUrl, payload));
	}

	/**
	 * The returned query starts with "?" and carries only the channel.
	 */
	private static String cartQuery() {
		return "?channel="+AppEnvironment.getInstance().getAppId();
	}

}
