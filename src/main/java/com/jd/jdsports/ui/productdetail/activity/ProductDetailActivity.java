/*
 * Shows one product page for the sku taken from the intent. onCreate builds the views and a
 * presenter over the shared NavigationRepository and the wishlist repository, then puts in the
 * overview fragment; when that fragment reports back through onProductLoaded or onProductError,
 * the page shows its content and first tab or its empty state. Button taps go to the presenter,
 * which answers through this class's view methods to open the size, customisation or gift card
 * steps. An action's button is disabled while its add runs and is enabled again by the success
 * callbacks or by cancelling a dialog.
 */
package com.jd.jdsports.ui.productdetail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callback.ResultCallback;
import app.cart2.CartManager;
import app.product.ProductInfo;
import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;
import app.rating.Rating;
import app.tracking.core.ClientHeaders;
import app.wishlist.WishListCache;
import app.wishlist.WishListRemote;
import app.wishlist.WishListRepository;
import c.i.a.i.f.catalog.Customisation;
import c.i.a.i.f.catalog.CustomisationSet;
import c.i.a.i.f.catalog.Product;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jd.ifa.R;
import com.google.android.material.tabs.TabLayout;
import com.jd.jdsports.deeplink.DeepLinkNavigator;
import com.jd.jdsports.ui.list.CustomisationListAdapter;
import com.jd.jdsports.ui.pickfromstore.CheckStoreStockFragment;
import com.jd.jdsports.ui.productdetail.delivery.ProductDetailDeliveryFragment;
import com.jd.jdsports.ui.productdetail.description.ProductDetailDescriptionFragment;
import com.jd.jdsports.ui.productdetail.materialsizedialog.MaterialSizeDialog;
import com.jd.jdsports.ui.productdetail.materialsizedialog.MaterialSizeDialogBuilder;
import com.jd.jdsports.ui.productdetail.miniBasket.presenters.MiniBasketPresenter;
import com.jd.jdsports.ui.productdetail.miniBasket.views.MiniBasketBottomSheetDialogFragment;
import com.jd.jdsports.ui.productdetail.overview.DisableProductSharingListener;
import com.jd.jdsports.ui.productdetail.overview.ProductDetailOverviewFragment;
import com.jd.jdsports.ui.productdetail.returns.ProductDetailReturnsFragment;
import com.jd.jdsports.ui.storelocator.StoreFinderActivity;
import com.jd.jdsports.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product page, opened with the intent extra "sku": the overview (ProductDetailOverviewFragment,
 * which fetches the product into NavigationRepository's cache, where the presenter's size and
 * basket steps read it), "add to basket" (size dialog, customisations if any, then the basket and
 * the mini basket), "add to wishlist",
 * "share" and the description, delivery and returns tabs. Actions are keyed "basket" and
 * "wishlist" (setLoadingFor/setActionEnabled).
 */
public class ProductDetailActivity extends AppCompatActivity implements ProductDetailContract$View,
        ProductDetailOverviewFragment.ProductLoadedListener, DisableProductSharingListener {

    /**
     * Held as the concrete class: setPresenter casts to it, and the basket and wishlist calls
     * below are made on ProductDetailsPresenter.
     */
    private ProductDetailsPresenter presenter;
    /**
     * The same instance is handed to the presenter, so the fetch in onRestart refreshes the
     * product the presenter reads.
     */
    private NavigationRepository productRepository;
    private String sku;
    private View content;
    private TextView emptyText;
    private ProgressBar loading;
    private Button basketButton;
    private Button wishlistButton;
    private ProgressBar basketProgress;
    private ProgressBar wishlistProgress;
    /**
     * The size dialog built last; its listener lambdas dismiss it through this field, which is why
     * it is assigned before show is called.
     */
    private MaterialSizeDialog sizeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // If the extra is absent this is null, and null is passed on as is to the presenter, the
        // fragments and the share and stock steps.
        sku = getIntent().getStringExtra("sku");
        content = findViewById(R.id.product_detail_content);
        emptyText = findViewById(R.id.product_detail_empty);
        loading = findViewById(R.id.product_detail_loading);
        basketButton = findViewById(R.id.product_detail_basket_button);
        wishlistButton = findViewById(R.id.product_detail_wishlist_button);
        basketProgress = findViewById(R.id.product_detail_basket_progress);
        wishlistProgress = findViewById(R.id.product_detail_wishlist_progress);

        // The flag passed to ProductRepository.getInstance is false here, whereas the tab
        // fragments pass whether the tracker has a valid session.
        productRepository = NavigationRepository.getInstance(ProductRepository.getInstance(this, false), FilterState.getInstance());
        setPresenter(new ProductDetailsPresenter(this, productRepository,
                WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(this)), sku));

        // Neither button is disabled on tap; each is disabled only once a size has been chosen in
        // its dialog.
        basketButton.setOnClickListener(v -> presenter.showStockStatus(sku));
        wishlistButton.setOnClickListener(v -> presenter.showProductOptions(sku));
        findViewById(R.id.product_detail_share_button).setOnClickListener(v -> presenter.shareProduct(sku));
        findViewById(R.id.product_detail_stock_button).setOnClickListener(v -> openStockCheck());
        // CheckStoreStockFragment's result arrives under the key "checkStoreStock" with a
        // "storeId" string, which is forwarded as the StoreFinderActivity extra. The listener is
        // tied to this activity's lifecycle.
        getSupportFragmentManager().setFragmentResultListener("checkStoreStock", this, (key, result) ->
                startActivity(new Intent(this, StoreFinderActivity.class).putExtra("storeId", result.getString("storeId"))));
        TabLayout tabs = findViewById(R.id.product_detail_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.product_detail_tab_description));
        tabs.addTab(tabs.newTab().setText(R.string.product_detail_tab_delivery));
        tabs.addTab(tabs.newTab().setText(R.string.product_detail_tab_returns));
        // Only a change of tab loads content; reselecting the current tab keeps the fragment
        // already shown.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After recreation the fragment manager restores the overview by itself; replacing it here
        // as well would build a new overview and fetch the product a second time.
        if (savedInstanceState == null) {
            setLoading(true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.product_detail_overview_container, ProductDetailOverviewFragment.newInstance(sku))
                    .commit();
        }
    }

    /**
     * Tab 0 description, 1 delivery, 2 returns; each reads the product cached by the overview.
     */
    private void showTab(int position) {
        // Any position other than 0 or 1 falls through to the returns tab. Each call builds a new
        // fragment, so switching tabs loads that tab again.
        Fragment tab = position == 0 ? ProductDetailDescriptionFragment.newInstance(sku)
                : position == 1 ? ProductDetailDeliveryFragment.newInstance(sku) : ProductDetailReturnsFragment.newInstance(sku);
        getSupportFragmentManager().beginTransaction().replace(R.id.product_detail_tab_container, tab).commit();
    }

    /** Stock in nearby shops (CheckStoreStockFragment) over the page; a shop picked opens its details. */
    private void openStockCheck() {
        Bundle args = new Bundle();
        args.putString("sku", sku);
        CheckStoreStockFragment fragment = new CheckStoreStockFragment();
        fragment.setArguments(args);
        // Added to the back stack, so Back removes the stock overlay and returns to the product
        // page.
        getSupportFragmentManager().beginTransaction().replace(R.id.product_detail_overlay, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onProductLoaded(Product product) {
        setLoading(false);
        // The stock button was wired in onCreate whatever the product; here it is shown only when
        // the loaded product has the stock checker available.
        findViewById(R.id.product_detail_stock_button).setVisibility(product.getStockCheckerAvailable() ? View.VISIBLE : View.GONE);
        presenter.showProductDetail(product);
        presenter.showContent();
        // The first tab added to a TabLayout is already selected before the listener is attached,
        // so onTabSelected never fires for it; the description tab is therefore shown explicitly.
        showTab(0);
    }

    @Override
    public void onProductError(int code) {
        // The spinner is cleared first, then the presenter switches the page to its empty state
        // and reports the code.
        setLoading(false);
        presenter.showEmptyState();
        presenter.showErrorCode(code);
    }

    /**
     * Back on this page from another product's page (a colour variant, a related product): the
     * repository caches only the last product fetched, so this page's product is fetched into it
     * again (loading meanwhile) for the basket, wishlist and share steps.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setLoading(true);
        // The onError branch reuses onProductError, so a failed refetch replaces the visible page
        // with the empty state.
        productRepository.fetchProduct(new ClientHeaders(this), sku, false, new ResultCallback<Product>() {
            @Override
            public void onError(int code) {
                onProductError(code);
            }

            @Override
            public void onSuccess(Product product) {
                // Only the spinner is cleared; the views still show this same product, so nothing
                // is redrawn.
                setLoading(false);
            }
        });
    }

    @Override
    public void onSharingChanged(boolean enabled) {
        findViewById(R.id.product_detail_share_button).setEnabled(enabled);
    }

    @Override
    public void setPresenter(ProductDetailContract$Presenter presenter) {
        // Any other implementation of the contract fails here with a ClassCastException.
        this.presenter = (ProductDetailsPresenter) presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showError(String message) {
        // Null or empty messages are dropped without a toast.
        if (message != null && !message.isEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public String getMessageText(int textId) {
        return getString(textId);
    }

    @Override
    public void showProduct(Product product) {
        // A null product is ignored; otherwise only the title is set.
        if (product != null) {
            showProductInfo(product);
        }
    }

    @Override
    public void showContent() {
        content.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        content.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }

    /** After an add: the mini basket (lines, promotion groups, subtotal, checkout). */
    @Override
    public void showBasketSuccess(CartManager manager, Product data) {
        // The MiniBasketPresenter is not kept here; it is only given the sheet and the cart
        // manager before the sheet is shown under the tag "miniBasket".
        setActionEnabled(true, "basket");
        MiniBasketBottomSheetDialogFragment miniBasket = new MiniBasketBottomSheetDialogFragment();
        new MiniBasketPresenter(miniBasket, manager);
        miniBasket.show(getSupportFragmentManager(), "miniBasket");
    }

    /**
     * Any action other than "wishlist", including null, targets the basket button.
     */
    @Override
    public void setActionEnabled(boolean enabled, String action) {
        ("wishlist".equals(action) ? wishlistButton : basketButton).setEnabled(enabled);
    }

    @Override
    public void showProductInfo(Product product) {
        setTitle(product.getName());
    }

    @Override
    public void setLoading(boolean active) {
        loading.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * Only re-enables the wishlist button; the page shows nothing else for a wishlist add.
     */
    @Override
    public void showWishlistResult(String sku, ProductInfo item) {
        setActionEnabled(true, "wishlist");
    }

    /** The sizes for the basket in the size dialog; an out of stock size is drawn inactive. */
    @Override
    public void showStockOptions(String[] options, boolean[] stockStatus, String[] brandNames, Product product) {
        // Each tap on a size disables the basket button before calling addToCart. That button is
        // enabled again by showBasketSuccess, showGiftCardForm or the customisation dialog's
        // cancel and error paths.
        sizeDialog = new MaterialSizeDialogBuilder()
                .setContext(this)
                .setMode(2)
                .setSizes(options)
                .setSizeEnabled(stockStatus)
                .setTitle(product.getName())
                .setProductCode(product.getSKU())
                .setProductType(product.getProductType())
                .setProduct(product)
                .setListener((index, wishlist) -> {
                    sizeDialog.dismiss(false);
                    setActionEnabled(false, "basket");
                    // The index from the dialog selects from brandNames, so brandNames must be at
                    // least as long as options. The same entry is passed as both of the first two
                    // arguments.
                    presenter.addToCart(brandNames[index], brandNames[index], product, true, false);
                })
                .build(null);
        sizeDialog.show(null);
    }

    /**
     * The sizes for the wishlist in the size dialog, with the lists to pick from (the on-device one,
     * then a signed-in customer's); the chosen size goes to the list picked.
     */
    @Override
    public void showSizeOptions(String[] options, String[] brandNames, Product product) {
        sizeDialog = new MaterialSizeDialogBuilder()
                .setContext(this)
                .setMode(1)
                .setSizes(options)
                .setTitle(product.getName())
                .setProductCode(product.getSKU())
                .setProduct(product)
                .setWishlistItems(WishListRepository.getInstance(WishListCache.getInstance(), WishListRemote.getInstance(this))
                        .getLocalLists(this, getString(R.string.wish_list_on_device_name)))
                .setListener((which, wishlist) -> {
                    sizeDialog.dismiss(false);
                    // The wishlist entry is built from the chosen index: brandNames[which] and
                    // options[which] for that size, and the product's price currency and amount,
                    // resized main image and brand.
                    ProductInfo info = new ProductInfo(brandNames[which], product.getName(), options[which],
                            product.getPrice().getCurrency(), product.getPrice().getAmount(),
                            product.getResizedMainImage(), null, product.getBrandName());
                    setActionEnabled(false, "wishlist");
                    // The page's sku field is passed, not the size's entry, together with the list
                    // picked in the dialog and the tracker's customer id.
                    presenter.addToWishlist(sku, brandNames[which], wishlist, AppUtils.getTracker().getCustomerId(this), info,
                            getString(R.string.wish_list_on_device_name));
                })
                .build(null);
        sizeDialog.show(null);
    }

    @Override
    public void showShareIntent(String shareableText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareableText);
        // A null chooser title lets the system use its default heading.
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void showRecommendations(List<Rating> ratings) {
    }

    /**
     * Same rule as setActionEnabled: anything but "wishlist" drives the basket spinner.
     */
    @Override
    public void setLoadingFor(boolean show, String action) {
        ("wishlist".equals(action) ? wishlistProgress : basketProgress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideProgress() {
        // Clears both action spinners at once, whichever action was running.
        basketProgress.setVisibility(View.GONE);
        wishlistProgress.setVisibility(View.GONE);
    }

    @Override
    public void setRefreshing(boolean active) {
    }

    @Override
    public void hideLoadingIndicator() {
        setLoading(false);
    }

    @Override
    public void showMessage(String textStringFindAStore) {
        // Routed through showError, so it appears as a long toast and an empty text shows nothing.
        showError(textStringFindAStore);
    }

    /**
     * A product with customisations: one field per customisation (its allowed values in a spinner,
     * else a text field), then the option goes to the basket with the sets, each customisation
     * as {customisation, value} the way the basket reads its lines.
     */
    @Override
    public void showSelectionDialog(Product product, String parentSku, String productSku) {
        // Inputs are appended in the same nested order that the positive button walks later with a
        // running index. Example: set A with two customisations and set B with one gives inputs 0
        // and 1 for A and input 2 for B. Both walks must therefore see the same sets and
        // customisations in the same order.
        View form = getLayoutInflater().inflate(R.layout.dialog_customisation, null);
        LinearLayout fields = form.findViewById(R.id.customisation_fields);
        Gson gson = new Gson();
        List<View> inputs = new ArrayList<>();
        for (CustomisationSet set : product.getCustomisationSets()) {
            for (Customisation customisation : set.getCustomisations()) {
                TextView label = new TextView(this);
                // The label uses a "displayName" property from the Gson serialisation of the
                // customisation when present, else getName().
                JsonObject definition = gson.toJsonTree(customisation).getAsJsonObject();
                label.setText(definition.has("displayName") ? definition.get("displayName").getAsString() : customisation.getName());
                fields.addView(label);
                View input;
                // A spinner is used only when there is at least one allowed value, so
                // getSelectedItem() has an item when the form is submitted.
                if (customisation.getAllowedValues() != null && !customisation.getAllowedValues().isEmpty()) {
                    Spinner spinner = new Spinner(this);
                    spinner.setAdapter(new CustomisationListAdapter(this, R.layout.customisation_spinner_item, customisation.getAllowedValues()));
                    input = spinner;
                } else {
                    EditText text = new EditText(this);
                    if (customisation.getMaxLength() != null) {
                        // The typed text is capped at getMaxLength() characters only when that
                        // value is non-null.
                        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(customisation.getMaxLength())});
                    }
                    input = text;
                }
                fields.addView(input);
                inputs.add(input);
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(product.getName())
                .setView(form)
                .setPositiveButton(R.string.product_detail_customisation_add, (dialog, which) -> {
                    try {
                        JSONArray sets = new JSONArray();
                        int i = 0;
                        for (CustomisationSet set : product.getCustomisationSets()) {
                            // Each set is serialised with Gson and its "customisations" entry is
                            // replaced by the array of {customisation, value} pairs built below.
                            JSONObject setJson = new JSONObject(gson.toJson(set));
                            JSONArray values = new JSONArray();
                            for (Customisation customisation : set.getCustomisations()) {
                                View input = inputs.get(i++);
                                values.put(new JSONObject()
                                        .put("customisation", new JSONObject(gson.toJson(customisation)))
                                        .put("value", input instanceof Spinner ? ((Spinner) input).getSelectedItem().toString()
                                                : ((EditText) input).getText().toString()));
                            }
                            sets.put(setJson.put("customisations", values));
                        }
                        // The request goes to addToBasket with productSku; the basket button stays
                        // disabled until the presenter calls back.
                        presenter.addToBasket(productSku, sets, null, false);
                    } catch (JSONException e) {
                        // If building the JSON fails, the basket button is enabled again and a
                        // generic error from AppUtils is toasted instead of adding.
                        setActionEnabled(true, "basket");
                        showError(AppUtils.getErrorMessage(this, 2));
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> setActionEnabled(true, "basket"))
                .setOnCancelListener(dialog -> setActionEnabled(true, "basket"))
                .show();
    }

    /** A gift card: the gift card screen, whose e-gift card form puts the card in the basket. */
    @Override
    public void showGiftCardForm(String parentSku, String productSku) {
        // The button is enabled again at once because the gift card is added from the gift card
        // screen, not from this page.
        setActionEnabled(true, "basket");
        DeepLinkNavigator.getInstance().openBuyGiftCard(this, true, null);
    }
}
