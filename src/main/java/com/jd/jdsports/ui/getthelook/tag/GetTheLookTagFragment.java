/*
 * Shows one inspiration's tagged images in a ViewPager, with the products tagged on the current
 * page below them. The page listener and showLookItems both call showProducts, so the product list
 * follows the selected page. The presenter registers through setPresenter and loads items using
 * the inspiration id, reload flag and collection id from the arguments. It answers through
 * showLookItems, the error and message methods, and waitFor. Product rows call back through the
 * ResultListener methods: onResult adds a size to the bag and onError opens product detail. Bag
 * results show a toast and rebuild the options menu. The shop the look button puts
 * ShopTheLookFragment over this one on the back stack.
 */
package com.jd.jdsports.ui.getthelook.tag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.inspiration.CachedInspirationRepository;
import app.inspiration.RemoteInspirationRepository;
import app.model.inspiration.Inspiration;
import app.response.CallResult;
import app.tracking.core.ClientHeaders;
import c.i.a.i.f.catalog.Product;

import com.jd.ifa.R;
import com.jd.jdsports.appsettings.FasciaConfig;
import com.jd.jdsports.callbacks.ResultListener;
import com.jd.jdsports.callbacks.TouchListener;
import com.jd.jdsports.ui.customviews.inspiration.InspirationView;
import com.jd.jdsports.ui.list.GetTheLookProductListAdapter;
import com.jd.jdsports.ui.list.InspirationViewAdapter;
import com.jd.jdsports.ui.productdetail.activity.ProductDetailActivity;
import com.jd.jdsports.ui.shopthelook.ShopTheLookFragment;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.image.ImageUrlBuilder;

/**
 * One inspiration (argument "inspirationId"): its tagged images in a pager, beside the others of
 * its collection when it was opened from one, and below them the products of the image shown,
 * each with a size and add to basket.
 */
public class GetTheLookTagFragment extends Fragment implements GetTheLookTagContract$view, ResultListener, TouchListener {

    private GetTheLookTagContract$Presenter presenter;
    private ViewPager pager;
    private RecyclerView products;
    private TextView message;
    private View progress;
    /**
     * Starts empty so the shop the look guard can test it before loading. Replaced whole by
     * showLookItems, and indexed by pager position.
     */
    private List<Inspiration> inspirations = new ArrayList<>();

    /** reload: fetch the inspiration from the server rather than the loaded collection. */
    public static GetTheLookTagFragment newInstance(String inspirationId, String collectionId, boolean reload) {
        // collectionId may be null, as when the activity opens a single inspiration; it is stored
        // and passed on to the presenter unchanged.
        GetTheLookTagFragment fragment = new GetTheLookTagFragment();
        Bundle args = new Bundle();
        args.putString("inspirationId", inspirationId);
        args.putString("collectionId", collectionId);
        args.putBoolean("reload", reload);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new GetTheLookTagPresenter(this, CachedInspirationRepository.getInstance(RemoteInspirationRepository.getInstance()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_get_the_look_tag, container, false);
        pager = root.findViewById(R.id.get_the_look_pager);
        products = root.findViewById(R.id.get_the_look_products);
        message = root.findViewById(R.id.get_the_look_tag_message);
        progress = root.findViewById(R.id.get_the_look_tag_progress);
        products.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each page change rebuilds the product adapter for the new position.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showProducts(position);
            }
        });
        root.findViewById(R.id.get_the_look_shop_the_look).setOnClickListener(v -> {
            // The button does nothing until items are loaded. The pager's current item can index
            // inspirations because the pages were built from that same list.
            if (!inspirations.isEmpty()) {
                openShopTheLook(inspirations.get(pager.getCurrentItem()));
            }
        });
        // requireArguments throws unless the arguments were set, as newInstance does.
        Bundle args = requireArguments();
        // start and the load come after every view is found, since the presenter's answers write
        // into pager, products, message and progress.
        presenter.start();
        presenter.loadLookItems(new ClientHeaders(getContext()), FasciaConfig.getInstance().getStore(),
                args.getString("inspirationId"), args.getBoolean("reload"), args.getString("collectionId"));
        return root;
    }

    @Override
    public void setPresenter(GetTheLookTagContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoading(boolean isLoading) {
        progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /** The inspirations in the pager, the one at index shown with its products. */
    @Override
    public void showLookItems(List<Inspiration> items, int index) {
        // Null or empty input keeps the previous inspirations and pager, and only shows the empty
        // message.
        if (items == null || items.isEmpty()) {
            showEmptyState();
            return;
        }
        inspirations = items;
        // Each page is built at the full screen width in pixels and reports touches back to this
        // fragment.
        int width = getResources().getDisplayMetrics().widthPixels;
        List<InspirationView> views = new ArrayList<>();
        for (Inspiration inspiration : items) {
            views.add(new InspirationView(getContext(), inspiration, inspiration.getId(), width, 1f, this));
        }
        pager.setAdapter(new InspirationViewAdapter(getContext(), views));
        // Clamps index into the list: with 3 items, -1 shows page 0 and 7 shows page 2.
        int shown = Math.max(0, Math.min(index, items.size() - 1));
        // false skips the scroll animation. showProducts is then called directly rather than
        // relying on the page listener.
        pager.setCurrentItem(shown, false);
        showProducts(shown);
    }

    /** Shop the look: the inspiration's products, each in its size, then all of them at once. */
    private void openShopTheLook(Inspiration inspiration) {
        ArrayList<String> productIds = new ArrayList<>();
        // A null product list gives an empty id list, so the fragment still opens with no
        // products.
        for (Product product : inspiration.getProducts() != null ? inspiration.getProducts() : new ArrayList<Product>()) {
            productIds.add(product.getSKU());
        }
        Bundle args = new Bundle();
        args.putStringArrayList("productIds", productIds);
        args.putString("title", inspiration.getName());
        // The image URL is sized to the screen width; the inspiration must have a tagged image,
        // since it is used here without a check.
        args.putString("imageUrl", new ImageUrlBuilder(inspiration.getTaggedImage().getResizingService(),
                getResources().getDisplayMetrics().widthPixels, 0).getSizedUrl());
        ShopTheLookFragment fragment = new ShopTheLookFragment();
        fragment.setArguments(args);
        // Uses the parent manager so the activity's content container is replaced. The back stack
        // entry lets back, or the activity's close button, return to this inspiration.
        getParentFragmentManager().beginTransaction().replace(R.id.get_the_look_content, fragment).addToBackStack(null).commit();
    }

    private void showProducts(int position) {
        // position must be a valid index into inspirations; a null product list shows an empty
        // list.
        List<Product> tagged = inspirations.get(position).getProducts();
        products.setAdapter(new GetTheLookProductListAdapter(getContext(), tagged != null ? tagged : new ArrayList<>(), this));
    }

    @Override
    public void showEmptyState() {
        message.setText(R.string.get_the_look_empty);
        message.setVisibility(View.VISIBLE);
    }

    /** A string resource id, or an error code such as 1 (no connection). */
    @Override
    public void showError(int errorRes) {
        String text;
        try {
            // A value that is not a string resource makes getString throw NotFoundException. The
            // value is then treated as an error code and passed to AppUtils.getErrorMessage.
            text = getString(errorRes);
        } catch (android.content.res.Resources.NotFoundException e) {
            text = AppUtils.getErrorMessage(getContext(), errorRes);
        }
        showMessage(text);
    }

    /** Holds the product list still for that long after a bag change. */
    @Override
    public void waitFor(long duration) {
        // The list is disabled at once and enabled again after duration milliseconds, posted on
        // the list view itself.
        products.setEnabled(false);
        products.postDelayed(() -> products.setEnabled(true), duration);
    }

    @Override
    public void showMessage(String text) {
        // Skipped when detached, because there is then no context for the toast, and when text is
        // null.
        if (getContext() != null && text != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBagAddResult(boolean success, CallResult result, JSONObject response) {
        // Add, update and remove all go through onBagChanged; only the success flag is used.
        onBagChanged(success);
    }

    @Override
    public void onBagUpdateResult(boolean success, CallResult result, JSONObject response) {
        onBagChanged(success);
    }

    @Override
    public void onBagRemoveResult(boolean success, CallResult result, JSONObject response) {
        onBagChanged(success);
    }

    private void onBagChanged(boolean added) {
        // The added message shows for any successful bag change, including updates and removes.
        if (added) {
            showMessage(getString(R.string.get_the_look_added));
        }
        if (getActivity() != null) {
            // Rebuilds the activity's options menu after every bag result, successful or not.
            getActivity().invalidateOptionsMenu();
        }
    }

    // ---- the product list ----

    /** The product list reports a tap on a product image here, with the product's SKU. */
    @Override
    public void onError(String sku) {
        // Opens product detail with the SKU under the extra "sku".
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        intent.putExtra("sku", sku);
        startActivity(intent);
    }

    /** Add to basket with the chosen size's SKU. */
    @Override
    public void onResult(String sizeSku, Product product) {
        // Always adds quantity 1 with a null fourth argument, and passes whether the tracker has a
        // valid session. The product argument is not used.
        presenter.addToBag(new ClientHeaders(getContext()), sizeSku, 1, null,
                AppUtils.getTracker().hasValidSession(getContext()));
    }

    // ---- the tagged images ----

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
    }

    /**
     * Touch start and touch events from the image pages are received but cause no action.
     */
    @Override
    public void onTouchStart() {
    }
}
