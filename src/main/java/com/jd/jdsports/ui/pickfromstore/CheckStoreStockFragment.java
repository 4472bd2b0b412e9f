/*
 * Lets the user check which nearby shops hold a product in a chosen size and pick one. onCreate
 * reads the product SKU from the arguments and builds the presenter, which registers itself
 * through setPresenter. onCreateView wires the search button, the keyboard search action and the
 * location button, then starts the presenter. The presenter fills the size row through
 * showStockStatuses, and the chosen size is kept in selectedSizeId and selectedPosition, which
 * each postcode or location search sends along with STORE_LIMIT. Results come back through
 * showStores, while the loading and error callbacks toggle the progress view and the message line.
 */
package com.jd.jdsports.ui.pickfromstore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.cart.CartManager;
import app.config.UserSession;
import app.product.navigation.FilterState;
import app.product.navigation.NavigationRepository;
import app.product.search.ProductRepository;
import app.store.service.LocalStoreRepository;
import app.tracking.core.ClientHeaders;

import com.jd.ifa.R;
import com.jd.jdsports.ui.productdetail.materialsizedialog.StockCheckerSizeButton;
import com.jd.jdsports.util.AppUtils;

/**
 * Stock of a product (argument "sku", the parent SKU of a product already loaded) in nearby shops:
 * the user picks a size, enters a postcode or uses their location, and sees the nearest shops
 * with their stock of that size. Tapping a shop picks it: its ID goes back to the caller as the
 * fragment result "checkStoreStock" (key "storeId").
 */
public class CheckStoreStockFragment extends Fragment implements CheckStoreStockContract$View {

    /** How many shops a search asks for. */
    private static final int STORE_LIMIT = 5;
    /**
     * Request code that ties requestLocationPermission to the check in onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST = 41;

    private CheckStoreStockContract$Presenter presenter;
    private String plu;
    private String selectedSizeId;
    private int selectedPosition;
    private LinearLayout sizes;
    private EditText postcode;
    private TextView message;
    private View progress;
    private View results;
    private TextView resultLabel;
    private RecyclerView storeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = requireContext();
        // Null when the fragment has no arguments; that null is what initViews later passes to the
        // presenter.
        plu = getArguments() != null ? getArguments().getString("sku") : null;
        new CheckStoreStockPresenter(this,
                CartManager.getInstance(LocalStoreRepository.getInstance(UserSession.getInstance())),
                NavigationRepository.getInstance(ProductRepository.getInstance(context, false), FilterState.getInstance()),
                new ClientHeaders(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_check_store_stock, container, false);
        sizes = root.findViewById(R.id.check_store_stock_sizes);
        postcode = root.findViewById(R.id.check_store_stock_postcode);
        message = root.findViewById(R.id.check_store_stock_message);
        progress = root.findViewById(R.id.check_store_stock_progress);
        results = root.findViewById(R.id.check_store_stock_results);
        resultLabel = root.findViewById(R.id.check_store_stock_label);
        storeList = root.findViewById(R.id.check_store_stock_list);
        root.findViewById(R.id.check_store_stock_search).setOnClickListener(v -> searchPostcode());
        // The location button goes through the presenter's permission check rather than reading
        // the location directly.
        root.findViewById(R.id.check_store_stock_location).setOnClickListener(v -> presenter.checkLocationPermission());
        postcode.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action runs a search; returning false for other actions
            // leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchPostcode();
                return true;
            }
            return false;
        });
        presenter.start();
        return root;
    }

    private void searchPostcode() {
        // Clears any earlier error before the new search; selectedSizeId is null if no size
        // buttons were shown.
        message.setVisibility(View.GONE);
        presenter.searchByPostcode(postcode.getText().toString(), selectedSizeId, STORE_LIMIT);
    }

    @Override
    public void setPresenter(CheckStoreStockContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initViews() {
        storeList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Asks the presenter for the stock status of the SKU read in onCreate.
        presenter.showStockStatus(plu);
    }

    @Override
    public boolean hasPermission(String locationPermission) {
        return ContextCompat.checkSelfPermission(requireContext(), locationPermission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestLocationPermission() {
        requestPermissions(new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the single permission that was asked for is checked; a denial, or an empty result
        // from a cancelled request, does nothing, and the user can tap the location button again.
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    /** The last known position from GPS, else from the network. */
    @Override
    @SuppressWarnings("MissingPermission")
    public void requestLocation() {
        LocationManager manager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // Only cached fixes are read, so no location updates are started; a device with no recent
        // fix from either provider ends in the error message below.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            showError(getString(R.string.check_store_stock_location_unavailable));
        } else {
            message.setVisibility(View.GONE);
            presenter.searchByCoordinates(location.getLatitude(), location.getLongitude(), selectedSizeId, STORE_LIMIT);
        }
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorText) {
        message.setText(errorText);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStores(List<StoresWithStocks> stockInfoList) {
        // The label text is read from the presenter at the moment the list is drawn.
        resultLabel.setText(presenter.getResultLabel());
        // A tap on a shop posts its ID under "storeId" as the "checkStoreStock" result on the
        // parent fragment manager; the caller must listen on that same manager with that key, and
        // this fragment does not close itself.
        storeList.setAdapter(new StoresAdapter(getContext(), stockInfoList, storeId -> {
            Bundle result = new Bundle();
            result.putString("storeId", storeId);
            getParentFragmentManager().setFragmentResult("checkStoreStock", result);
        }));
        setResultsVisible(true);
    }

    @Override
    public void setResultsVisible(boolean visible) {
        results.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getStringById(int stringId) {
        // Resolved through AppUtils.getErrorMessage rather than getString.
        return AppUtils.getErrorMessage(getContext(), stringId);
    }

    /** A search found shops: list them with their stock of the chosen size. */
    @Override
    public void showResults() {
        // Passes the SKU and the index of the chosen size button to the presenter; the shop list
        // itself is drawn by showStores.
        presenter.saveSelectedStore(plu, selectedPosition);
    }

    /** One button per size; the first size in stock is chosen to begin with. */
    @Override
    public void showStockStatuses(String[] size, String[] sizeIds, boolean[] inStock) {
        // Clears the buttons and the choice from an earlier call so the first-in-stock rule below
        // starts afresh.
        sizes.removeAllViews();
        selectedSizeId = null;
        // size, sizeIds and inStock are read by the same index, so the latter two must be at least
        // as long as size.
        for (int i = 0; i < size.length; i++) {
            StockCheckerSizeButton button = new StockCheckerSizeButton(getContext(), size[i], i);
            final int position = i;
            button.setOnClickListener(v -> selectSize(position, sizeIds[position]));
            sizes.addView(button);
            // Only the first in-stock size is chosen, because once selectedSizeId is set this test
            // fails. With inStock {false, true, true}, index 1 is selected, and since the buttons
            // up to that index already exist, selectSize can mark it.
            if (selectedSizeId == null && inStock[i]) {
                selectSize(i, sizeIds[i]);
            }
        }
        // When no size is in stock, the first one is chosen so a search still has a size; with no
        // sizes at all, selectedSizeId stays null.
        if (selectedSizeId == null && sizeIds.length > 0) {
            selectSize(0, sizeIds[0]);
        }
    }

    /**
     * Records the choice, marks only the button at that position as selected, and clears and hides
     * the results, which belong to the previous size.
     */
    private void selectSize(int position, String sizeId) {
        selectedPosition = position;
        selectedSizeId = sizeId;
        for (int i = 0; i < sizes.getChildCount(); i++) {
            sizes.getChildAt(i).setSelected(i == position);
        }
        presenter.clearResults();
        setResultsVisible(false);
    }

    @Override
    public void showErrorCode(CheckStoreStockPresenter.PickFromStoreErrorEnum error) {
        // Each error value carries the string resource of its message.
        showError(getString(error.getMessageResId()));
    }
}
