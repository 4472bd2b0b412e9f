/*
 * Holds the customer profile as one shared object and turns server responses into profile state
 * and listener callbacks. Request methods store the OrderListener or ListListener they are given
 * and pass this object to CustomerAddressApi, which later calls handleResponse. That method picks
 * a branch by request id, refreshes the profile, cards or pending array, and reports through the
 * stored listener. On load the address array is turned into CustomerAddress objects and removed
 * from profileJson, and buildJson puts the current list back. Listener fields are replaced by
 * whichever request ran last, so one listener of each kind is served at a time.
 */
package app.customer.account2;

import app.api.CustomerAddressApi;
import app.network.JsonResponse;
import app.network.Response2;
import app.response.CallResult;
import app.response.HttpError;
import app.tracking.core.ApiLogger;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.privirio.meshcommercesdk.retrofit.model.customer.CardListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import payment.callbacks.ListListener;
import payment.callbacks.OrderListener;
import payment.callbacks.ResponseHandler;

/**
 * Implements ResponseHandler so CustomerAddressApi can deliver results back to it. The matching
 * listener field must be set by a request method before its response arrives.
 */
@Instrumented
public class CustomerProfile implements ResponseHandler {


    /**
     * Created on the first getInstance call and held in a static field, so profile state outlives
     * any one caller.
     */
    private static CustomerProfile instance;
    /**
     * Parsed addresses in server order. The list is null after a null profile is loaded;
     * addAddress then starts a new list, but getAddressCount cannot be used until it does.
     */
    private ArrayList<CustomerAddress> addresses = new ArrayList<CustomerAddress>();
    /**
     * Profile fields without the address array, which loadProfile and parseProfile remove.
     */
    private JSONObject profileJson = new JSONObject();
    /**
     * Either the raw array from the last load or, when none was loaded, a cache built by the first
     * getAddressesJson call.
     */
    private JSONArray addressesJson;
    /**
     * Receives results for the profile, card and account requests. Each request method overwrites
     * it, so only the latest caller is told.
     */
    private OrderListener view;
    /**
     * Receives address search results for request ids 93 and 94. It is null after clearCallback,
     * and those results are then dropped.
     */
    private ListListener callback;
    /**
     * Set from the response to request id 23.
     */
    private JSONArray pendingArray;
    /**
     * This URL and the one below are re-read on each profile load, and each is null when the
     * profile lacks it or holds JSON null.
     */
    private String marketingPreferencesUrl;
    private String marketingCancellationUrl;
    /**
     * Changed in place (cleared and refilled) by setCards and by card responses, so a list
     * obtained earlier from getCards sees the new contents.
     */
    private List<CardInfo> cards = new ArrayList<>();

    protected CustomerProfile() {

    }

    /**
     * Returns the one shared profile, creating it empty on the first call.
     */
    public static CustomerProfile getInstance() {
        if (instance == null) {
            instance = new CustomerProfile();
        }
        return instance;
    }

    /**
     * The given object becomes profileJson itself, so the caller's JSON loses its "addresses" key.
     * A null argument resets to an empty profile with addresses set to null.
     */
    public void loadProfile(JSONObject json, boolean flush) {
        if (json != null) {
            try {
                profileJson = json;
                if (profileJson.optJSONArray("addresses") != null) {
                    addresses = new ArrayList<>();
                    addressesJson = profileJson.getJSONArray("addresses");
                    JSONObject addrJson;
                    for (int i = 0; i < addressesJson.length(); i++) {
                        addrJson = addressesJson.getJSONObject(i);
                        // getBoolean throws if an address lacks isPrimaryAddress. The catch then
                        // ends the load with only the earlier addresses kept and the marketing
                        // URLs left as they were.
                        boolean shipping = addrJson.getBoolean("isPrimaryAddress");
                        CustomerAddress addrObj = new CustomerAddress();
                        // Passing true copies the id, and firstNameOnly false keeps both names.
                        addrObj.populate(addrJson, true, shipping, false);
                        addresses.add(addrObj);
                    }
                    // Putting a null value removes the key in org.json, so profileJson no longer
                    // carries the array; addressesJson still holds it.
                    profileJson.put("addresses", null);
                }
                // isNull is true both for a missing key and for JSON null, so either case clears
                // the stored URL.
                if (profileJson.isNull("marketingCancellationURL") == false) {
                    marketingCancellationUrl = profileJson.optString("marketingCancellationURL");
                } else {
                    marketingCancellationUrl = null;
                }
                if (profileJson.isNull("marketingPreferencesURL") == false) {
                    marketingPreferencesUrl = profileJson.optString("marketingPreferencesURL");
                } else {
                    marketingPreferencesUrl = null;
                }

            } catch (Exception e) {
                ApiLogger.logException(e);
            }
        } else {
            profileJson = new JSONObject();
            addresses = null;
        }
    }

    /**
     * Address results that arrive afterwards are discarded, since both address branches check
     * callback for null.
     */
    public void clearCallback() {
        callback = null;
    }

    public void clearAddresses() {
        try {
            addresses = new ArrayList<>();
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
    }

    public void setCards(CardListResponse response) {

        // The stored cards change only when getCards() is non-null. Otherwise the previous cards are
        // kept.
        if (response.getCards() != null) {
            if (cards == null) {
                cards = new ArrayList<>();
            } else {
                cards.clear();
            }
            cards.addAll(response.getCards());
        }
    }

    public void setPendingArray(JSONArray array) {
        pendingArray = array;
    }

    public void setProfileJson(JSONObject json) {
        profileJson = json;
    }

    public JSONArray getPendingArray() {
        return pendingArray;
    }

    public JSONObject buildJson() {
        // saveJson is profileJson itself, so this writes addresses, phone and email into the
        // stored profile rather than into a copy. Each address goes in as its live JSONObject.
        JSONObject saveJson = profileJson;
        try {
            // When addresses is null, any existing addresses key is left as it is.
            if (addresses != null) {
                JSONArray addressArray = new JSONArray();
                for (CustomerAddress address : addresses) {
                    addressArray.put(address.toJson());
                }
                saveJson.put("addresses", addressArray);
            }

            if (saveJson != null) {
                // A missing or JSON-null phone or email becomes "", so both keys are present in
                // the result.
                if (saveJson.isNull("phone")) {
                    saveJson.put("phone", "");
                }
                if (saveJson.isNull("email")) {
                    saveJson.put("email", "");
                }
            }
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return saveJson;
    }

    /**
     * Writes into and returns the caller's object. isGuest is true when the profile has no such
     * key.
     */
    public JSONObject addGuestFlags(JSONObject json) {
        try {
            json.put("isGuest", isGuest());
            json.put("title", "");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return json;

    }

    // Dispatches on the request id of the completed call.
    @Override
    public void handleResponse(Response2 responseDTO) {
        Error error = responseDTO.error;
        // A null error is success. These branches report true, mostly with CallResult(0, null).
        if (error == null) {
            if (responseDTO.requestId == 23) {
                try {
                    // A cast or read failure here is only logged, and onPollComplete below still
                    // reports true.
                    setPendingArray(((JsonResponse) responseDTO).getJsonArray());
                } catch (Exception e) {
                    ApiLogger.logException(e);
                }
                view.onPollComplete(true, new CallResult(0, null), null);
            } else if (responseDTO.requestId == 18) {
                // Ids 18, 20, 109, 21, 24 and 26 all refresh the profile from the response body
                // before notifying. parseProfile only logs its failures, so these branches still
                // report true.
                parseProfile(responseDTO);
                view.onLoadComplete(true, new CallResult(0, null), null);
            } else if (responseDTO.requestId == 20) {
                parseProfile(responseDTO);
                view.onLoadComplete(true, new CallResult(0, null), null);
            } else if (responseDTO.requestId == 109) {
                parseProfile(responseDTO);
                view.onCloseComplete(true, new CallResult(0, null));
            } else if (responseDTO.requestId == 21) {
                parseProfile(responseDTO);
                view.onSearchComplete(true, new CallResult(0, null), null);
            } else if (responseDTO.requestId == 24) {
                parseProfile(responseDTO);
                view.onCreateComplete(true, new CallResult(0, null), null);
            } else if (responseDTO.requestId == 26) {
                parseProfile(responseDTO);
                view.onCallComplete(true, new CallResult(0, null), null);
            } else if (responseDTO.requestId == 28) {
                view.onInitComplete(true, null);
            } else if (responseDTO.requestId == 27) {
                view.onBindComplete(true, new CallResult(0, null), null);
            } else if (responseDTO.requestId == 90) {
                try {
                    JSONObject response = ((JsonResponse) responseDTO).getJsonObject();
                    // Cards are cleared only when the response has a non-null "cards" entry;
                    // otherwise the existing list stays. A failure partway leaves the cards read
                    // so far and reports false.
                    if (!response.isNull("cards")) {
                        cards.clear();
                        JSONArray cardArray = response.getJSONArray("cards");
                        JSONObject cardObject;
                        CardInfo cardInfo;

                        String id, type, number, date;

                        for (int i = 0; i < cardArray.length(); i++) {
                            cardObject = cardArray.getJSONObject(i);
                            // Each card field becomes null when it is missing or JSON null.
                            if (!cardObject.isNull("ID")) {
                                id = cardObject.getString("ID");
                            } else {
                                id = null;
                            }
                            if (!cardObject.isNull("type")) {
                                type = cardObject.getString("type");
                            } else {
                                type = null;
                            }
                            if (!cardObject.isNull("cardNumber")) {
                                number = cardObject.getString("cardNumber");
                            } else {
                                number = null;
                            }
                            if (!cardObject.isNull("expiryDate")) {
                                date = cardObject.getString("expiryDate");
                            } else {
                                date = null;
                            }
                            cardInfo = new CardInfo(id, type, number, date);
                            cards.add(cardInfo);
                        }
                    }
                    view.onReleaseComplete(true, new CallResult(0, null));
                } catch (Exception e) {
                    ApiLogger.logException(e);
                    view.onReleaseComplete(false, null);
                }
            } else if (responseDTO.requestId == 91) {

                try {
                    // Same parsing as request 90, but a failure is not logged and is reported
                    // through onHoldComplete.
                    JSONObject response = ((JsonResponse) responseDTO).getJsonObject();
                    if (!response.isNull("cards")) {
                        cards.clear();
                        JSONArray cardArray = response.getJSONArray("cards");
                        JSONObject cardObject;
                        CardInfo cardInfo;

                        String id, type, number, date;

                        for (int i = 0; i < cardArray.length(); i++) {
                            cardObject = cardArray.getJSONObject(i);
                            if (!cardObject.isNull("ID")) {
                                id = cardObject.getString("ID");
                            } else {
                                id = null;
                            }
                            if (!cardObject.isNull("type")) {
                                type = cardObject.getString("type");
                            } else {
                                type = null;
                            }
                            if (!cardObject.isNull("cardNumber")) {
                                number = cardObject.getString("cardNumber");
                            } else {
                                number = null;
                            }
                            if (!cardObject.isNull("expiryDate")) {
                                date = cardObject.getString("expiryDate");
                            } else {
                                date = null;
                            }
                            cardInfo = new CardInfo(id, type, number, date);
                            cards.add(cardInfo);
                        }
                    }
                    view.onHoldComplete(true, null);

                } catch (Exception e) {

                    view.onHoldComplete(false, null);
                }

            } else if (responseDTO.requestId == 93) {
                AddressSummary addressSummary;
                // A local list that shadows the addresses field, so search results never touch the
                // profile's stored addresses.
                List<AddressSummary> addresses = new ArrayList<>();
                JSONObject addressObject;
                JSONArray addressArray;

                String AddressID;
                String AddressString;
                // link is reset for every entry, so an entry without links never inherits the
                // previous entry's rel.
                String link = null;

                try {
                    JsonResponse response = ((JsonResponse) responseDTO);
                    addressArray = response.getJsonArray();
                    for (int i = 0; i < addressArray.length(); i++) {
                        addressObject = addressArray.getJSONObject(i);

                        AddressID = (addressObject.isNull("ID")==false?addressObject.getString("ID"):null);

                        JSONArray linksArray = (addressObject.isNull("links")==false?addressObject.getJSONArray("links"):null);
                        if (linksArray != null) {
                            // Only the first link's rel is kept. An empty links array throws here,
                            // and the whole list is reported as failed.
                            link = linksArray.getJSONObject(0).getString("rel");
                        } else {
                            link = null;
                        }
                        AddressString = (addressObject.isNull("addressString")==false?addressObject.getString("addressString"):null);

                        AddressBuilder addressBuilder = new AddressBuilder();
                        addressBuilder.setId(AddressID);
                        addressBuilder.setAddressString(AddressString);
                        addressBuilder.setRel(link);
                        addressSummary = addressBuilder.build();

                        addresses.add(addressSummary);
                    }
                    // With no callback registered, the summaries are built and then dropped.
                    if (callback != null) {
                        callback.onListLoaded(true, addresses);
                    }
                } catch (Exception e) {

                    if (callback != null) {
                        callback.onListLoaded(false, null);
                    }
                }

            } else if (responseDTO.requestId == 94) {
                try {

                    JsonResponse response = ((JsonResponse) responseDTO);
                    JSONArray addressArray = response.getJsonArray();
                    // Only the first element is read. An empty array throws and is reported as
                    // onItemLoaded(false, null).
                    JSONObject addressObject = addressArray.getJSONObject(0);

                    // Each field is null when it is missing or JSON null. The summary's id, label,
                    // address string and rel stay null.
                    String address1 = (addressObject.isNull("address1")? null:addressObject.getString("address1"));
                    String address2 = (addressObject.isNull("address2")? null:addressObject.getString("address2"));
                    String town = (addressObject.isNull("town")?null:addressObject.getString("town"));
                    String county = (addressObject.isNull("county")? null:addressObject.getString("county"));
                    String country = (addressObject.isNull("country")? null:addressObject.getString("country"));
                    String postcode = (addressObject.isNull("postcode")?null:addressObject.getString("postcode"));
                    String locale = (addressObject.isNull("locale")? null:addressObject.getString("locale"));

                    AddressBuilder addressBuilder = new AddressBuilder();
                    addressBuilder.setAddress1(address1);
                    addressBuilder.setAddress2(address2);
                    addressBuilder.setTown(town);
                    addressBuilder.setCounty(county);
                    addressBuilder.setCountry(country);
                    addressBuilder.setPostcode(postcode);
                    addressBuilder.setLocale(locale);
                    AddressSummary summary = addressBuilder.build();
                    if (callback != null) {
                        callback.onItemLoaded(true, summary);
                    }

                } catch (Exception e) {
                    if (callback != null) {
                        callback.onItemLoaded(false, null);
                    }

                }
            }
        } else {
            HttpError httpError;
            // A status code is available only when the error is an HttpError; any other error is
            // handled as having none.
            if (error instanceof HttpError) {
                httpError = (HttpError) error;
            } else {
                httpError = null;
            }
            // A 403 is reported on its own, whatever the request was.
            if (httpError != null && httpError.getStatusCode() == 403) {
                view.onReset();
            } else {
                // Except for ids 18 and 28, the code in each failing CallResult is fixed per
                // request id rather than read from the error. For example, a failed 24 reports 404
                // whatever the server returned.
                if (responseDTO.requestId == 23) {
                    view.onPollComplete(false, new CallResult(0, responseDTO.getMessage()), null);
                } else if (responseDTO.requestId == 18) {
                    // Request 18 passes a 409 through and maps every other status to 400.
                    if (httpError != null && httpError.getStatusCode() == 409) {
                        view.onLoadComplete(false, new CallResult(409, responseDTO.getMessage()), null);
                    } else {
                        view.onLoadComplete(false, new CallResult(400, responseDTO.getMessage()), null);
                    }
                } else if (responseDTO.requestId == 21) {
                    view.onSearchComplete(false, new CallResult(409, responseDTO.getMessage()), null);
                } else if (responseDTO.requestId == 24) {
                    view.onCreateComplete(false, new CallResult(404, responseDTO.getMessage()), null);
                } else if (responseDTO.requestId == 26) {
                    view.onCallComplete(false, new CallResult(401, responseDTO.getMessage()), null);
                } else if (responseDTO.requestId == 28) {
                    // Request 28 carries the real status, or 0 when the error is not an HttpError.
                    view.onInitComplete(false, new CallResult(httpError != null ? httpError.getStatusCode() : 0, responseDTO.getMessage()));
                } else if (responseDTO.requestId == 27) {
                    view.onBindComplete(false, new CallResult(409, responseDTO.getMessage()), null);
                } else if (responseDTO.requestId == 90) {
                    view.onReleaseComplete(false, new CallResult(0, responseDTO.getMessage()));
                } else if (responseDTO.requestId == 91) {
                    view.onHoldComplete(false, new CallResult(0, responseDTO.getMessage()));
                } else if (responseDTO.requestId == 93) {
                    if (callback != null) {
                        callback.onListLoaded(false, null);
                    }
                } else if (responseDTO.requestId == 94) {
                    if (callback != null) {
                        callback.onItemLoaded(false, null);
                    }

                }
            }

        }
    }

    /**
     * Starts a fresh list when addresses is null, as after a null profile load. addressesJson is
     * not updated here.
     */
    public void addAddress(CustomerAddress addr) {
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        addresses.add(addr);
    }

    public CustomerAddress getAddress(int position) {
        try {
            // An out-of-range position or a null list is logged and gives null.
            return addresses.get(position);
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    public int getAddressCount() {
        // Requires addresses to be non-null, which it is not after a null profile load.
        return addresses.size();
    }

    /**
     * Returns the first address in list order whose flag is true. Addresses without the flag count
     * as false.
     */
    public CustomerAddress getPrimaryBillingAddress() {
        if (addresses != null) {
            for (CustomerAddress addr : addresses) {
                if (addr.isPrimaryBillingAddress()) {
                    return addr;
                }
            }
        }
        return null;
    }

    /**
     * optString gives "" when the id is missing, so the result is null only when profileJson is
     * null. hasId relies on this by checking the length.
     */
    public String getId() {
        if (profileJson != null) {
            try {
                return profileJson.optString("id");
            } catch (Exception e) {
                ApiLogger.logException(e);
            }
        }
        return null;
    }

    /**
     * getString throws on a missing key; that is logged and gives null.
     */
    public String getDateOfBirth() {
        try {
            return profileJson.getString("dateOfBirth");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;

    }

    public CustomerAddress getPrimaryAddress() {
        if (addresses != null) {
            for (CustomerAddress addr : addresses) {
                if (addr.isPrimaryAddress()) {
                    return addr;
                }
            }
        }
        return null;
    }

    /**
     * Null when the email is missing or JSON null.
     */
    public String getEmail() {
        try {
            if (profileJson.isNull("email") == false) {
                return profileJson.getString("email");
            }
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }


    public String getFirstName() {
        if (profileJson != null)
            try {
                return (profileJson.isNull("firstName") ? null : profileJson.getString("firstName"));
            } catch (JSONException e) {
                ApiLogger.logException(e);
            }
        return null;

    }

    public JSONArray getAddressesJson() {
        // The array is rebuilt only while it is null, so addresses added later with addAddress are
        // not in it once it has been set.
        if (addressesJson == null && addresses != null) {
            addressesJson = new JSONArray();
            for (CustomerAddress address : addresses) {
                addressesJson.put(address.toJson());
            }
        }
        return addressesJson;
    }

    public void fetchProfile(String payload, OrderListener view) {
        // view is stored before the request is sent, so handleResponse can report the result to
        // it.
        this.view = view;

        CustomerAddressApi.getInstance().getCustomerPayPalExpress(this, payload);
    }

    /**
     * Null when there is no profile or no loyalty object, or when it fails to parse. Missing flags
     * read as false and missing dates as null.
     */
    public LoyaltyInfo getLoyalty() {
        LoyaltyInfo info = null;

        if (profileJson != null) {
            if (profileJson.isNull("loyalty") == false) {
                try {
                    JSONObject jsonObject = profileJson.getJSONObject("loyalty");

                    boolean loyaltyMember = (jsonObject.isNull("enrolled") == false ? jsonObject.getBoolean("enrolled") : false);
                    boolean autoRenew = (jsonObject.isNull("autoRenew") == false ? jsonObject.getBoolean("autoRenew") : false);
                    String startDate = (jsonObject.isNull("startDate") == false ? jsonObject.getString("startDate") : null);
                    String expiryDate = (jsonObject.isNull("expiryDate") == false ? jsonObject.getString("expiryDate") : null);
                    info = new LoyaltyInfo(loyaltyMember, autoRenew, startDate, expiryDate);

                } catch (JSONException e) {
                    ApiLogger.logException(e);
                }
            }
        }
        return info;
    }

    public void fetchAddresses(ListListener callback, String addressSearchData) {
        // The listener is kept for the address branches of handleResponse. A second call before
        // the first reply replaces it, so both replies go to the newer listener.
        this.callback = callback;

        CustomerAddressApi.getInstance().getPredictiveAddress2(this, addressSearchData);
    }

    public void fetchAddressesFiltered(ListListener callback, String addressSearchData, String count) {
        this.callback = callback;
        CustomerAddressApi.getInstance().getPredictiveAddresses2(this, addressSearchData, count);
    }


    public List<CardInfo> getCards() {
        return cards;
    }

    public String getMarketingCancellationUrl() {
        return marketingCancellationUrl;
    }

    public String getMarketingPreferencesUrl() {
        return marketingPreferencesUrl;
    }

    /**
     * Defaults to true when the key is absent. With the key present, a value that isn't a boolean
     * reads as false.
     */
    public boolean isGuest() {
        boolean result=true;
        try {
            if (profileJson.has("isGuest")) {
                result = profileJson.optBoolean("isGuest");
            }
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return result;
    }

    /**
     * True only for a non-empty id. A profile without an id gets "" from getId, so this returns
     * false.
     */
    public boolean hasId() {
        String id = getId();
        return id != null && id.length() > 0;
    }

    public String getLastName() {
        if (profileJson != null) {
            try {
                return (profileJson.isNull("lastName") ? null : profileJson.getString("lastName"));
            } catch (Exception e) {
                ApiLogger.logException(e);
            }

        }
        return null;
    }

    public void changePassword(String formerPassword, String newPassword, OrderListener view) {
        // Stores view first, then hands both values to CustomerAddressApi with this object as the
        // response handler.
        this.view = view;

        CustomerAddressApi.getInstance().lookupPostcode(this, formerPassword, newPassword);

    }


    public void updateEmail(String value, OrderListener view) {

        this.view = view;
        try {
            // The body is the one-key object {"email": value}. If building it fails, the error is
            // logged, no request is sent and view gets no callback.
            JSONObject object = new JSONObject();
            object.put("email", value);
            CustomerAddressApi.getInstance().signUpNewsletter(this, JSONObjectInstrumentation.toString(object));
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
    }

    public String getPhone() {
        try {
            return profileJson.getString("phone");
        } catch (Exception e) {
            ApiLogger.logException(e);
        }
        return null;
    }

    /**
     * Mirrors loadProfile but takes the profile from a JsonResponse. A response of another type
     * fails the cast before profileJson is replaced, so the failure is logged and state is
     * unchanged. A null response resets to an empty profile with addresses set to null.
     */
    public void parseProfile(Response2 responseDTO) {
        if (responseDTO != null) {
            try {

                profileJson = ((JsonResponse) responseDTO).getJsonObject();
                if (profileJson.optJSONArray("addresses") != null) {
                    addresses = new ArrayList<>();
                    addressesJson = profileJson.getJSONArray("addresses");
                    JSONObject addrJson;
                    for (int i = 0; i < addressesJson.length(); i++) {
                        addrJson = addressesJson.getJSONObject(i);
                        boolean shipping = addrJson.getBoolean("isPrimaryAddress");
                        CustomerAddress addrObj = new CustomerAddress();
                        addrObj.populate(addrJson, true, shipping, false);
                        addresses.add(addrObj);
                    }
                    profileJson.put("addresses", null);
                }
                if (profileJson.isNull("marketingCancellationURL") == false) {
                    marketingCancellationUrl = profileJson.optString("marketingCancellationURL");
                } else {
                    marketingCancellationUrl = null;
                }
                if (profileJson.isNull("marketingPreferencesURL") == false) {
                    marketingPreferencesUrl = profileJson.optString("marketingPreferencesURL");
                } else {
                    marketingPreferencesUrl = null;
                }

            } catch (Exception e) {
                ApiLogger.logException(e);
            }
        } else {
            profileJson = new JSONObject();
            addresses = null;
        }

    }


}
