/*
 * Keeps one campaign's loaded chapters, the next page number and the single request in flight.
 * loadChapters replaces any pending request, and its callback extends the list and advances the
 * page only on a successful reply.
 */
package lib.social.sdk.wall.data.source.chapters;

import com.jd.mesh.social.retrofit.model.classes.Chapter;
import com.jd.mesh.social.retrofit.model.classes.ChapterPage;

import java.util.ArrayList;
import java.util.List;

import lib.social.sdk.wall.client.SocialWallClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The wall of one campaign: each loadChapters fetches the next page and appends it to the chapters
 * loaded so far. After unsubscribe no callback is delivered.
 */
public class SocialWallModel implements SocialWallDataSource {
    private final String campaign;
    private final List<Chapter> chapters = new ArrayList<>();
    /**
     * Advances only after a successful reply, so a failed or cancelled page is requested again on
     * the next load.
     */
    private int nextPage = 1;
    private boolean morePages = true;
    private Call<ChapterPage> pending;

    public SocialWallModel(String campaign) {
        this.campaign = campaign;
    }

    @Override
    public void loadChapters(final ChaptersCallback callback) {
        if (pending != null) {
            // Cancelling the earlier request drops its result, because its callbacks check
            // isCanceled and return, so only the latest caller hears back.
            pending.cancel();
        }
        pending = SocialWallClient.create().getChapters(campaign, nextPage);
        pending.enqueue(new Callback<ChapterPage>() {
            @Override
            public void onResponse(Call<ChapterPage> call, Response<ChapterPage> response) {
                // A cancel can race with a reply already being delivered; this check keeps such a
                // reply out of the list.
                if (call.isCanceled()) {
                    return;
                }
                String error = null;
                if (response.isSuccessful() && response.body() != null) {
                    // A null chapter list adds nothing, but the page still counts as loaded and
                    // the page number moves on.
                    if (response.body().getChapters() != null) {
                        chapters.addAll(response.body().getChapters());
                    }
                    morePages = response.body().isMoreArticles();
                    nextPage++;
                } else {
                    error = response.message();
                }
                // Hands out a copy, so pages appended later don't change the list the caller
                // already holds.
                callback.onChaptersLoaded(new ArrayList<>(chapters), error, morePages);
            }

            @Override
            public void onFailure(Call<ChapterPage> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onChaptersLoaded(new ArrayList<>(chapters), t.getMessage(), morePages);
                }
            }
        });
    }

    @Override
    public void getChapter(ChapterCallback callback, int index) {
        // Reads only chapters already loaded, and answers at once; an index at or past the loaded
        // count throws IndexOutOfBoundsException.
        callback.onChapterLoaded(chapters.get(index));
    }

    @Override
    public boolean hasMorePages() {
        return morePages;
    }

    @Override
    public void unsubscribe() {
        if (pending != null) {
            pending.cancel();
        }
    }
}
