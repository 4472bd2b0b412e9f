/*
 * Builds request URLs for customer and address services, sends each through the shared
 * RequestManager with ResponseParser as the response type, and logs the URL through ApiLogger.
 * Each public method joins the base URL, a path and query parameters, then appends the channel
 * parameter that appendChannel builds from the app id. The address lookups also add a locale
 * parameter when the environment version is non-empty. The class is a lazily created singleton and
 * keeps no per-request state, so its methods can be called in any order.
 */
package app.api;

import payment.callbacks.ResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.config.AppEnvironment;
import app.customer.account2.CustomerProfile;
import app.network.RequestManager;
import app.network.ResponseParser;
import app.tracking.core.ApiLogger;
import app.tracking.core.RequestEncoder;

public class CustomerAddressApi {
	
	private static CustomerAddressApi instance;
	private static final String logTag = "c.i.a.a.b";
	private static final String responseTypeName = ResponseParser.class.getName();

	protected CustomerAddressApi() { }
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static CustomerAddressApi getInstance() {
		if (instance == null)
			instance = new CustomerAddressApi();
		return instance;
	}
	
	public void getCustomerPayPalExpress(ResponseHandler responseHandler, String customerId) {
        String customerUrl = AppEnvironment.getInstance().getBaseUrl() +  "customers";
		// The test reads the stored profile id, but the segment appended is the customerId
		// argument; when the profile id is null the URL stops at customers and carries only the
		// channel query.
		if(CustomerProfile.getInstance().getId() != null)
            customerUrl += "/" + customerId;

		customerUrl += appendChannel("?channel=");

		RequestManager.getInstance().getAuthorized(customerUrl, responseHandler, responseTypeName, 109, false, false, false);
		ApiLogger.getInstance().log(logTag, "customerGetPayPalExpress()", "GET", String.format("URL: %s", customerUrl));

	}
	
	public void signUpNewsletter(ResponseHandler responseHandler, String payload) {
        String customerUrl = AppEnvironment.getInstance().getBaseUrl() +  "customers/newsletter";
		customerUrl += appendChannel("?channel=");
		String contentType = null;
		// With a null payload the content type stays null when it is passed to put.
		if(payload != null)
			contentType = "application/json";
		RequestManager.getInstance().put(customerUrl, responseHandler, responseTypeName, 28, payload, contentType, false, false, false);
		ApiLogger.getInstance().log(logTag, "customerNewsletterSignup()", "POST", String.format("URL: %s PAYLOAD: %s", customerUrl, payload));
	}

	public void getPredictiveAddress2(ResponseHandler responseHandler, String retrieve) {
        String customerUrl = AppEnvironment.getInstance().getBaseUrl() +  "addresses/lookup/predict?retrieve="+retrieve;

        // Locale is added only for a non-null, non-empty version, so version en gives
        // predict?retrieve=X&locale=en&channel=<app id>; both branches append the channel, so it
        // is always the last parameter.
        if(AppEnvironment.getInstance().getVersion() != null && !"".equalsIgnoreCase(AppEnvironment.getInstance().getVersion())) {
            customerUrl += "&locale=" + AppEnvironment.getInstance().getVersion();

            customerUrl += appendChannel("&channel=");
        }
        else {
            customerUrl += appendChannel("&channel=");
        }

		RequestManager.getInstance().getAuthorized(customerUrl, responseHandler, responseTypeName, 94, false, false, false);
		ApiLogger.getInstance().log(logTag, "getPredictiveAddress()", "GET", String.format("URL: %s", customerUrl));

	}
	
	public void getPredictiveAddresses2(ResponseHandler responseHandler, String query, String lastId) {
		String customerUrl = AppEnvironment.getInstance().getBaseUrl();
		
		// Only lastId goes through RequestEncoder, and query is appended exactly as given, so the
		// caller has to pass it already encoded.
		if(lastId != null)
			customerUrl += "addresses/lookup/predict?query="+query+"&lastId="+RequestEncoder.encode(lastId);
		else
            customerUrl += "addresses/lookup/predict?query="+query;

        if(AppEnvironment.getInstance().getVersion() != null && !"".equalsIgnoreCase(AppEnvironment.getInstance().getVersion())) {
            customerUrl += "&locale=" + AppEnvironment.getInstance().getVersion();

            customerUrl += appendChannel("&channel=");
        }
        else {
            customerUrl += appendChannel("&channel=");
        }

		RequestManager.getInstance().getAuthorized(customerUrl, responseHandler, responseTypeName, 93, false, false, false);
		ApiLogger.getInstance().log(logTag, "getPredictiveAddresses()", "GET", String.format("URL: %s", customerUrl));

	}
	
	public void lookupPostcode(ResponseHandler responseHandler, String postcode, String buildingNo) {
	    
	    try {
			// URLEncoder turns spaces into +, which the replace changes to %20, so AB1 2CD becomes
			// AB1%202CD; UTF-8 is a charset every Java platform supports, so the catch is not
			// expected to run.
			postcode = URLEncoder.encode(postcode, "UTF-8"); 
			postcode = postcode.replace("+", "%20");
	    	buildingNo = URLEncoder.encode(buildingNo, "UTF-8");
			buildingNo = buildingNo.replace("+", "%20");
		} catch (UnsupportedEncodingException e2) {
			ApiLogger.logException(e2);
		}

		String customerUrl = AppEnvironment.getInstance().getBaseUrl() + "addresses/lookup?";

		customerUrl = customerUrl + "postcode=" + postcode;
		// An empty building number leaves the building parameter out of the URL altogether.
		if(buildingNo.length() > 0){
			customerUrl = customerUrl + "&building=" + buildingNo;
		}

        if(AppEnvironment.getInstance().getVersion() != null && !"".equalsIgnoreCase(AppEnvironment.getInstance().getVersion())) {
			customerUrl += "&locale=" + AppEnvironment.getInstance().getVersion();
			customerUrl += appendChannel("&channel=");
		}
		else {
			customerUrl += appendChannel("&channel=");
		}

		RequestManager.getInstance().getAuthorized(customerUrl, responseHandler, responseTypeName, 23, false, false, false);
		ApiLogger.getInstance().log(logTag, "postcodeLookup()", "GET", String.format("URL: %s", customerUrl));

	}

	/**
	 * Returns the given prefix, such as ?channel= or &channel=, followed by the app id.
	 */
	private  static String appendChannel(String strURL){
		strURL = strURL+AppEnvironment.getInstance().getAppId();
		return strURL;
	}

}
