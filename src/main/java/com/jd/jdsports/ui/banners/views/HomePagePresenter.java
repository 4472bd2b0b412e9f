/*
 * Loads home page content and pushes it into the view: banner sections and slides from the
 * navigation repository, and photo products from the media loader. When tracking is on, it also
 * fetches decisions from the decision repository and shows them with the banners. Each load
 * reports through a ResultCallback, and failures go through getErrorMessageFor. screenName starts
 * as "Home" and is used as the page-view URL. A loaded section can replace it with its own name.
 */
package com.jd.jdsports.ui.banners.views;

import app.tracking.core.ClientHeaders;
import app.tracking.core.Switchable;
import app.callback.ResultCallback;
import app.decision.DecisionRepository;
import app.rendavo.RendavoDecisionSource;
import app.caldetor.CaldetorMediaLoader;
import app.navigation.NavigationRepository;
import app.config2.BannerConfig;
import app.config2.BannerSet;
import app.config2.SnippetList;
import app.api.model.product.Product;
import app.api.model.product.ProductResponse;
import app.tracking.TrackingAction;
import app.tracking.TrackingEvent;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

public class HomePagePresenter implements HomePageContract$Presenter {

    private NavigationRepository repository;
    private final CaldetorMediaLoader photoRepository;
    private DecisionRepository tracker;
    private HomePageContract$View view;
    /**
     * Only loadBannerSection overwrites this, and only when the default feature flag is on. A
     * later loadBannersForScreen call then reports that section's name instead of "Home".
     */
    private String screenName = "Home";

    public HomePagePresenter(HomePageContract$View navigationView,
            NavigationRepository navRepository, DecisionRepository sessionRepository,
            CaldetorMediaLoader photoRepo) {
        this.view = navigationView;
        this.repository = navRepository;
        this.tracker = sessionRepository;
        this.photoRepository = photoRepo;

        this.view.setPresenter(this);
    }

    /**
     * Sends a Rendavo page-view context event, then shows the banners with any returned actions.
     * A failed fetch or an empty result shows them with null actions. With null or empty banners
     * or a null screen name, no event is sent and the banners are shown as given.
     */
    private void sendPageViewEvent(final Switchable client, final List<BannerConfig> banners,
            String screenName) {
        if (banners != null && !banners.isEmpty() && screenName != null) {
            List<TrackingEvent> events = new ArrayList<>();
            TrackingEvent event = new TrackingEvent();
            event.setEventType("rendavo:context:PageView");
            event.setPageType("banner");
            event.setUrl(screenName);
            events.add(event);

            // The client's enabled flag, the single-event list and the Rendavo visitor id are
            // passed to the decision fetch. The callback shows the captured banners whatever the
            // outcome.
            tracker.fetchDecisions(client.isEnabled(), new ResultCallback<List<TrackingAction>>() {
                @Override
                public void onSuccess(final List<TrackingAction> actions) {
                    if (actions != null && !actions.isEmpty()) {
                        view.showBannerSections(banners, actions);
                    } else {
                        view.showBannerSections(banners, null);
                    }
                }

                @Override
                public void onError(int error) {
                    view.showBannerSections(banners, null);
                }
            }, events, RendavoDecisionSource.getVisitorId());
        } else {
            view.showBannerSections(banners, null);
        }
    }


    public void loadPhotos(final Switchable client) {


        photoRepository.fetchMedia(client, new ResultCallback<ProductResponse>() {
            @Override
            public void onSuccess(final ProductResponse result) {

                // Keeps at most four items whose media type is exactly "photo", in list order. The
                // loop stops once four are found. For example, items typed photo, video, photo,
                // photo, photo, photo give the first, third, fourth and fifth.
                List<Product> firstFourImages = new ArrayList<>();
                List<Product> productList = result.getData().getItems();
                for (int i = 0; i < productList.size() && firstFourImages.size() < 4; i++) {
                    Product media = productList.get(i);


                    if (media.getMedia().getType().equals("photo")) {
                        firstFourImages.add(media);
                    }
                }
                // The indicator is only switched off here; loadPhotos itself never switches it on.
                view.setLoadingIndicator(false);
                view.showPhotos(firstFourImages);
            }

            @Override
            public void onError(final int error) {
                view.setLoadingIndicator(false);
                view.showError(getErrorMessageFor(error));
            }
        });

    }

    /**
     * Maps an error code to message text: 1 gives the connectivity text, 30 the landing dialog
     * text, and 2 or any other code the API version text. The cast unboxes the Object, so it must
     * hold an Integer, which the int codes in this class autobox to.
     */
    public String getErrorMessageFor(final Object error) {

        switch ((int) error) {
            case 1:
                return view.getErrorMessage(R.string.check_internet);

            case 2:
                return view.getErrorMessage(R.string.api_version_error);


            case 30:
                return view.getErrorMessage(R.string.dialog_landing_error_message);
            default:
                return view.getErrorMessage(R.string.api_version_error);
        }


    }

    /**
     * Nothing is loaded on start; content arrives only through the explicit load methods.
     */
    @Override
    public void start() {

    }


    public String getScreenName() {
        return screenName;
    }

    /**
     * The tracker argument is passed on as the client for sendPageViewEvent. The tracking flag
     * alone decides whether a page-view event is attempted.
     */
    public void loadBannersForScreen(final ClientHeaders tracker, final boolean tracking) {
        view.setLoadingIndicator(true);

        repository.getNavItems(new ResultCallback<List<BannerConfig>>() {
            @Override
            public void onSuccess(final List<BannerConfig> result) {
                // The indicator is cleared before the banners appear, even while a decision fetch
                // in sendPageViewEvent is still pending.
                view.setLoadingIndicator(false);
                if (tracking) {
                    sendPageViewEvent(tracker, result, screenName);
                } else {
                    view.showBannerSections(result, null);
                }

            }

            @Override
            public void onError(final int error) {
                view.setLoadingIndicator(false);

                view.showError(getErrorMessageFor(error));
            }
        });

    }

    public void loadBannerSlides(Switchable client) {


        repository.getSnippet(client, new ResultCallback<SnippetList>() {
            @Override
            public void onSuccess(SnippetList result) {

                // Unlike the other loads, slides never touch the loading indicator.
                view.showBanners(result.getSnippets());

            }

            @Override
            public void onError(final int error) {

                view.showError(getErrorMessageFor(error));
            }
        });

    }

    public void loadBannerSection(final Switchable client, String sectionKey) {
        view.setLoadingIndicator(true);
        repository.getNavPage(client, sectionKey, new ResultCallback<BannerSet>() {
            @Override
            public void onSuccess(final BannerSet result) {
                view.setLoadingIndicator(false);
                // With the flag on, the section's name becomes screenName before tracking. With it
                // off, screenName keeps its earlier value and no event is sent.
                if (FeatureFlags.getInstance().isDefaultEnabled()) {
                    screenName = result.getName();
                    sendPageViewEvent(client, result.getBannerSets(), screenName);
                } else {
                    view.showBannerSections(result.getBannerSets(), null);
                }
            }

            @Override
            public void onError(final int error) {
                view.setLoadingIndicator(false);
                view.showError(getErrorMessageFor(error));
            }
        });

    }

    /**
     * Only hides the banner area; no loaded data is cleared.
     */
    public void showEmptyState() {
        view.hideBanners();
    }


}
