/*
 * Builds the FAQ home screen as a fixed list of four rows: a search box, two content rows whose
 * types depend on whether a search is active, and a row of other help options. searchActive and
 * showingResults choose the view type for each position, categories gates all binding, and
 * articles feeds the article row. The search row's listeners write these fields and call the
 * screen's listener, which later returns results through updateSearchResults or setArticles. Those
 * two methods are the only ones here that refresh the list, and updateSearchResults does so only
 * when its flag is true.
 */
package com.jd.jdsports.ui.faq.faqhome;

import android.content.Context;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.model.help.Article;
import app.api.model.help.CategoryArticles;

import com.jd.ifa.R;
import com.jd.jdsports.ui.faq.CustomArticleView;
import com.jd.jdsports.ui.faq.OnSearchListener;
import com.jd.jdsports.ui.faq.OnSeeAllListener;
import com.jd.jdsports.ui.faq.OnVotePostListener;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean showingResults;
    private Context context;
    private List<CategoryArticles> categories;
    private List<Article> articles;
    private OnSeeAllListener seeAllListener;
    private OnSearchListener searchListener;
    private boolean searchActive;
    private OnVotePostListener votePostListener;
    private MatrixCursor suggestionCursor;
    private String queryText;
    private OtherWayToHelpListener helpListener;
    private String articleId;

    /**
     * Callbacks for taps on the two options in the help row at position 3.
     */
    interface OtherWayToHelpListener{
        void onTwitterSupportClick();
        void onMessageClick();
    }

    /**
     * listener is cast to three interfaces, so the object passed must implement OnSeeAllListener,
     * OnSearchListener and OnVotePostListener, or construction throws ClassCastException.
     */
    public HomeAdapter(Context context, Object listener, OtherWayToHelpListener helpListener){
        this.context = context;
        this.seeAllListener = (OnSeeAllListener) listener;
        this.searchListener = (OnSearchListener) listener;
        this.votePostListener = (OnVotePostListener) listener;
        this.helpListener = helpListener;
    }

    private RecyclerView.ViewHolder createArticleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_article_layout, parent, false);
        ArticleViewHolder holder = new ArticleViewHolder(view);
        return holder;
    }

    private RecyclerView.ViewHolder createCategoryViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.faq_cagegory_layout, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    private RecyclerView.ViewHolder createHelpViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.faq_other_way_help, parent, false);
        HelpViewHolder holder = new HelpViewHolder(view);
        return holder;
    }

    private RecyclerView.ViewHolder createSearchViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_layout, parent, false);
        // The adapter's context is passed so the holder can read text colours from its resources.
        SearchViewHolder holder = new SearchViewHolder(view, context);
        return holder;
    }

    /**
     * Each bind replaces both listeners, so only the closures from the latest bind are live.
     */
    private void bindSearchView(SearchViewHolder holder) {
        holder.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; only submits
                // are acted on.
                return false;
            }

            // Submit marks search as active and stores every query. It sends the query on only when
            // it is longer than four characters: "boots" (5) is searched, "shoe" (4) is not.
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchActive = true;
                queryText = query;
                if(queryText.length() > 4) {
                    searchListener.onSearch(queryText);
                }
                return false;
            }
        });
        holder.closeButton.setOnClickListener(
                view -> {
                    // Closing resets both flags, the stored query and the article id, so the next
                    // bind uses the non-search row order. No refresh is called here.
                    searchActive = false;
                    showingResults = false;
                    queryText = "";
                    holder.searchText.setText("");
                    holder.searchView.clearFocus();
                    searchListener.onSearchCleared();
                    articleId = null;
                }
        );

    }

    @Override
    public int getItemViewType(int position) {

        // Rows by state. With no search: 100, 2, 1, 104 (search, categories, articles, help).
        // Searching without results: 100, 2, 2, 104. Searching with results: 100, 101, 2, 104. Any
        // other position gives -1.
        switch (position) {
            case 0:
                return 100;
            case 1:
                if (searchActive) {
                    if (showingResults)
                        return 101;
                    else
                        return 2;
                } else {
                    return 2;
                }
            case 2:
                if (searchActive)
                    return 2;
                else
                    return 1;
            case 3:
                return 104;
        }
        return -1;
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Nothing is bound until setCategories has supplied a list; before that every row stays as
        // inflated.
        if (categories != null) {
            int viewType = -1;
            if (position == 0) {
                viewType = 100;
                bindSearchView((SearchViewHolder) viewHolder);
            }
            // This works out the type again, apart from getItemViewType, and reads the types of
            // the first two categories, so categories needs at least two entries. If no check
            // matches, viewType stays -1 and the row is not filled; position 0 never matches a
            // case below.
            if (position == 1) {
                if (searchActive && showingResults) {
                    viewType = 101;
                } else if (categories.get(1).getCategory().getType() == 2) {
                    viewType = 2;
                }
            } else if (categories.get(0).getCategory().getType() == 1 && !searchActive && position == 2) {
                viewType = 1;
            } else if (position == 2 && searchActive) {
                viewType = 2;
            } else if (position == 3) {
                viewType = 104;
            }
            switch (viewType) {
                case 1:
                case 101:
                    // Example while searching: three articles for the query "boots" give "3 " plus
                    // the result_for string plus " 'boots'". Without a search, the
                    // frequently_asked_question string is used.
                    String result = "";
                    if (searchActive)
                        result = (articles != null ? articles.size() : 0) + " " + context
                                .getResources()
                                .getString(R.string.result_for) + " '" + queryText + "'";
                    else
                        result = context.getResources().getString(R.string.frequently_asked_question);
                    final ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
                    holder.articleView.setData(result, articles, votePostListener);
                    if (articleId != null)
                        holder.articleView.setArticleID(articleId);
                    break;
                case 2:
                    CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
                    // A new CategoryAdapter and layout manager are built on each bind. The
                    // horizontal list therefore shows the current categories, minus the first one
                    // that CategoryAdapter drops.
                    CategoryAdapter adapter = new CategoryAdapter(seeAllListener);
                    LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    categoryViewHolder.categoryList.setLayoutManager(manager);
                    categoryViewHolder.categoryList.setAdapter(adapter);
                    adapter.setCategories(categories);
                    break;
                case 104:
                    final HelpViewHolder helpViewHolder = ((HelpViewHolder) viewHolder);
                    // Listeners are reassigned on every bind, and each one just passes the tap on
                    // to helpListener.
                    helpViewHolder.twitterSupport.setOnClickListener(view ->
                            helpListener.onTwitterSupportClick()
                    );
                    helpViewHolder.messageLayout.setOnClickListener(view -> helpListener.onMessageClick());
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 is inflated only while no search is active, and type 101 only while one is. These
        // match the states in which getItemViewType returns each type.
        switch (viewType) {
            case 1:
                if (searchActive)
                    return null;
                else
                    return createArticleViewHolder(parent);
            case 2:
                return createCategoryViewHolder(parent);
            case 100:
                return createSearchViewHolder(parent);
            case 101:
                if (searchActive)
                    return createArticleViewHolder(parent);
                else
                    return null;
            case 104:
                return createHelpViewHolder(parent);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Always four rows: search, two content rows and help, whatever data has been set.
        return 4;
    }

    public void setCategories(List<CategoryArticles> categories) {
        this.categories = categories;
    }


    /**
     * Changes the layout state without a refresh; the new row types apply from the next notify.
     */
    public void setShowingResults(boolean showingResults) {
        this.showingResults = showingResults;
    }

    /**
     * Like setShowingResults, this does not refresh the list.
     */
    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
    }

    /**
     * Stores the articles whatever the flag. When the flag is true, it rebuilds the suggestion
     * cursor with one row per article (_id from the article's position) and then refreshes. Two
     * articles give a two-row cursor; a null or empty list sets the cursor to null. When the flag
     * is false, nothing is refreshed.
     */
    public void updateSearchResults(List<Article> articles, boolean searchActive) {
        this.articles = articles;
        if (searchActive) {
            if(articles != null && !articles.isEmpty()) {
                suggestionCursor = new MatrixCursor(new String[]{"_id", "header", "articleID"});
                for (int row = 0; row < articles.size(); row++) {
                    suggestionCursor.newRow()
                            .add("_id", articles.get(row).getPosition())
                            .add("header", articles.get(row).getTitle())
                            .add("articleID", articles.get(row).getID());
                }
            }
            else {
                suggestionCursor = null;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike updateSearchResults, this always refreshes the whole list.
     */
    public void setArticles(List<Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    /**
     * Holds the horizontal list that shows the category cards.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView categoryList;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryList = (RecyclerView) itemView.findViewById(R.id.category_recyclerview);
        }
    }

    /**
     * Inside this adapter this name refers to this nested class, not the package-level
     * ArticleViewHolder; it holds only the custom article view.
     */
    public final class ArticleViewHolder extends RecyclerView.ViewHolder {
        private CustomArticleView articleView;

        private ArticleViewHolder(View view) {
            super(view);
            articleView = (CustomArticleView) view.findViewById(R.id.custom_article_view);
        }
    }

    public class HelpViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout twitterSupport;
        private LinearLayout messageLayout;
        public HelpViewHolder(View itemView) {
            super(itemView);
            twitterSupport = (LinearLayout) itemView.findViewById(R.id.twitter_support);
            messageLayout = (LinearLayout) itemView.findViewById(R.id.message);
        }
    }
}
