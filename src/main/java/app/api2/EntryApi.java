/*
 * Builds the campaign API URLs for adding, deleting and listing entries, uploading images and
 * fetching campaign app data, then hands each to the shared RequestManager with a numeric request
 * code and the caller's ResponseHandler. Every URL starts from AppEnvironment's API URL plus
 * "campaigns/" and the device id, and ends with a channel parameter set to the user agent and an
 * api_key parameter set to the session id. Results arrive later through the handler, which tells
 * requests apart by that code. Each method logs the request through ApiLogger after handing it
 * off.
 */
package app.api2;

import app.config.AppEnvironment;
import app.network.RequestManager;
import app.network.ResponseParser;
import app.tracking.core.ApiLogger;
import payment.callbacks.ResponseHandler;

public class EntryApi
{
    protected EntryApi() {}
    
    
    /**
     * Created lazily on the first getInstance call and shared by every caller afterwards.
     */
    private static EntryApi instance;
    
    public static EntryApi getInstance()
    {
        if (instance == null)
        {
            instance = new EntryApi();
        }
        return instance;
    }
    
    
    /**
     * Passed to RequestManager with every request; it holds ResponseParser's class name.
     */
    private static final String tag = ResponseParser.class.getName();
    
    
    /**
     * Add an entry
     * 
     * @param message, in JSON
     * @param responseHandler
     */
    public void addEntry(String message, ResponseHandler responseHandler)
    {
        String subcampaignUrlStr = AppEnvironment.getInstance().getApiUrl() + "campaigns/" + AppEnvironment.getInstance().getDeviceId() + "/entries";
        String urlString = subcampaignUrlStr + "?channel=" + AppEnvironment.getInstance().getUserAgent() + "&api_key=" + AppEnvironment.getInstance().getSessionId();
        String payload = null;
        String contentType = null;
        
        // A null message sends no body and no content type; otherwise the JSON text goes as
        // application/json.
        if (message != null)
        {
            payload = message;
            contentType = "application/json";
        }
        
        // request code 65: add entry
        RequestManager.getInstance().put(urlString, responseHandler, tag, 65, payload, contentType, false, false, false);
        ApiLogger.getInstance().log("FaceJDAPI", "faceJDEntryAddRequest()", "POST", String.format("URL: %s PAYLOAD: %s", urlString, message));
    }
    
    /**
     * Upload an entry image
     * 
     * @param message
     * @param rotationType
     * @param responseHandler
     */
    public void uploadImage(String message, int rotationType, ResponseHandler responseHandler)
    {
        String subcampaignUrlStr = AppEnvironment.getInstance().getApiUrl() + "campaigns/" + AppEnvironment.getInstance().getDeviceId() + "/images";
        String urlString = "";
        
        // A non-zero rotationType is sent as the rotate parameter, so 90 gives
        // "?rotate=90&channel=..."; zero sends skipChecks=1 instead, so the two parameters never
        // appear together.
        if (rotationType != 0)
        {
            urlString = subcampaignUrlStr + "?rotate=" + rotationType + "&channel=" + AppEnvironment.getInstance().getUserAgent() + "&api_key=" + AppEnvironment.getInstance().getSessionId();
        }
        else
        {
            urlString = subcampaignUrlStr + "?skipChecks=1&channel=" + AppEnvironment.getInstance().getUserAgent() + "&api_key=" + AppEnvironment.getInstance().getSessionId();
        }
        
        // The message is sent as the body unchanged, with no content type set.
        String payload = message;
        String contentType = null;
        // request code 64: image upload
        RequestManager.getInstance().put(urlString, responseHandler, tag, 64, payload, contentType, false, false, false);
        ApiLogger.getInstance().log("FaceJDAPI", "faceJDEntryUploadImageRequest()", "UPLOADIMAGE", String.format("URL: %s PAYLOAD: %s", urlString, message));
    }
    
    /**
     * Delete an entry
     * 
     * @param IMAGEID
     * @param FBID
     * @param jdResponseHandler
     */
    public void deleteEntry(String IMAGEID, String FBID, ResponseHandler jdResponseHandler)
    {
        String subcampaignUrlStr = AppEnvironment.getInstance().getApiUrl() + "campaigns/" + AppEnvironment.getInstance().getDeviceId() + "/entries";
        // Path and query become entries/IMAGEID?FBID=FBID&channel=...&api_key=..., with both ids
        // inserted as given.
        String urlStr = subcampaignUrlStr + "/" + IMAGEID;
        urlStr += "?FBID=" + FBID;
        String urlString = urlStr + "&channel=" + AppEnvironment.getInstance().getUserAgent() + "&api_key=" + AppEnvironment.getInstance().getSessionId();
        // request code 66: delete entry
        RequestManager.getInstance().get(urlString, jdResponseHandler, tag, 66, null, null, false, false);
        ApiLogger.getInstance().log("FaceJDAPI", "faceJDEntryAddRequest()", "DELETE", String.format("URL: %s", urlString));
    }
    
    /**
     * Retrieve latest entries
     * 
     * @param from
     * @param max
     * @param jdResponseHandler
     */
    public void latestEntries(String value1, String value2, int from, int max, ResponseHandler jdResponseHandler, String joinParam)
    {
        String subcampaignUrlStr = AppEnvironment.getInstance().getApiUrl() + "campaigns/" + AppEnvironment.getInstance().getDeviceId() + "/entries";
        // from and max select a page of entries; from 0 and max 20 gives
        // "?from=0&max=20&channel=...".
        subcampaignUrlStr += "?from=" + from + "&max=" + max;
        String urlString = subcampaignUrlStr + "&channel=" + AppEnvironment.getInstance().getUserAgent() + "&api_key=" + AppEnvironment.getInstance().getSessionId();
        // request code 62: latest entries
        RequestManager.getInstance().getAuthorized(urlString, jdResponseHandler, tag, 62, false, false, false);
        ApiLogger.getInstance().log("FaceJDAPI", "latestEntriesRequest()", "GET", String.format("URL: %s", urlString));
    }
    
    /**
     * Fetch the campaign app data
     * 
     * @param responseHandler
     */
    public void numberOfEntries(ResponseHandler responseHandler)
    {
        // Reads the campaign's app resource; CampaignManager stores the reply to code 61 as its
        // config.
        String subcampaignUrlStr = AppEnvironment.getInstance().getApiUrl() + "campaigns/" + AppEnvironment.getInstance().getDeviceId() + "/app";
        String urlString = subcampaignUrlStr + "?channel=" + AppEnvironment.getInstance().getUserAgent() + "&api_key=" + AppEnvironment.getInstance().getSessionId();
        // request code 61: campaign app data
        RequestManager.getInstance().getAuthorized(urlString, responseHandler, tag, 61, false, false, false);
        ApiLogger.getInstance().log("FaceJDAPI", "faceJDNumberEntries()", "GET", String.format("URL: %s", urlString));
    }
    
}
