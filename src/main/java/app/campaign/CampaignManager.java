/*
 * Keeps campaign state: the loaded config and its casting locations, the latest entries list, and
 * the entry being assembled from uploaded images and videos. Public methods store the caller's
 * CampaignCallback and start a request through EntryApi with this object as ResponseHandler;
 * handleResponse later matches the request code, updates state and calls the matching callback
 * method. Only one callback is held, so a newer request redirects the results of any still
 * pending. Most config readers need the app-data request (code 61) to have succeeded first.
 */
package app.campaign;

import app.api2.EntryApi;
import app.callback2.CampaignCallback;
import app.network.JsonResponse;
import app.network.Response2;
import app.response.CallResult;
import app.tracking.core.ApiLogger;
import com.jd.jdsports.faceofjd.DeliverySlot;
import payment.callbacks.ResponseHandler;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class CampaignManager implements ResponseHandler
{
    
    protected CampaignManager()
    {
        
    }
    
    /**
     * Created lazily and shared, so every getInstance caller sees the same entries, config and
     * uploaded ids.
     */
    private static CampaignManager instance;
    
    public static CampaignManager getInstance()
    {
        if (instance == null)
        {
            instance = new CampaignManager();
        }
        return instance;
    }
    
    /** The entry being put together: uploaded image and video ids collect here. */
    private CampaignEntry userEntry = new CampaignEntry(null, false);
    /**
     * Null until the first latest-entries reply, refilled in place on each later success and set
     * back to null on a failed fetch.
     */
    private List <CampaignEntry> entries;
    /**
     * Set by each public request method and read by handleResponse; a reply arriving after another
     * request has started goes to the newer callback.
     */
    private CampaignCallback callback;
    /**
     * Taken from the config's castingLocations array by parseConfig; read by isActiveForVoting and
     * getEntriesForLocale.
     */
    private JSONArray castingLocations;
    /**
     * The whole app-data reply; its "config" object and "subcampaigns" array feed the getters
     * below, which throw while it is still null.
     */
    private JSONObject config;
    /**
     * Each successful upload appends an object holding its ID to imageIds or videoIds; nothing in
     * this class empties them, so ids from earlier uploads stay on userEntry.
     */
    private JSONArray imageIds = new JSONArray();
    private JSONArray videoIds = new JSONArray();
    
    
    /**
     * On a null response calls reset; otherwise stores the JSON object and then its casting
     * locations, logging any read failure, so config can be replaced while castingLocations keeps
     * its old value.
     */
    private void parseConfig(Response2 response)
    {
        if (response == null)
        {
            reset();
        }
        else
        {
            try
            {
                config = ((JsonResponse) response).getJsonObject();
                castingLocations = config.getJSONObject("config").getJSONArray("castingLocations");
                config.getJSONObject("config").getJSONArray("castingLocations");
                config.getJSONObject("config").getJSONArray("castingLocations");
            }
            catch (Exception e)
            {
                ApiLogger.logException(e);
            }
        }
    }
    
    @Override
    public void handleResponse(Response2 response)
    {
        // A null error means the call succeeded; either way the request id picks the branch, and
        // ids with no branch are ignored.
        Error error = response.getError();
        
        if (null == error)
        {
            // 61: campaign app data
            if (response.getRequestId() == 61)
            {
                parseConfig(response);
                // Success is reported even when parseConfig logged a read failure.
                callback.onConfigLoaded(true, new CallResult(0, ""), null);
            }
            // 62: latest entries
            else if (response.getRequestId() == 62)
            {
                try
                {
                    // The list object is reused, so a reference taken from getEntries sees it
                    // cleared and refilled.
                    if (entries == null)
                    {
                        entries = new ArrayList <CampaignEntry>();
                    }
                    else
                    {
                        entries.clear();
                    }
                    
                    JSONArray arr = ((JsonResponse) response).getJsonArray();
                    
                    for (int i = 0; i < arr.length(); i++)
                    {
                        CampaignEntry entry = new CampaignEntry(arr.getJSONObject(i), false);
                        entries.add(entry);
                    }
                }
                catch (Exception e)
                {
                    ApiLogger.logException(e);
                }
                
                // If an item fails to parse, the entries before it are kept and the call still
                // reports success.
                callback.onEntriesLoaded(true, new CallResult(0, ""), null);
            }
            // 63: the user's own entry
            else if (response.getRequestId() == 63)
            {
                JSONObject json = null;
                CampaignEntry entry = null;
                
                try
                {
                    json = ((JsonResponse) response).getJsonObject();
                    JSONArray arr = json.getJSONArray("subcampaigns");
                    JSONObject subcampaignObject = arr.getJSONObject(0);
                    // Only the first subcampaign and its first user entry are read; hasUserEntered
                    // false leaves entry null.
                    boolean active = subcampaignObject.getBoolean("hasUserEntered");
                    
                    if (active)
                    {
                        JSONArray arr2 = subcampaignObject.getJSONArray("userEntries");
                        JSONObject userObject = arr2.getJSONObject(0);
                        entry = new CampaignEntry(userObject, false);
                    }
                    else
                    {
                        entry = null;
                    }
                }
                catch (Exception e)
                {
                    ApiLogger.logException(e);
                }
                // Fires with success true even after a read failure, in which case entry is null
                // and json may still hold the reply.
                callback.onUserEntryLoaded(true, entry, new CallResult(0, ""), json);
            }
            // 64: image upload
            else if (response.getRequestId() == 64)
            {
                try
                {
                    // A missing ID throws here and is only logged, so no
                    // callback fires. The width, height and URL fields fall back to 0 or "" when
                    // absent.
                    JSONObject json = ((JsonResponse) response).getJsonObject();
                    JSONObject obj = new JSONObject();
                    obj.put("ID", json.getString("ID"));
                    imageIds.put(obj);
                    userEntry.setImages(imageIds);
                    
                    // Only these four display fields are passed on to the callback, not the whole
                    // reply.
                    JSONObject obj2 = new JSONObject();
                    obj2.put("imageWidth", json.optInt("imageWidth"));
                    obj2.put("imageHeight", json.optInt("imageHeight"));
                    obj2.put("resizedImageURL", json.optString("resizedImageURL"));
                    obj2.put("retinaImageURL", json.optString("retinaImageURL"));
                    
                    callback.onImageAdded(true, new CallResult(0, ""), obj2);
                }
                catch (Exception e)
                {
                    ApiLogger.logException(e);
                }
            }
            // 96: video upload
            else if (response.getRequestId() == 96)
            {
                try
                {
                    // As with images, a missing ID ends in a logged exception and no callback.
                    JSONObject json = ((JsonResponse) response).getJsonObject();
                    JSONObject obj = new JSONObject();
                    obj.put("ID", json.getString("ID"));
                    videoIds.put(obj);
                    userEntry.setVideos(videoIds);
                    callback.onVideoAdded(true, new CallResult(0, ""), new JSONObject());
                }
                catch (Exception e)
                {
                    ApiLogger.logException(e);
                }
            }
            // 65: add entry
            else if (response.getRequestId() == 65)
            {
                JSONObject json = null;
                
                try
                {
                    json = ((JsonResponse) response).getJsonObject();
                    // The new entry is recorded in EntryRecordStore and on DeliverySlot before the
                    // callback, so both hold it when onEntryAdded runs; a read failure skips them,
                    // but success is still reported with json possibly null.
                    EntryRecord record = new EntryRecord(json);
                    EntryRecordStore.getInstance().add(record);
                    DeliverySlot.getInstance().setUserEntry(new CampaignEntry(json, false));
                }
                catch (Exception e)
                {
                    ApiLogger.logException(e);
                }
                
                callback.onEntryAdded(true, new CallResult(0, ""), json);
            }
            // 66: delete entry
            else if (response.getRequestId() == 66)
            {
                callback.onEntryDeleted(true, new CallResult(0, ""), null);
            }
            else if (response.getRequestId() == 67)
            {
                callback.onEntryUpdated(true, new CallResult(0, ""), null);
            }
            else if (response.getRequestId() == 68)
            {
                callback.onVoteSubmitted(true, new CallResult(0, ""), null);
            }
        }
        else
        {
            // Each failure passes the response message in CallResult and a null payload; a failed
            // config load goes through parseConfig(null), which calls reset.
            if (response.getRequestId() == 61)
            {
                parseConfig(null);
                callback.onConfigLoaded(false, new CallResult(0, response.getMessage()), null);
            }
            else if (response.getRequestId() == 62)
            {
                // Dropping the list makes getEntries return null until a later fetch succeeds.
                entries = null;
                callback.onEntriesLoaded(false, new CallResult(0, response.getMessage()), null);
            }
            else if (response.getRequestId() == 63)
            {
                callback.onUserEntryLoaded(false, null, new CallResult(0, response.getMessage()), null);
            }
            else if (response.getRequestId() == 64)
            {
                callback.onImageAdded(false, new CallResult(0, response.getMessage()), null);
            }
            else if (response.getRequestId() == 96)
            {
                callback.onVideoAdded(false, new CallResult(0, response.getMessage()), null);
            }
            else if (response.getRequestId() == 65)
            {
                callback.onEntryAdded(false, new CallResult(0, response.getMessage()), null);
            }
            else if (response.getRequestId() == 66)
            {
                callback.onEntryDeleted(false, new CallResult(0, response.getMessage()), null);
            }
            else if (response.getRequestId() == 67)
            {
                callback.onEntryUpdated(false, new CallResult(0, response.getMessage()), null);
            }
            else if (response.getRequestId() == 68)
            {
                callback.onVoteSubmitted(false, new CallResult(0, response.getMessage()), null);
            }
        }
    }
    
    private void reset()
    {
        
    }
    
    /**
     * Finds the casting location whose ID matches the given casting's ID and returns its
     * activeForVoting flag; a null casting, no match or a missing flag gives false. Needs
     * castingLocations from a loaded config.
     */
    public boolean isActiveForVoting(JSONObject casting)
    {
        if (casting != null)
        {
            String castingId = casting.optString("ID");
            
            try
            {
                for (int i = 0; i < castingLocations.length(); i++)
                {
                    // The parameter is reused as the loop variable; castingId was read beforehand,
                    // so each comparison still uses the caller's ID.
                    casting = castingLocations.getJSONObject(i);
                    if (casting.optString("ID").equals(castingId))
                    {
                        return casting.optBoolean("activeForVoting");
                    }
                }
            }
            catch (JSONException e)
            {
                ApiLogger.logException(e);
            }
        }
        return false;
    }
    
    /**
     * Builds the entry JSON from the given CampaignEntry and sends it as an add-entry request
     * whose reply arrives as code 65. A failure while building, such as a null gender or an
     * unloaded config for the subcampaign id, is logged and no request or callback follows.
     */
    public void submitEntry(CampaignEntry entry, CampaignCallback callback)
    {
        this.callback = callback;
        
        try
        {
            JSONObject json = new JSONObject();
            // Needs the app-data config, since the subcampaign id is read from its first
            // subcampaign.
            json.put("subcampaignID", CampaignManager.getInstance().getSubcampaignId());
            json.put("FBID", entry.getFacebookId());
            json.put("name", entry.getName());
            json.put("emailAddress", entry.getEmailAddress());
            json.put("dob", entry.getDob());
            // Location and locale are fixed values, not taken from the entry.
            json.put("location", "gb");
            json.put("locale", "en_gb");
            json.put("gender", entry.getGender().toLowerCase());
            json.put("source", "android");
            
            
            json.put("longAnswer1", entry.getLongAnswer1());
            json.put("longAnswer2", entry.getLongAnswer2());
            json.put("longAnswer3", entry.getLongAnswer3());
            json.put("longAnswer4", entry.getLongAnswer4());
            
            String menswear = entry.getShortAnswer1();
            
            if (menswear != null)
            {
                json.put("shortAnswer1", menswear);
            }
            
            json.put("shortAnswer2", entry.getShortAnswer2());
            json.put("shortAnswer3", entry.getShortAnswer3());
            json.put("shortAnswer4", entry.getShortAnswer4());
            json.put("shortAnswer5", entry.getShortAnswer5());
            json.put("images", entry.getImages());
            json.put("videos", entry.getVideos());
            json.put("optIn", entry.getOptIn());
            json.put("shoeSize", entry.getShoeSize());
            json.put("topSize", entry.getTopSize());
            json.put("bottomSize", entry.getBottomSize());
            json.put("height", entry.getHeight());
            // The entry's single video URL is sent as a one-item array.
            JSONArray videoUrlArray = new JSONArray();
            videoUrlArray.put(entry.getVideoUrl());
            json.put("videoURLs", videoUrlArray);
            json.put("talent", entry.getTalent());
            
            EntryApi.getInstance().addEntry(JSONObjectInstrumentation.toString(json), this);
        }
        catch (Exception e)
        {
            ApiLogger.logException(e);
        }
    }
    
    
    /**
     * Sends facebookId as the upload body and facebookImageType as the rotation through
     * EntryApi.uploadImage; the reply is handled as code 64, so the result arrives through
     * onImageAdded.
     */
    public void loadProfile(String facebookId, int facebookImageType, CampaignCallback callback)
    {
        this.callback = callback;
        
        try
        {
            EntryApi.getInstance().uploadImage(facebookId, facebookImageType, this);
        }
        catch (Exception e)
        {
            ApiLogger.logException(e);
        }
    }
    
    
    /**
     * Returns the casting locations open for new entries whose locale equals the given one, or an
     * empty array when none match. It returns null when the list can't be read, for example before
     * the config has loaded or when an item lacks activeForNewEntries or locale.
     */
    public JSONArray getEntriesForLocale(String locale)
    {
        JSONArray returnArray = new JSONArray();
        try
        {
            for (int i = 0; i < castingLocations.length(); i++)
            {
                JSONObject casting = castingLocations.getJSONObject(i);
                if (casting.getBoolean("activeForNewEntries"))
                {
                    if (casting.getString("locale").equals(locale))
                    {
                        returnArray.put(casting);
                    }
                }
            }
            return returnArray;
        }
        catch (Exception e)
        {
            ApiLogger.logException(e);
        }
        return null;
    }
    
    
    /**
     * Parses dob and the config cutoff date as MM/dd/yyyy. A null or empty dob passes; an
     * unparsable date or missing config fails. Otherwise dob plus 5840 days must fall before the
     * cutoff, and the age at the cutoff must be 24 or less.
     */
    public boolean isWithinCutoff(String dob)
    {
        if (dob != null && dob.length() > 0)
        {
            SimpleDateFormat dobSdf = new SimpleDateFormat("MM/dd/yyyy");
            try
            {
                Calendar c = Calendar.getInstance();
                c.setTime(dobSdf.parse(dob));
                c.add(Calendar.DATE, 5840);
                SimpleDateFormat nameddateSdf = new SimpleDateFormat("MM/dd/yyyy");
                Date additionalDob = new Date(c.getTimeInMillis());
                if (additionalDob.before(nameddateSdf.parse(getCutoffDate())))
                {
                    Calendar dobCal = Calendar.getInstance();
                    dobCal.setTime(nameddateSdf.parse(dob));
                    Calendar entryCal = Calendar.getInstance();
                    entryCal.setTime(nameddateSdf.parse(getCutoffDate()));
                    // Age at cutoff is the year difference, reduced by one when the cutoff's month
                    // and day are before the birthday's. For example, a difference of 25 with
                    // the cutoff before the birthday gives 24, which is accepted.
                    int diff = entryCal.get(Calendar.YEAR) - dobCal.get(Calendar.YEAR);
                    if (entryCal.get(Calendar.MONTH) < dobCal.get(Calendar.MONTH)
                            || (entryCal.get(Calendar.MONTH) == dobCal.get(Calendar.MONTH)
                            && entryCal.get(Calendar.DAY_OF_MONTH) < dobCal.get(Calendar.DAY_OF_MONTH)))
                    {
                        diff--;
                    }
                    if (diff <= 24)
                    {
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
                //Date was bad.
                ApiLogger.logException(e);
            }
            // Reached when either check fails or a date can't be parsed.
            return false;
        }
        
        return true;
    }
    
    public String getCutoffDate()
    {
        // optJSONObject gives null when there is no "config" object, and a null config throws; an
        // absent cutoffDate gives "", which makes the parse in isWithinCutoff fail.
        String cutoffDate = config.optJSONObject("config").optString("cutoffDate");
        return cutoffDate;
    }
    
    public void deleteEntry(CampaignEntry entry, CampaignCallback callback)
    {
        this.callback = callback;
        // The reply comes back as code 66 and reaches onEntryDeleted.
        EntryApi.getInstance().deleteEntry(entry.getEntryId(), entry.getFacebookId(), this);
    }
    
    
    public String getDeleteEntryText()
    {
        return config.optJSONObject("config").optString("deleteEntryText");
    }
    
    /**
     * Returns the live shared object, so callers fill in the same entry that upload replies
     * update.
     */
    public CampaignEntry getCurrentEntry()
    {
        return userEntry;
    }
    
    public void fetchNumberOfEntries(CampaignCallback callback)
    {
        this.callback = callback;
        // The reply, code 61, loads the config that the other getters read.
        EntryApi.getInstance().numberOfEntries(this);
    }
    
    public void fetchLatestEntries(CampaignCallback callback, String param, int limit)
    {
        this.callback = callback;
        // Always requests from index 0 with limit as the page size; the reply is code 62.
        EntryApi.getInstance().latestEntries("", "", 0, limit, this, param);
        
    }
    
    /**
     * May be null before the first successful fetch or after a failed one.
     */
    public List <CampaignEntry> getEntries()
    {
        return entries;
    }
    
    
    public String getOgDescription()
    {
        return config.optJSONObject("config").optString("ogDescription");
    }
    
    
    public String getSubcampaignId()
    {
        // Reads the ID of the first item in the "subcampaigns" array, or "" if that item has no
        // ID.
        return config.optJSONArray("subcampaigns").optJSONObject(0).optString("ID");
    }
    
    public String getTermsHtml()
    {
        return config.optJSONObject("config").optString("termsHTML");
    }
    
    public boolean isVoteOgActionEnabled()
    {
        // isNull is true both for a missing key and a JSON null, so the flag defaults to true
        // unless the config sets it.
        if (!config.optJSONObject("config").isNull("voteOGActionEnabled"))
        {
            return config.optJSONObject("config").optBoolean("voteOGActionEnabled");
        }
        else
        {
            return true;
        }
    }
    
    
}
