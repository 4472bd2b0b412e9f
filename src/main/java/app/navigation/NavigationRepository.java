/*
 * Caches navigation data fetched through NavigationApi so that each resource is downloaded once
 * per repository instance. The menu, page list and snippets are held in fields, each guarded by a
 * loading flag. Info pages and nav pages are cached per target ID in maps. Each getter answers
 * from the cache when it can; otherwise it fetches only if the Switchable is enabled, and
 * otherwise it reports error 1. findPageUrl and getNavItems read only what earlier fetches stored,
 * so getPage or getNavMenu must succeed first. clear drops the singleton, so the next getInstance
 * starts empty.
 */
package app.navigation;

import app.callback.ResultCallback;
import app.config2.AppConfig;
import app.config2.BannerConfig;
import app.config2.BannerSet;
import app.config2.ContentPage;
import app.config2.PageInfo;
import app.config2.PageList;
import app.config2.SnippetList;
import app.tracking.core.Switchable;

import java.util.HashMap;
import java.util.List;

public class NavigationRepository {
    /**
     * Once this is set, the api passed to later getInstance calls is ignored until clear resets
     * it.
     */
    private static NavigationRepository instance;
    private NavigationApi api;
    private AppConfig navMenu;
    /**
     * Each flag is set before its fetch starts and cleared in both callbacks, so at most one
     * request per flag is in flight at a time.
     */
    private boolean navLoading;
    private boolean navPageLoading;
    private boolean pageLoading;
    private boolean snippetLoading;
    /**
     * No loading flag guards this map, so repeated getInfoPage calls for an uncached ID each start
     * their own request.
     */
    private HashMap<String, ContentPage> infoPages = new HashMap<>();
    private HashMap<String, BannerSet> navPages = new HashMap<>();
    private PageList page;
    private SnippetList snippet;

    private NavigationRepository(NavigationApi navigationApi) {
        this.api = navigationApi;
    }

    public static NavigationRepository getInstance(NavigationApi navigationApi) {
        if (instance == null) {
            instance = new NavigationRepository(navigationApi);
        }
        return instance;
    }

    /**
     * Never fetches. It reports error 30 when the menu has not been loaded yet or has no banner
     * sets, so getNavMenu must succeed first.
     */
    public void getNavItems(ResultCallback<List<BannerConfig>> resultCallback) {
        AppConfig appConfig = this.navMenu;
        if (appConfig == null || appConfig.getBannerSets() == null) {
            resultCallback.onError(30);
        } else {
            resultCallback.onSuccess(this.navMenu.getBannerSets());
        }
    }

    public void getInfoPage(Switchable switchable, final String targetId, final ResultCallback<ContentPage> resultCallback) {
        // containsKey is used here, so an ID stored with a null page is answered with null rather
        // than fetched again; getNavPage checks the value instead.
        if (this.infoPages.containsKey(targetId)) {
            resultCallback.onSuccess(this.infoPages.get(targetId));
        } else if (switchable.isEnabled()) {
            this.api.fetchInfoPage(switchable, targetId, new ResultCallback<ContentPage>() {
                @Override
                public void onSuccess(ContentPage contentPage) {
                    // The page is stored before the caller is notified, so a lookup made inside
                    // the caller's onSuccess already hits the cache.
                    NavigationRepository.this.infoPages.put(targetId, contentPage);
                    resultCallback.onSuccess(contentPage);
                }

                @Override
                public void onError(int i) {
                    resultCallback.onError(i);
                }
            });
        } else {
            resultCallback.onError(1);
        }
    }

    /**
     * Returns the ID of the first page whose type equals pageType. Returns null until getPage has
     * loaded, or when nothing matches.
     */
    public String findPageUrl(String pageType) {
        PageList pageList = this.page;
        if (pageList == null || pageList.getPages() == null) {
            return null;
        }
        // Example: with pages typed "home", "faq", "faq" and pageType "faq", the ID of the first
        // "faq" entry is returned. Pages with a null type are skipped.
        for (PageInfo pageInfo : this.page.getPages()) {
            if (pageInfo.getPageType() != null && pageInfo.getPageType().equals(pageType)) {
                return pageInfo.getID();
            }
        }
        return null;
    }

    public void getNavMenu(Switchable switchable, final ResultCallback<AppConfig> resultCallback) {
        AppConfig appConfig = this.navMenu;
        if (appConfig != null) {
            resultCallback.onSuccess(appConfig);
        } else if (switchable.isEnabled()) {
            // While a menu fetch is in flight, a further call returns without ever invoking its
            // callback, so only the first caller hears the result.
            if (!this.navLoading) {
                this.navLoading = true;
                this.api.fetchNavMenu(switchable, new ResultCallback<AppConfig>() {
                    @Override
                    public void onError(int i) {
                        NavigationRepository.this.navLoading = false;
                        resultCallback.onError(i);
                    }

                    @Override
                    public void onSuccess(AppConfig appConfig) {
                        NavigationRepository.this.navLoading = false;
                        // The menu is cached only on success; after an error navMenu stays null
                        // and the next call fetches again.
                        NavigationRepository.this.navMenu = appConfig;
                        resultCallback.onSuccess(NavigationRepository.this.navMenu);
                    }
                });
            }
        } else {
            resultCallback.onError(1);
        }
    }

    public void getNavPage(Switchable switchable, final String targetId, final ResultCallback<BannerSet> resultCallback) {
        // A missing ID and an ID stored with a null value both count as uncached here.
        if (this.navPages.get(targetId) != null) {
            resultCallback.onSuccess(this.navPages.get(targetId));
        } else if (switchable.isEnabled()) {
            // One flag covers every target ID. While page A is loading, a request for page B
            // returns without a callback and B is not fetched.
            if (!this.navPageLoading) {
                this.navPageLoading = true;
                this.api.fetchNavPage(switchable, targetId, new ResultCallback<BannerSet>() {
                    @Override
                    public void onSuccess(BannerSet bannerSet) {
                        NavigationRepository.this.navPageLoading = false;
                        NavigationRepository.this.navPages.put(targetId, bannerSet);
                        resultCallback.onSuccess(bannerSet);
                    }

                    @Override
                    public void onError(int i) {
                        NavigationRepository.this.navPageLoading = false;
                        resultCallback.onError(i);
                    }
                });
            }
        } else {
            resultCallback.onError(1);
        }
    }

    public void getPage(Switchable switchable, final ResultCallback<PageList> resultCallback) {
        PageList pageList = this.page;
        if (pageList != null) {
            resultCallback.onSuccess(pageList);
        } else if (switchable.isEnabled()) {
            // Same rule as getNavMenu: callers who arrive while this fetch is in flight get no
            // callback.
            if (!this.pageLoading) {
                this.pageLoading = true;
                this.api.fetchPage(switchable, new ResultCallback<PageList>() {
                    @Override
                    public void onError(int i) {
                        NavigationRepository.this.pageLoading = false;
                        resultCallback.onError(i);
                    }

                    @Override
                    public void onSuccess(PageList pageList) {
                        NavigationRepository.this.pageLoading = false;
                        NavigationRepository.this.page = pageList;
                        resultCallback.onSuccess(NavigationRepository.this.page);
                    }
                });
            }
        } else {
            resultCallback.onError(1);
        }
    }

    public void getSnippet(Switchable switchable, final ResultCallback<SnippetList> resultCallback) {
        SnippetList snippetList = this.snippet;
        if (snippetList != null) {
            resultCallback.onSuccess(snippetList);
        } else if (switchable.isEnabled()) {
            if (!this.snippetLoading) {
                this.snippetLoading = true;
                this.api.fetchSnippet(switchable, new ResultCallback<SnippetList>() {
                    @Override
                    public void onError(int i) {
                        NavigationRepository.this.snippetLoading = false;
                        resultCallback.onError(i);
                    }

                    @Override
                    public void onSuccess(SnippetList snippetList) {
                        NavigationRepository.this.snippetLoading = false;
                        NavigationRepository.this.snippet = snippetList;
                        resultCallback.onSuccess(NavigationRepository.this.snippet);
                    }
                });
            }
        } else {
            resultCallback.onError(1);
        }
    }

    /**
     * Resets the singleton reference and three fields. The maps and loading flags stay on this
     * object, but the next getInstance builds a fresh repository with empty maps.
     */
    public void clear() {
        this.navMenu = null;
        this.page = null;
        this.snippet = null;
        instance = null;
    }
}
