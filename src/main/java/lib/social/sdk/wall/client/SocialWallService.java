package lib.social.sdk.wall.client;

import com.jd.mesh.social.retrofit.model.classes.ChapterPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The social API: the wall's chapters of a campaign, paged by page number from 1.
 */
public interface SocialWallService {
    @GET("{campaign}/chapters")
    Call<ChapterPage> getChapters(@Path("campaign") String campaign, @Query("page") int page);
}
