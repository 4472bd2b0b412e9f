/*
 * Loads paged chapter lists and a terms HTML string through StoryApi, and receives both replies in
 * handleResponse as the registered ResponseHandler. Replies are routed by request id: 76 for
 * chapters and 77 for terms. Chapters from every loadMore call collect in one shared list until
 * reset clears it, and loadMore's offset moves forward one page per call. The listener and
 * callback fields hold only the most recent caller, so a reply is reported to whichever one is
 * stored when it arrives.
 */
package app.content;

import app.api.StoryApi;
import app.network.JsonResponse;
import app.network.Response2;
import app.response.CallResult;
import app.social.SocialItem;
import payment.callbacks.ResponseHandler;
import payment.callbacks.ResultListener;
import payment.callbacks.StringResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentRepository implements ResponseHandler {
    private final int ACTION_GET_CHAPTERS_ID = 76;
    private final int ACTION_GET_TERMS_ID = 77;

    /**
     * Page size and next start index; with 50, successive calls start at 0, 50, 100 and so on.
     */
    private int pageSize = 50;
    private int offset = 0;

    protected ContentRepository() {

    }

    private String termsHtml;

    /**
     * Creates the single shared instance on the first call; later calls return that same object.
     */
    public static ContentRepository getInstance() {
        if (instance == null) {
            instance = new ContentRepository();
        }
        return instance;
    }

    private static ContentRepository instance;
    private List<SocialItem> chapters;

    @Override
    public void handleResponse(Response2 response) {
        // On an error the caller of the failed request is told: the listener for chapters, the
        // string callback for terms.
        if (response.error != null) {
            if (response.requestId == ACTION_GET_CHAPTERS_ID) {
                listener.onResultReady(false, new CallResult(0, "JSON Exception"));
            } else {
                callback.onStringResult(false, null, new CallResult(0, "JSON Exception"));
            }
            return;
        }
        switch (response.requestId) {
            case ACTION_GET_CHAPTERS_ID:
                try {
                    JSONArray rows;
                    // The cast is needed because getJsonObject exists only on JsonResponse; a body
                    // that is not a JSON object, or has no chapters array, throws JSONException.
                    rows = ((JsonResponse) response).getJsonObject().getJSONArray("chapters");

                    if (chapters == null) {
                        chapters = new ArrayList<>();
                    }

                    // Each row becomes a SocialItem appended to the list; if a row throws partway
                    // through, the rows already added stay in the list.
                    for (int i = 0; i < rows.length(); i++) {
                        SocialItem match = new SocialItem(rows.getJSONObject(i));

                        chapters.add(match);
                    }

                } catch (JSONException ex) {
                    listener.onResultReady(false, new CallResult(0, "JSON Exception"));
                    return;

                }
                listener.onResultReady(true, null);
                break;
            case ACTION_GET_TERMS_ID:
                String html = "";
                try {
                    JSONObject rows;
                    rows = ((JsonResponse) response).getJsonObject().getJSONObject("config");
                    html = rows.getString("termsHTML");


                } catch (JSONException ex) {
                    callback.onStringResult(false, null,new CallResult(0, "JSON Exception"));
                    return;

                }
                callback.onStringResult(true, html,null);

                break;
        }


    }

    public List<SocialItem> getChapters() {
        return chapters;
    }

    /**
     * The offset moves forward right after the request is issued, not when the reply arrives, so
     * the next call asks for the following page.
     */
    public void loadMore(final ResultListener listener) {
        this.listener = listener;
        StoryApi.getInstance().getMyStories(this, offset, pageSize);
        offset += pageSize;
    }

    /**
     * Answers at once from termsHtml when it is set; otherwise it asks the API, and the result
     * comes back through handleResponse.
     */
    public void loadTerms(StringResultListener callback) {
        this.callback = callback;
        if (termsHtml == null)
        StoryApi.getInstance().getAppStories(this);
        else
        callback.onStringResult(true, termsHtml, null);

    }


    private ResultListener listener;
    private StringResultListener callback;

    /**
     * Clears the existing list in place rather than replacing it, so a list already returned by
     * getChapters is emptied too; the next loadMore starts again at offset 0.
     */
    public void reset() {
        offset = 0;
        if (chapters != null) {
            chapters.clear();
        }

    }
}
