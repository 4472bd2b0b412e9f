package lib.social.sdk.wall.data.source.chapters;

import com.jd.mesh.social.retrofit.model.classes.Chapter;

import java.util.List;

/**
 * The social wall's chapters, loaded page by page.
 */
public interface SocialWallDataSource {

    interface ChaptersCallback {
        /**
         * chapters holds every chapter loaded so far; error is null unless the last page failed;
         * more tells whether further pages exist.
         */
        void onChaptersLoaded(List<Chapter> chapters, String error, boolean more);
    }

    interface ChapterCallback {
        void onChapterLoaded(Chapter chapter);
    }

    void loadChapters(ChaptersCallback callback);

    void getChapter(ChapterCallback callback, int index);

    boolean hasMorePages();

    void unsubscribe();
}
