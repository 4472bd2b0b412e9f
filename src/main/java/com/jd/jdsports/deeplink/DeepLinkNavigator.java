/*
 * Turns deep links, push-style URIs, home-page banners and navigation-menu picks into screen
 * changes, either by starting activities with intents or by swapping fragments into the main
 * content frame. URI input enters through handleLink or handleUri, which read the type, target,
 * filters and utm_campaign query values and pass them to routeByType; that method dispatches by
 * type, and routeNamed handles CUSTOM named targets. Banner JSON enters through handleBanner and
 * goes to navigateByBanner, which needs a MainActivity context. Callers share one lazily created
 * instance, and openProductList resets the shared product navigation repository before it builds
 * each listing. Campaign attribution travels as a JSON "af" extra added by attachAttribution.
 */
package com.jd.jdsports.deeplink;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import checkd.com.boxingscorecard.CheckdBoxingScorecard;

import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.jd.ifa.R;
import com.jd.jdsports.ScorecardConfig;
import com.jd.jdsports.analytics.EcommerceTracker;
import com.jd.jdsports.analytics.AnalyticsTracker;
import com.jd.jdsports.analytics.UtmTracker;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.callbacks.FragmentNavigator;
import com.jd.jdsports.faceofjd.FaceJDActivity;
import com.jd.jdsports.ui.MainActivity;
import com.jd.jdsports.ui.banners.views.HomePageFragment;
import com.jd.jdsports.ui.banners.views.HomePagePresenter;
import com.jd.jdsports.ui.banners.views.VideoActivity;
import com.jd.jdsports.ui.brands.BrandListActivity;
import com.jd.jdsports.ui.checkout.CheckoutActivity;
import com.jd.jdsports.ui.customisation.CustomisationActivity;
import com.jd.jdsports.ui.faq.FAQActivity;
import com.jd.jdsports.ui.getthelook.GetTheLookActivity;
import com.jd.jdsports.ui.giftcards.activity.GiftCardActivity;
import com.jd.jdsports.ui.infopage.InfoPageFragment;
import com.jd.jdsports.ui.jdxunlimited.activity.JDXUnlimitedActivity;
import com.jd.jdsports.ui.mystyles.MyStylesFragment;
import com.jd.jdsports.ui.newsletter.NewsletterActivity;
import com.jd.jdsports.ui.orders.OrdersActivity;
import com.jd.jdsports.ui.productListing.ProductListFragment;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.ui.settings.SettingsActivity;
import com.jd.jdsports.ui.socialwall.SocialWallActivity;
import com.jd.jdsports.ui.storelocator.StoreFinderActivity;
import com.jd.jdsports.ui.webview.WebViewFragment;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.log.Logger;
import com.jd.jdsports.util.session.SessionIdProvider;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.privirio.meshcommercesdk.model.navigation.NavigationCategory;
import com.privirio.meshcommercesdk.model.navigation.ProductFilter;
import app.navigation.NavigationApi;
import app.navigation.NavigationRepository;
import app.decision.DecisionRepository;
import app.rendavo.RendavoDecisionSource;
import app.caldetor.CaldetorMediaLoader;
import app.caldetor.api.CaldetorMediaApi;
import app.product.navigation.FilterState;
import app.product.search.ProductRepository;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The agent library's Instrumented annotation marks this class for its Gson and JSONObject call
 * wrappers, which are used below in place of direct toJson and toString calls.
 */
@Instrumented
public class DeepLinkNavigator {

    /**
     * Created by the first getInstance call and reused afterwards; no other code here assigns it.
     */
    private static DeepLinkNavigator instance;

    /**
     * Protected rather than private, so subclasses can be created, but callers here obtain the
     * object through getInstance.
     */
    protected DeepLinkNavigator() {

    }

    /**
     * Adds campaign attribution to an outgoing intent as a JSON string extra under "af". It
     * returns without touching the intent when either the intent or the campaign is null, so links
     * without utm_campaign carry no "af" extra.
     */
    private void attachAttribution(Intent intent, String utmCampaign) {
        if (intent == null || utmCampaign == null) {
            return;
        }
        // For campaign "spring" the extra becomes
        // {"pid":"urbanairship_int","is_retargeting":"true","c":"spring"}, with the flag stored as
        // the string "true" rather than a JSON boolean.
        JSONObject json = new JSONObject();
        try {
            json.put("pid", "urbanairship_int");
            json.put("is_retargeting", "true");
            json.put("c", utmCampaign);
            // Serialised through the instrumentation wrapper. If put throws, the exception is
            // reported and the intent is left without the extra rather than failing the
            // navigation.
            intent.putExtra("af", JSONObjectInstrumentation.toString(json));
        } catch (JSONException e) {
            Logger.reportException(e);
        }
    }

    /**
     * Taken once, when the singleton is built, and used for page tracking in openProductList;
     * navigateByBanner looks the tracker up again on every call instead.
     */
    private AnalyticsTracker tracker = AnalyticsTracker.getInstance();

    /**
     * Lazy creation with no locking, so it expects calls on a single thread, normally the main
     * thread that does all the navigation here.
     */
    public static DeepLinkNavigator getInstance() {
        if (instance == null) {
            instance = new DeepLinkNavigator();
        }
        return instance;
    }

    /**
     * Central dispatch for link types. Java's String switch throws NullPointerException when type
     * is null, so callers must supply a type. Unknown types fall through and do nothing. Example:
     * type "PRODUCT" with target "123" and campaign "spring" goes to openProduct, which opens
     * product detail for sku 123 with the attribution extra attached.
     */
    public void routeByType(Context context, String type, String target, String filters, boolean clearBackStack, FragmentNavigator fragmentNavigator, String utmCampaign) {
        switch(type)
        {
            case "NAV":
                openDeepLink(context, target, clearBackStack, utmCampaign);
                break;
            case "PRODUCT":
                openProduct(context, target, clearBackStack, utmCampaign);
                break;
            // For CATEGORY the target is the category id and filters is a JSON object string that
            // openProductList parses into filter entries.
            case "CATEGORY":
                openProductList(context, target, filters, null, null, false, null, false, clearBackStack, utmCampaign);
                break;
            // SEARCH passes the target as the search term together with any filters. PRODUCTS
            // below passes the same term but drops the filters.
            case "SEARCH":
                openProductList(context, null, filters, null, target, false, null, false, clearBackStack, utmCampaign);
                break;
            case "PRODUCTS":
                DeepLinkNavigator.getInstance().openProductList(context, null, null, null, target, false, null, false, clearBackStack, utmCampaign);
                break;
            case "CUSTOM":
                routeNamed(context, target, clearBackStack, fragmentNavigator, utmCampaign);
                break;
            default:
                // other link types are not handled here
                break;
        }
    }

    /**
     * Maps a CUSTOM link's target name to a screen. Like routeByType it needs a non-null target,
     * and unknown names do nothing. Several branches cast context to AppCompatActivity or, through
     * navigateByBanner, to MainActivity, so those targets need a matching activity context.
     */
    private void routeNamed(Context context, String target, boolean clearBackStack, FragmentNavigator fragmentNavigator, String utmCampaign) {
        switch(target)
        {
            case "recommendapp":
                shareApp(context, clearBackStack, utmCampaign);
                break;
            case "barcodescanner":
                // The cast makes this target work only when the link is handled from an
                // AppCompatActivity; an application context would throw ClassCastException.
                openBarcodeScanner((AppCompatActivity) context, utmCampaign);
                break;
            case "jdradio":
                openJdRadio((AppCompatActivity) context);
                break;
            case "joinnewsletter":
                openNewsletter(context, clearBackStack, utmCampaign);
                break;
            case "basket":
                openCheckout(context, clearBackStack, utmCampaign);
                break;
            case "ordertracker":
                openOrderTracker(context, clearBackStack, utmCampaign);
                break;
            case "messages":
                openMessages(context, clearBackStack, utmCampaign);
                break;
            case "loyalty":
                openLoyalty(context, clearBackStack, utmCampaign);
                break;
            case "balancechecker":
                openBalanceChecker(context, clearBackStack, utmCampaign);
                break;
            case "buygiftcard":
                openBuyGiftCard(context, clearBackStack, utmCampaign);
                break;
            case "brands":
                openBrands(context, clearBackStack, utmCampaign);
                break;
            case "wishlist":
                // With a fragment navigator, the bottom-menu item is selected and no activity
                // starts. handleUri always passes a null navigator, so wishlist links that arrive
                // by URI always start MainActivity through openWishlist.
                if (fragmentNavigator != null) {
                    fragmentNavigator.selectMenuItem(R.id.menu_wishlist);
                    break;
                }
                openWishlist(context, clearBackStack, utmCampaign);
                break;
            case "storefinder":
                openStoreFinder(context, clearBackStack, utmCampaign);
                break;
            case "appstorerate":
                openAppStore(context, clearBackStack, utmCampaign);
                break;
            case "faceofjd2017":
                openFaceOfJd(context, clearBackStack);
                break;
            case "accountmanager":
                // Unlike wishlist and home, there is no fallback here: without a fragment
                // navigator this target does nothing.
                if (fragmentNavigator != null) {
                    fragmentNavigator.selectMenuItem(R.id.menu_account);
                }
                break;
            case "socialwall":
                openSocialWall(context, clearBackStack, utmCampaign);
                break;
            case "boxingscorecard":
                openBoxingScorecard(context);
                break;
            case "faq":
                openFaq(context, utmCampaign);
                break;
            case "myjdstyle":
                // Delegated to the banner handler's CUSTOM branch, which casts context to
                // MainActivity and swaps in the styles fragment.
                navigateByBanner(context, "CUSTOM", target, utmCampaign, null, null);
                break;
            case "settings":
                openSettings(context, clearBackStack, utmCampaign);
                break;
            // Same pattern as wishlist: a menu selection when a navigator exists, otherwise a
            // MainActivity start through openHome.
            case "home":
                if (fragmentNavigator != null) {
                    fragmentNavigator.selectMenuItem(R.id.menu_home);
                    break;
                }
                openHome(context, clearBackStack, utmCampaign);
                break;
            default:
                break;
        }
    }

    /**
     * clearBackStack is always false here, so screens opened from a URI use the new-task variants.
     * Each value is decoded again after getQueryParameter has already decoded it once, so a target
     * sent as "%2520" reaches routing as a single space.
     */
    public void handleUri(Context context, Uri uri) {
        String type = uri.getQueryParameter("type");
        String target = uri.getQueryParameter("target");
        String filters = uri.getQueryParameter("filters");
        target = Uri.decode(target);
        filters = Uri.decode(filters);
        String utmCampaign = uri.getQueryParameter("utm_campaign");
        utmCampaign = Uri.decode(utmCampaign);
        // Routing runs before UTM tracking, so an exception thrown during navigation, such as a
        // null type, also skips the UTM tracking call.
        routeByType(context, type, target, filters, false, null, utmCampaign);
        // The whole URI string is given to the UTM tracker, so all of its utm_ parameters are
        // seen, not only utm_campaign.
        UtmTracker.getInstance().trackUtmParams(uri.toString());
    }

    /**
     * Convenience wrapper for string links; Uri.parse does not validate, so a malformed string
     * simply yields missing query values.
     */
    public void handleLink(Context context, String url) {
        Uri uri = Uri.parse(url);
        handleUri(context, uri);
    }

    /**
     * Handles banner taps. A null type returns early, but any other call requires context to be a
     * MainActivity because of the cast below. Product-list types always pass clearBackStack true,
     * which is safe because openProductList loads the fragment directly into MainActivity.
     * utmCampaign is used here only as a tracking label.
     */
    public void navigateByBanner(Context context, String type, String target, String utmCampaign, JSONObject filters, List<ProductFilter> filterList) {
        if (type == null) {
            return;
        }
        Fragment fragment;
        Bundle bundle;
        Intent intent;
        FragmentTransaction fragmentTransaction;

        // A transaction is begun up front and used only by the NAV branch. The LINK, IFRAME and
        // CUSTOM branches begin their own, and the other branches leave this one uncommitted.
        MainActivity mainActivity = (MainActivity) context;
        fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();

        // The filters object becomes its JSON string once, so the SEARCH, CATEGORY and NAV
        // branches share the same text. It stays null when filters is null.
        String lastParam = filters != null ? (filters instanceof JSONObject) ? JSONObjectInstrumentation.toString((JSONObject) filters) : filters.toString() : null;
        switch (type) {
            case "PRODUCTS":
                getInstance().openProductList(mainActivity, null, null, null, target,false, null, false, true, null);
                AnalyticsTracker.getInstance().trackPage(utmCampaign);
                break;
            case "SEARCH":
                getInstance().openProductList(mainActivity, null, lastParam, filterList, target,false, null, false, true,null);
                AnalyticsTracker.getInstance().trackPage(utmCampaign);
                break;
            case "CATEGORY":
                getInstance().openProductList(mainActivity, target, lastParam, filterList, null,false, null, false, true, null);
                AnalyticsTracker.getInstance().trackPage(utmCampaign);
                break;
            // The target is a full URL. It is URL-encoded and prefixed with "fredhopper_url=",
            // then passed as a keyword search so openProductList does not encode it a second time.
            case "FRED_HOPPER":
                String fredHopperParam = null;
                try {
                    // UTF-8 is always supported, so the catch is a formality. If it were reached,
                    // the parameter would stay null and the listing would open without a search
                    // term.
                    fredHopperParam = "fredhopper_url=" + URLEncoder.encode(target, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.reportException(e);
                }
                getInstance().openProductList(mainActivity, null, null, null, fredHopperParam,true, null, false, true, null);
                AnalyticsTracker.getInstance().trackPage(utmCampaign);
                break;
            // Builds a home-page fragment for a sub-navigation target. The presenter is created
            // for its side effect of wiring itself to the fragment; its reference is not kept
            // here.
            case "NAV":
                fragment = new HomePageFragment();
                new HomePagePresenter(
                        (HomePageFragment) fragment,
                        NavigationRepository.getInstance(NavigationApi.getInstance(FasciaConfig.getInstance().getStore())),
                        DecisionRepository.getInstance(RendavoDecisionSource.getInstance(FasciaConfig.getInstance().getRendavoChannelIdLive(), FasciaConfig.getInstance().getRendavoUrl() + "YOUR_RENDAVO_ACCOUNT", SessionIdProvider.getSessionId(), AppUtils.getUserAgent(context))),
                        CaldetorMediaLoader.getInstance(CaldetorMediaApi.getInstance())
                );
                bundle = new Bundle();
                bundle.putString("target", target);
                // The filter argument is set only when banner filters exist, so the fragment can
                // tell "no filters" apart from an empty string.
                if (filters != null) {
                    bundle.putString("filter", lastParam);
                }
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.content_frame, fragment);
                // Added to the back stack so the back button returns to the page that showed the
                // banner.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            // Both inspiration keys are always written, with the unused one set to null, so the
            // activity receives exactly one non-null id.
            case "INSPIRATION":
                intent = new Intent(context, GetTheLookActivity.class);
                bundle = new Bundle();
                bundle.putString("inspirationID", target);
                bundle.putString("inspirationCollectionID", null);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "INSPIRATION_COLLECTION":
                intent = new Intent(context, GetTheLookActivity.class);
                bundle = new Bundle();
                bundle.putString("inspirationID", null);
                bundle.putString("inspirationCollectionID", target);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "PRODUCT":
                intent = new Intent(mainActivity, ProductDetailActivity.class);
                intent.putExtra("sku", target);
                context.startActivity(intent);
                break;
            // Compares trimmed text, so a target padded with spaces still matches. A null target
            // throws NullPointerException on trim.
            case "CUSTOM":
                if ("faceofjd2017".equals(target.trim())) {
                    getInstance().openFaceOfJd(context, true);
                } else if ("appstorerate".equals(target.trim())) {
                    openAppStore(context, true, null);
                } else if ("myjdstyle".equals(target.trim())) {
                    if (Build.VERSION.SDK_INT >= 10) {
                        fragment = new MyStylesFragment();
                        fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        Toast.makeText(mainActivity, context.getResources().getString(R.string.my_styles_device_not_supported_text), Toast.LENGTH_LONG).show();
                    }
                } else if ("jdradio".equals(target.trim())) {
                    getInstance().openJdRadio(mainActivity);
                } else if (target.trim().equals("loyalty")) {
                    // Passes the application context; openLoyalty always adds
                    // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
                    // from a non-activity context.
                    getInstance().openLoyalty(mainActivity.getApplicationContext(), true, null);
                }
                break;
            case "VIDEO":
                intent = new Intent(mainActivity, VideoActivity.class);
                intent.putExtra("url", target);
                context.startActivity(intent);
                break;
            // YouTube links are handed to the YouTube app only when it is installed; otherwise
            // this branch does nothing. All other links open in an in-app web view without
            // controls.
            case "LINK":
                if (target.contains("youtube.com") || target.contains("youtu.be")) {
                    if (AppUtils.isPackageInstalled(mainActivity, "com.google.android.youtube")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                        context.startActivity(intent);
                    }
                } else {
                    fragment = new WebViewFragment();
                    bundle = new Bundle();
                    bundle.putBoolean("showControls", false);
                    bundle.putString("target", target);
                    fragment.setArguments(bundle);
                    fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            // Behaves like LINK for YouTube. On API 21 and later, targets containing "superstar"
            // are sent to whatever app handles ACTION_VIEW instead of the in-app web view. The
            // break ends only the switch, so entry-point tracking below still runs.
            case "IFRAME":
                if (target.contains("youtube.com") || target.contains("youtu.be")) {
                    if (AppUtils.isPackageInstalled(mainActivity, "com.google.android.youtube")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                        context.startActivity(intent);
                    }
                    break;
                }
                else if (Build.VERSION.SDK_INT >= 21){
                    if (target.contains("superstar")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(target));
                        context.startActivity(intent);
                    } else {
                        fragment = new WebViewFragment();
                        bundle = new Bundle();
                        bundle.putBoolean("showControls", false);
                        bundle.putString("target", target);
                        fragment.setArguments(bundle);
                        fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
                else {
                    fragment = new WebViewFragment();
                    bundle = new Bundle();
                    bundle.putBoolean("showControls", false);
                    bundle.putString("target", target);
                    fragment.setArguments(bundle);
                    fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including unknown types and branches that did nothing, so each
        // banner tap is counted as a banner entry point.
        AnalyticsTracker.getInstance().trackEntryPoint(EcommerceTracker.EntryPoint.BANNER, utmCampaign);
    }

    /**
     * Shares the app through the system chooser. The subject and body strings are formatted with
     * the app name, and the store listing address is appended to the body. clearBackStack and
     * utmCampaign do not change the result.
     */
    public void shareApp(Context context, boolean clearBackStack, String utmCampaign) {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String sub = context.getResources().getString(R.string.recommend_subject, context.getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
        String body = context.getResources().getString(R.string.recommend_body, context.getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, body + " http://play.google.com/store/apps/details?id=com.jd.ifa");
        String title = context.getResources().getString(R.string.recommend_intent_title);
        context.startActivity(Intent.createChooser(sendIntent, title));
    }

    /**
     * clearBackStack selects between two raw intent-flag values set with addFlags; keep both in
     * step with the named-flag choices used by the other open methods.
     */
    public void openCheckout(Context mainActivity, boolean clearBackStack, String utmCampaign){
        Intent intent = new Intent(mainActivity, CheckoutActivity.class);
        if(clearBackStack){
            intent.addFlags(67108864);
        }else{
            intent.addFlags(335544320);
        }
        mainActivity.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and delivers the
     * nav-manager action to it rather than stacking a new copy.
     */
    public void openNavManager(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("com.jd.jdsports.managers.ACTION_NAV_MANAGER");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Works on two paths at once: it restarts MainActivity with the category details as extras,
     * then, when a navigator is supplied, also shows the fragment created for the menu position
     * with its arguments applied. Depth 1 categories pass their title as filters; deeper
     * categories pass null.
     */
    public void openNavItem(Context context, int position, NavigationCategory category, FragmentNavigator fragmentNavigator) {
        String target = category.getDescription();
        // The conditional returns the same value either way, so filterList is simply the
        // category's filters, possibly null.
        List<ProductFilter> filterList = category.getFilters() != null ? category.getFilters() : null;
        String filters = category.getDepth() == 1 ? category.getTitle() : null;
        Fragment fragment = NavigationManager.getInstance().createFragment(position);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("com.jd.jdsports.managers.ACTION_NAV_MANAGER");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("position", position);
        intent.putExtra("type", category.getDepth());
        intent.putExtra("tag", "");
        intent.putExtra("target", target);
        intent.putExtra("filters", filters);
        // The cast requires the category filters to be an ArrayList, or null, before they can be
        // written as a parcelable list extra.
        intent.putParcelableArrayListExtra("filterList", (ArrayList<? extends Parcelable>) filterList);
        intent.putExtra("searchString", (String) null);

        context.startActivity(intent);

        // Arguments are applied only for web-view or info-page fragments; other fragment types
        // from the manager keep their own arguments.
        applyFragmentArguments(fragment, "", target, filters, null);
        if (fragmentNavigator != null) {
            fragmentNavigator.showFragment(fragment);
        }
    }

    /**
     * clearBackStack true reuses an existing product screen in the current task; false adds
     * FLAG_ACTIVITY_NEW_TASK so the call also works from non-activity contexts such as a
     * notification handler.
     */
    public void openProduct(Context context, String sku, boolean clearBackStack, String utmCampaign) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        if(clearBackStack){
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }else{
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("sku", sku);
        attachAttribution(intent, utmCampaign);
        context.startActivity(intent);
    }

    /**
     * Plain product-detail launch with no flags or attribution, so the context must be an
     * activity.
     */
    public void openProductDetail(Context context, String sku) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("sku", sku);
        context.startActivity(intent);
    }

    /**
     * Opens the plp screen
     * @param context of the source
     * @param categoryId the id of the category/subcategory to be opened
     * @param filtersJson the json data for selected filters
     * @param filterList the filter list, used when filtersJson is null
     * @param searchTerm the search term to search by ( keyword )
     * @param isKeywordSearch pass searchTerm on unencoded and disable the list controls
     * @param webUrl the url to navigate to
     * @param isSearch also pass the raw searchTerm as the user search
     * @param clearBackStack when false and the context is neither MainActivity nor BrandListActivity, MainActivity is started in a new task
     * @param utmCampaign attribution campaign
     */
    public void openProductList(Context context, String categoryId, String filtersJson, List<ProductFilter> filterList, String searchTerm, boolean isKeywordSearch, String webUrl, boolean isSearch, boolean clearBackStack, String utmCampaign) {
        // Builds the product-list arguments in four steps: the category id, filters from JSON or a
        // list, the search term (encoded unless it is a keyword search), then where to show the
        // fragment. The shared repository is reset first so a new listing does not show products
        // or filter state from the previous one.
        Intent intent;
        String encodedSearchTerm = searchTerm;
        Bundle bundle = new Bundle();
        ProductRepository productRepository = ProductRepository.getInstance(context, AppUtils.getTracker().hasValidSession(context));
        app.product.navigation.NavigationRepository productListRepository = app.product.navigation.NavigationRepository.getInstance(productRepository, FilterState.getInstance());
        productListRepository.resetState();
        productListRepository.clearLoadedProducts();

        if (categoryId != null) {
            bundle.putString("target", categoryId);
        }

        // filtersJson takes priority over filterList. The literal "{}" counts as "no filters" and
        // only tracks the category page.
        if (filtersJson != null) {
            if (!filtersJson.equals("{}")) {
                ArrayList<ProductFilter> parsedFilters = new ArrayList<ProductFilter>();
                try {
                    JSONObject jsonObj = new JSONObject(filtersJson);
                    Iterator<String> keys = jsonObj.keys();
                    while(keys.hasNext()) {
                        String key = keys.next();
                        // Each top-level key becomes one filter entry with the value read as a
                        // string. Example: {"colour":"red","size":"9"} yields two entries,
                        // colour=red and size=9, in the iteration order of JSONObject keys.
                        String value = jsonObj.getString(key);
                        parsedFilters.add(new ProductFilter(null, key, null,value,false));
                    }
                } catch ( JSONException e) {
                    // Malformed JSON is reported, and whatever was parsed before the failure is
                    // still passed on, so bad input yields a partial or empty filter list rather
                    // than an exception.
                    Logger.reportException(e);
                }
                bundle.putParcelableArrayList("filterList", parsedFilters);
                tracker.trackPage(categoryId + "/" + filtersJson);
            } else {
                tracker.trackPage(categoryId);
            }
        } else if (filterList != null) {
            bundle.putParcelableArrayList("filterList", (ArrayList<? extends Parcelable>) filterList);
            // Page tracking includes the filters serialised by Gson, so the same category with
            // different filters shows up as different pages.
            tracker.trackPage(categoryId + "/" + GsonInstrumentation.toJson(new Gson(),filterList));
        } else {
            tracker.trackPage(categoryId);
        }

        String search = null;
        // Terms that are not keyword searches are form-encoded, with "+" turned into "%20".
        // Example: "red shoes" becomes "red+shoes" and then "red%20shoes". A term containing
        // "sku=" is already a query fragment and passes through unchanged.
        if (!isKeywordSearch) {
            if (searchTerm != null) {
                if (!searchTerm.contains("sku=")) {
                    try {
                        encodedSearchTerm = URLEncoder.encode(searchTerm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Logger.reportException(e);
                    }
                    search = encodedSearchTerm.replace("+", "%20");
                    if(Objects.equals(search, "")){
                    }
                } else {
                    search = encodedSearchTerm;
                }
                tracker.trackPage(search);
            }
        } else {
            bundle.putBoolean("controlsEnabled", false);
            search = encodedSearchTerm;
        }
        // The same processed term is stored under both "search" and "keyword". "userSearch" keeps
        // the raw, unencoded text only when isSearch is true.
        if (search != null) {
            bundle.putString("search", search);
            bundle.putString("keyword", search);
            if (isSearch){
                bundle.putString("userSearch", searchTerm);
            }
        }

        if(webUrl!=null)
            bundle.putString("webUrl", webUrl);

        Fragment fragment = new ProductListFragment();
        fragment.setArguments(bundle);

        // The destination depends on the caller. MainActivity loads the fragment in place,
        // BrandListActivity shows it inside its own screen, and any other context starts
        // MainActivity in a new task. With clearBackStack true and any other context, no screen is
        // opened.
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.loadFragment(fragment);
        } else if(context instanceof BrandListActivity) {
            // For brand lists, "search" is overwritten with the raw filtersJson string, replacing
            // any encoded search term set above.
            fragment.getArguments().putString("search", filtersJson);
            fragment.getArguments().putBoolean("brandname", true);
            BrandListActivity activity = ((BrandListActivity) context);
            activity.showFragment(fragment);
        } else if(!clearBackStack) {
            intent = new Intent(context, MainActivity.class);
            intent.setAction("action_deep_link_plp");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            attachAttribution(intent, utmCampaign);
            context.startActivity(intent);
        }
    }

    /**
     * Without clearBackStack, FLAG_ACTIVITY_NEW_TASK is added so the store finder can start from a
     * non-activity context.
     */
    public void openStoreFinder(Context context, boolean clearBackStack, String utmCampaign){
        Intent intent = new Intent(context, StoreFinderActivity.class);
        if(clearBackStack){
            //ignored
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reads and decodes utm_campaign from a URI and attaches it to an intent built elsewhere. A
     * URI without the parameter leaves the intent unchanged.
     */
    public void attachCampaign(Intent intent, Uri uri) {
        String utmCampaign = uri.getQueryParameter("utm_campaign");
        utmCampaign = Uri.decode(utmCampaign);
        attachAttribution(intent, utmCampaign);
    }

    /**
     * Opens the gift card screen with no extras, so it shows the same screen as openBuyGiftCard
     * below; only the flag choice depends on clearBackStack.
     */
    public void openBalanceChecker(Context context, boolean clearBackStack, String utmCampaign) {
        Intent intent = new Intent(context, GiftCardActivity.class);
        if(clearBackStack){
            //ignored
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same launch as openBalanceChecker: the gift card activity, with FLAG_ACTIVITY_NEW_TASK added
     * when clearBackStack is false.
     */
    public void openBuyGiftCard(Context context, boolean clearBackStack, String utmCampaign) {
        Intent intent = new Intent(context, GiftCardActivity.class);
        if(clearBackStack){
            //ignored
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Replaces the arguments of web-view and info-page fragments with a fresh bundle; any other
     * fragment type is left untouched. A null target still installs an empty bundle, which
     * overwrites earlier arguments.
     */
    public void applyFragmentArguments(Fragment fragment, String label, String target, String filters, String backpage) {
        if (fragment instanceof WebViewFragment) {
            WebViewFragment webViewFragment = (WebViewFragment) fragment;
            Bundle bundle = new Bundle();
            if (target != null) {
                bundle.putBoolean("showControls", true);
                bundle.putString("target", target);
            }
            webViewFragment.setArguments(bundle);
        } else if (fragment instanceof InfoPageFragment) {
            InfoPageFragment infoPageFragment = (InfoPageFragment) fragment;
            Bundle bundle = new Bundle();
            if (target != null) {
                bundle.putString("target", target);
                bundle.putString("name", filters);
            }
            infoPageFragment.setArguments(bundle);
        }
    }

    /**
     * The new-task flag is added only when clearBackStack is false.
     */
    public void openNewsletter(Context mainActivity, boolean clearBackStack, String utmCampaign){
        Intent intent = new Intent(mainActivity, NewsletterActivity.class);
        if(!clearBackStack){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mainActivity.startActivity(intent);
    }

    /**
     * Always reuses an existing MainActivity with CLEAR_TOP and SINGLE_TOP, so screens above it
     * are closed; without clearBackStack it also adds FLAG_ACTIVITY_NEW_TASK so it can start from
     * outside an activity.
     */
    public void openDeepLink(Context context, String target, boolean clearBackStack, String utmCampaign) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("com.privirio.meshcommercesdk.api.ACTION_DEEP_LINK_NAV");
        if(clearBackStack){
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }else{
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("target", target);
        attachAttribution(intent, utmCampaign);
        context.startActivity(intent);
    }

    /**
     * The context must be an AppCompatActivity because of the cast; the scorecard library presents
     * its own screen using the configured endpoint.
     */
    public void openBoxingScorecard(Context context){
        CheckdBoxingScorecard.INSTANCE.presentBoxingScorecard((AppCompatActivity) context, ScorecardConfig.endpoint);
    }

    // Does nothing.
    public void openJdRadio(Activity activity){

    }

    /**
     * Starts the brand list, adding FLAG_ACTIVITY_NEW_TASK when clearBackStack is false.
     */
    public void openBrands(Context context, boolean clearBackStack, String utmCampaign){
        Intent intent = new Intent(context, BrandListActivity.class);
        if(clearBackStack){
            //ignored
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the customisation screen for a result, so context must be an AppCompatActivity and
     * the result returns to that activity's onActivityResult with the request code used here. The
     * url, backPage and title values are stored under the keys "sku", "size" and "image"; changes
     * to these keys must match what the receiving activity reads.
     */
    public void openCustomisation(Context context, String url, String backPage, String title){
        Intent intent = new Intent(context, CustomisationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sku", url);
        bundle.putString("size", backPage);
        bundle.putString("image", title);
        intent.putExtras(bundle);
        ((AppCompatActivity)context).startActivityForResult(intent, 678);
    }

    /**
     * Always adds both CLEAR_TOP and FLAG_ACTIVITY_NEW_TASK, whatever the caller's context.
     */
    public void openFaq(Context context, String utmCampaign){
        Intent intent = new Intent(context, FAQActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * clearBackStack false adds FLAG_ACTIVITY_NEW_TASK.
     */
    public void openFaceOfJd(Context context, boolean clearBackStack){
        Intent intent = new Intent(context, FaceJDActivity.class);
        if(clearBackStack){
            //ignored
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts scanning only when the camera permission is already granted. Otherwise it asks for
     * the permission, and the answer goes to the activity's onRequestPermissionsResult with the
     * request code passed here. This method does not retry the scan after a grant.
     */
    public void openBarcodeScanner(AppCompatActivity context, String utmCampaign){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ScanUtil.startScan(context, 5, null);
        } else {
            ActivityCompat.requestPermissions(
                    context,
                    new String[]{ Manifest.permission.CAMERA },
                    2
            );
        }
    }

    /**
     * The "action_deep_link_home" action tells MainActivity what to show. CLEAR_TOP closes any
     * screens above an existing MainActivity, and NEW_TASK is added when clearBackStack is false.
     */
    public void openHome(Context context, boolean clearBackStack, String utmCampaign) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("action_deep_link_home");
        if(!clearBackStack){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK and CLEAR_TOP, which is why callers may pass an
     * application context.
     */
    public void openLoyalty(Context context, boolean clearBackStack, String utmCampaign) {
        Intent intent = new Intent(context, JDXUnlimitedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * clearBackStack true opens the message centre directly, but only when context is
     * MainActivity; other contexts get no navigation. false starts MainActivity in a new task with
     * the "action_message_centre" action and attribution.
     */
    public void openMessages(Context context, boolean clearBackStack, String utmCampaign) {
        if(clearBackStack) {
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.openMessageCentre(null);
            }
        }else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("action_message_centre");
            attachAttribution(intent, utmCampaign);
            context.startActivity(intent);
        }
    }

    /**
     * Only clearBackStack false changes the launch, by adding FLAG_ACTIVITY_NEW_TASK.
     */
    public void openOrderTracker(Context context, boolean clearBackStack, String utmCampaign) {
        Intent intent = new Intent(context, OrdersActivity.class);
        if(clearBackStack){
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when clearBackStack is false.
     */
    public void openSettings(Context context, boolean clearBackStack, String utmCampaign) {
        Intent intent = new Intent(context, SettingsActivity.class);
        if(clearBackStack){
            //ignored
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when clearBackStack is false.
     */
    public void openSocialWall(Context context, boolean clearBackStack, String utmCampaign) {
        Intent intent = new Intent(context, SocialWallActivity.class);
        if(clearBackStack){
            //ignored
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Mirrors openHome with the "action_deep_link_wishlist" action, which MainActivity receives
     * through CLEAR_TOP.
     */
    public void openWishlist(Context context, boolean clearBackStack, String utmCampaign){
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("action_deep_link_wishlist");
        if(!clearBackStack){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the app's store listing with ACTION_VIEW, so the user's store app or browser handles
     * it. A null context makes this a no-op.
     */
    public void openAppStore(Context context, boolean addFlags, String utmCampaign) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.jd.ifa"));
            // Despite its name, addFlags true means no flag is added; false adds
            // FLAG_ACTIVITY_NEW_TASK.
            if (!addFlags) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Banner JSON must contain string "type" and "target" values; if either is missing, getString
     * throws, the exception is reported, and no navigation happens.
     */
    public void handleBanner(Context context, JSONObject banner) {
        try {
            String type = banner.getString("type");
            String target = banner.getString("target");
            // isNull is true both for an absent key and for an explicit null, so either case gives
            // null filters. A non-object value throws and is reported like a missing type.
            JSONObject filters = !banner.isNull("filters") ? banner.getJSONObject("filters") : null;
            // Banners always pass "HTML banner" as the tracking label and never pass a filter
            // list.
            navigateByBanner(context, type, target, "HTML banner",filters, null);
        } catch (JSONException e) {
            Logger.reportException(e);
        }
    }
}
