/*
 * Builds the profile URLs under the campaign's entries resource, for one profile, a filtered and
 * sorted page of profiles, and a vote on a profile, and passes each to RequestManager with its
 * request code and the caller's ResponseHandler. The URLs share the API URL, device id, channel
 * and api_key parts that EntryApi uses, and each request is logged through ApiLogger after it is
 * handed off.
 */
package app.api2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.config.AppEnvironment;
import app.network.RequestManager;
import app.network.ResponseParser;
import app.tracking.core.ApiLogger;
import payment.callbacks.ResponseHandler;

public class ProfileApi
{
    
    protected ProfileApi() {}
    
    private static ProfileApi instance;
    
    public static ProfileApi getInstance()
    {
        if (instance == null)
        {
            instance = new ProfileApi();
        }
        return instance;
    }
    
    
    private static final String tag = ResponseParser.class.getName();
    
    /**
     * URL-encodes a query value as UTF-8, so "red shoes" becomes "red+shoes"; if the charset were
     * refused the raw value is returned instead. Only the search text goes through it.
     */
    private static String encodeParam(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }
    
    
    public void profileRequest2(String entryId, String facebookId, ResponseHandler jdResponseHandler)
    {
        String subcampaignUrlStr = AppEnvironment.getInstance().getApiUrl() + "campaigns/" + AppEnvironment.getInstance().getDeviceId() + "/entries";
        String urlString = subcampaignUrlStr;
        
        // Without an entryId the request goes to the entries collection itself. With entryId "42"
        // and no facebookId the URL ends "entries/42?channel=...&api_key=..."; a facebookId puts
        // FBID first in the query.
        if (entryId != null)
        {
            urlString += "/" + entryId;
        }
        if (facebookId != null)
        {
            urlString += "?FBID=" + facebookId;
            urlString += "&channel=" + AppEnvironment.getInstance().getUserAgent() + "&api_key=" + AppEnvironment.getInstance().getSessionId();
        }
        else
        {
            urlString += "?channel=" + AppEnvironment.getInstance().getUserAgent() + "&api_key=" + AppEnvironment.getInstance().getSessionId();
        }
        
        // request code 70: single profile
        RequestManager.getInstance().getAuthorized(urlString, jdResponseHandler, tag, 70, false, false, false);
        ApiLogger.getInstance().log("FaceJDProfilesAPI", "profileRequest()", "GET", String.format("URL: %s", urlString));
    }
    
    
    public void profilesRequest2(String location, String locale, String talent, String searchString, int fromIndex, int pageSize, String sortField, String sortOrder, ResponseHandler jdResponseHandler)
    {
        String subcampaignUrlStr = AppEnvironment.getInstance().getApiUrl() + "campaigns/" + AppEnvironment.getInstance().getDeviceId() + "/entries";
        String urlStr = subcampaignUrlStr + "?from=" + fromIndex + "&max=" + pageSize;
        
        if (talent != null && talent.length() > 0)
        {
            urlStr += "&talent=" + talent;
        }
        
        if (searchString != null && searchString.length() > 0)
        {
            urlStr += "&q=" + encodeParam(searchString);
        }
        
        // order is only sent together with sort and defaults to asc; fromIndex 20, pageSize 10 and
        // sortField "name" with no order gives
        // "?from=20&max=10&sort=name&order=asc&showMetaData=1&channel=...".
        if (sortField != null && sortField.length() > 0)
        {
            urlStr += "&sort=" + sortField;
            
            if (sortOrder != null && sortOrder.length() > 0)
            {
                urlStr += "&order=" + sortOrder;
            }
            else
            {
                urlStr += "&order=asc";
            }
        }
        
        // Unlike talent, search and sort, location is added whenever it is non-null, so an empty
        // string still sends "&location=".
        if (location != null)
        {
            urlStr += "&location=" + location;
        }
        
        urlStr += "&showMetaData=1";
        String urlString = urlStr + "&channel=" + AppEnvironment.getInstance().getUserAgent() + "&api_key=" + AppEnvironment.getInstance().getSessionId();
        // request code 69: profile list
        RequestManager.getInstance().getAuthorized(urlString, jdResponseHandler, tag, 69, false, false, false);
        ApiLogger.getInstance().log("FaceJDProfilesAPI", "profilesRequest()", "GET", String.format("URL: %s", urlString));
    }
    
    
    public void profileVote(String entryId, String message, ResponseHandler jdResponseHandler)
    {
        String subcampaignUrlStr = AppEnvironment.getInstance().getApiUrl() + "campaigns/" + AppEnvironment.getInstance().getDeviceId() + "/entries";
        String urlString = subcampaignUrlStr;
        
        // With a null entryId the URL stays the bare entries address, with no channel or api_key;
        // otherwise it targets that entry's votes.
        if (entryId != null)
        {
            String urlStr = subcampaignUrlStr + "/" + entryId + "/votes";
            urlString = urlStr + "?channel=" + AppEnvironment.getInstance().getUserAgent() + "&api_key=" + AppEnvironment.getInstance().getSessionId();
        }
        
        String payload = message;
        // The vote message always goes as JSON.
        String contentType = "application/json";
        // request code 71: vote
        RequestManager.getInstance().put(urlString, jdResponseHandler, tag, 71, payload, contentType, false, false, false);
        ApiLogger.getInstance().log("FaceJDProfilesAPI", "profileRequest()", "POST", String.format("URL: %s PAYLOAD: %s", urlString, message));
    }
    
}
