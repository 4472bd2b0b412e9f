/*
 * Single access point for product browsing: filter and paging calls are passed to the shared
 * FilterState, and product loads go to a ProductRepository. Remote loads start only when the
 * Switchable reports enabled; otherwise the callback gets error 1. It keeps three caches: the last
 * fetched product, the spin images of the last category, and the products gathered across search
 * pages. Boolean guards allow one load of each kind at a time, and a call made while its kind is
 * in flight returns without calling its callback.
 */
package app.product.navigation;

import app.api.model.tracking.TrackingInfo;
import app.callback.ResultCallback;
import app.media.image.ProductImage;
import app.product.search.ProductRepository;
import app.search.facet.FacetValue;
import app.search.facet.SearchFacet;
import app.search.facet.SearchResponse;
import app.search.facet.SortOrder;
import app.tracking.core.Switchable;

import c.i.a.i.f.catalog.Customisation;
import c.i.a.i.f.catalog.CustomisationSet;
import c.i.a.i.f.catalog.InfoBlock;
import c.i.a.i.f.catalog.Product;

import com.privirio.meshcommercesdk.model.navigation.ProductFilter;

import java.util.ArrayList;
import java.util.List;

public class NavigationRepository {
    private static NavigationRepository instance = null;

    /**
     * Set while fetchProduct's request is in flight. loadingItems and loadingCatalog do the same
     * for spin images and searches, and each is cleared in both callbacks.
     */
    private boolean loadingProduct = false;
    /**
     * Spin images for lastCategory; emptied when a load fails.
     */
    private List<ProductImage> cachedItems = new ArrayList<>();
    private String lastCategory;
    private boolean loadingItems = false;
    private FilterState filterState;
    private boolean loadingCatalog = false;
    /**
     * Products from every page of the current search; emptied when a non-empty page arrives at
     * offset 0.
     */
    private List<Product> loadedProducts = new ArrayList<>();
    /**
     * The only product detail held. Each successful fetchProduct replaces it, and the lookup
     * methods read it.
     */
    private Product product;

    private final ProductRepository remoteSource;

    private NavigationRepository(ProductRepository remoteSource, FilterState filterState) {
        this.remoteSource = remoteSource;
        this.filterState = filterState;
    }

    // Drops everything after the first '.'
    private String extractProductId(String productId) {
        // Example: "12345.2" becomes "12345". An id with no dot is returned untrimmed, and
        // productId must be non-null.
        if (productId.contains(".")) {
            productId = productId.split("\\.")[0].trim();
        }
        return productId;
    }

    // Adds a "No Flag" choice to customisations of sets whose icon type is Flag
    private void addFlagOption(Product product) {
        if (product.getCustomisationSets() != null && !product.getCustomisationSets().isEmpty()) {
            for (CustomisationSet set : product.getCustomisationSets()) {
                if (set.getCustomisations() != null && !set.getCustomisations().isEmpty()) {
                    for (Customisation customisation : set.getCustomisations()) {
                        if (customisation.getAllowedValues() != null) {
                            if (set.getIcon() != null && set.getIcon().getName() != null && set.getIcon().getName().equalsIgnoreCase("Flag")) {
                                // Inserted at index 0, so the allowed values must be a mutable
                                // list; ["A","B"] becomes ["No Flag","A","B"]. This runs only on a
                                // freshly fetched product, so each fetched product gets the choice
                                // once.
                                customisation.getAllowedValues().add(0, "No Flag");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The next getInstance builds a fresh repository from the arguments given then;
     * ProductRepository is reset along with it.
     */
    public static void reset() {
        instance = null;
        ProductRepository.reset();
    }

    /**
     * The arguments are used only when no instance exists; later calls return the existing
     * instance and ignore them.
     */
    public static NavigationRepository getInstance(final ProductRepository remoteSource, FilterState filterState) {
        if (instance == null) {
            instance = new NavigationRepository(remoteSource, filterState);
        }
        return instance;
    }

    public SearchFacet getFilterAt(int position) {
        return filterState.getFilterGroup(position);
    }

    public List<ProductFilter> getFilters() {
        return filterState.buildFilterList();
    }

    public int getPageIndex() {
        return filterState.getPageIndex();
    }

    public List<FacetValue> getPageOptions() {
        return filterState.getPageOptions();
    }

    public boolean hasMore() {
        return filterState.isHasMore();
    }

    public void clearFilters() {
        filterState.clearActiveFilters();
    }

    public void removeFilter(ProductFilter filter) {
        filterState.removeFilter(filter);
    }

    public void clearLoadedProducts() {
        loadedProducts.clear();
    }

    public void deselectFilterGroup(SearchFacet group) {
        filterState.deselectGroup(group);
    }

    public void resetState() {
        filterState.reset();
    }

    public void setFilters(List<ProductFilter> filters) {
        filterState.setDefaultFilters(filters);
    }

    public void setKeyword(String keyword) {
        filterState.setKeyword(keyword);
    }

    public void setPageIndex(int pageIndex) {
        filterState.setPageIndex(pageIndex);
    }

    public void setPageSize(int pageSize) {
        filterState.setPageSize(pageSize);
    }

    public void setCategoryId(String categoryId) {
        filterState.setCategoryId(categoryId);
    }

    public void setOffset(int offset) {
        filterState.setOffset(offset);
    }

    public void applyFilters() {
        filterState.syncFilters();
    }

    public void selectPage(int position) {
        filterState.selectPage(position);
    }

    public List<ProductFilter> getActiveFilters() {
        return filterState.getActiveFilters();
    }

    public List<SearchFacet> getFilterGroups() {
        return filterState.getFilterGroups();
    }

    public void loadProductDetail(Switchable sw, String barcode, final ResultCallback<TrackingInfo> callback) {
        if (sw.isEnabled()) {
            remoteSource.fetchBarcodeProduct(sw, barcode, new ResultCallback<TrackingInfo>() {
                @Override
                public void onSuccess(TrackingInfo products) {
                    callback.onSuccess(products);
                }

                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }
            });
        }
        else {
            callback.onError(1);
        }
    }

    public void fetchDeliveryInfo(String productId, ResultCallback<String> callback) {
        productId = extractProductId(productId);

        // Answers only from the cached product, after the id suffix is stripped, with the title
        // matched ignoring case. A matching product with no DELIVERY block gives an empty string.
        // No cached match, or no information blocks, gives error 29.
        if (product != null && product.getSKU().equals(productId) && product.getInformationBlocks() != null) {
            String deliveryInfo = "";
            for (InfoBlock block : product.getInformationBlocks()) {
                if (block.getTitle().equalsIgnoreCase("DELIVERY")) {
                    deliveryInfo = block.getContent();
                    break;
                }
            }
            callback.onSuccess(deliveryInfo);
        }
        else {
            callback.onError(29);
        }
    }

    public void loadProductItems(Switchable sw, final String categoryId, ResultCallback callback) {
        // A cache hit needs a non-empty cache and the same category ignoring case, and it is
        // served even when the switch is off. categoryId must be non-null. A failed load clears
        // both the cache and lastCategory, so the next call goes remote again.
        if (!cachedItems.isEmpty() && categoryId.equalsIgnoreCase(lastCategory)) {
            callback.onSuccess(cachedItems);
        }
        else {
            if (sw.isEnabled()) {
                if (!loadingItems) {
                    loadingItems = true;
                    remoteSource.fetchImageSpinSet(sw, categoryId, new ResultCallback<List<ProductImage>>() {
                        @Override
                        public void onSuccess(List<ProductImage> spinImages) {
                            loadingItems = false;
                            lastCategory = categoryId;
                            cachedItems.clear();
                            cachedItems.addAll(spinImages);
                            callback.onSuccess(spinImages);
                        }

                        @Override
                        public void onError(int errorCode) {
                            loadingItems = false;
                            lastCategory = "";
                            cachedItems.clear();
                            callback.onError(errorCode);
                        }
                    });
                }
            }
            else {
                callback.onError(1);
            }
        }
    }

    public String getQuery() {
        return filterState.getQuery();
    }

    /**
     * Never loads remotely; returns null unless the cached product's SKU equals the stripped id.
     */
    public Product getCachedProduct(String productId) {
        Product cachedProduct = null;
        productId = extractProductId(productId);
        if (product != null && product.getSKU().equals(productId)) {
            cachedProduct = product;
        }
        return cachedProduct;
    }

    public int getTotalCount() {
        return filterState.getTotalCount();
    }

    /**
     * Same lookup as getCachedProduct, but the result goes through the callback, with error 29 on
     * a miss.
     */
    public void loadProduct(String productCode, ResultCallback<Product> callback) {
        productCode = extractProductId(productCode);
        if (product != null && product.getSKU().equals(productCode)) {
            callback.onSuccess(product);
        }
        else {
            callback.onError(29);
        }
    }

    public void fetchProduct(Switchable sw, String productId, boolean refresh, ResultCallback callback) {
        // Unlike the lookup methods, productId is compared as given, without stripping a suffix.
        // refresh is only passed to the remote call and does not skip this cache hit.
        if (product != null && product.getSKU().equals(productId)) {
            callback.onSuccess(product);
        }
        else {
            if (sw.isEnabled()) {
                if (!loadingProduct) {
                    loadingProduct = true;
                    remoteSource.fetchProductDetails(sw, productId, refresh, new ResultCallback<Product>() {
                        @Override
                        public void onSuccess(Product prod) {
                            // Runs before the product is cached, so the cached object and the
                            // delivered object both already hold the flag choice.
                            addFlagOption(prod);
                            loadingProduct = false;
                            product = prod;
                            callback.onSuccess(prod);
                        }

                        @Override
                        public void onError(int errorCode) {
                            loadingProduct = false;
                            callback.onError(errorCode);
                        }
                    });
                }
            }
            else {
                callback.onError(1);
            }
        }
    }


    public void loadFilterGroups(Switchable sw, final ResultCallback<SearchResponse> callback) {
        if (sw.isEnabled()) {
            if (!loadingCatalog) {
                loadingCatalog = true;
                remoteSource.searchProducts(sw, new ResultCallback<SearchResponse>() {
                    @Override
                    public void onSuccess(SearchResponse response) {
                        // Offset 0 marks a first page, so earlier products are dropped, while a
                        // later page appends. Example: 20 products at offset 0 and then 20 at
                        // offset 20 leave 40 in loadedProducts. An empty page leaves the gathered
                        // list as it was.
                        if (!response.getProducts().isEmpty()) {
                            if (filterState.getOffset() == 0) {
                                loadedProducts.clear();
                            }
                            loadedProducts.addAll(response.getProducts());
                        }
                        response.updateProducts(loadedProducts, response.getProducts() != null ? response.getProducts().size() : 0);

                        SortOrder pageOptions = response.getSortOrder();
                        String query = response.getName();
                        int total = response.getCount();
                        List<SearchFacet> filterGroups = response.getFacets();
                        List<SearchFacet> appliedFilters = response.getSelectedFacets();
                        int count = response.getProducts().size();
                        int totalFound = response.getTotalFound();
                        // updateState also moves the offset and hasMore that the next page request
                        // relies on.
                        filterState.updateState(pageOptions, query, total, filterGroups, appliedFilters, count, totalFound);
                        callback.onSuccess(response);
                        // Cleared only after the callback returns, so a load started from inside
                        // the callback is ignored.
                        loadingCatalog = false;
                    }

                    @Override
                    public void onError(int errorCode) {
                        callback.onError(errorCode);
                        loadingCatalog = false;
                    }
                });
            }
        }
        else {
            callback.onError(1);
        }
    }

    /**
     * Same as fetchDeliveryInfo, but it reads the RETURNS block instead.
     */
    public void fetchReturnsInfo(String productId, ResultCallback<String> callback) {
        productId = extractProductId(productId);

        if (product != null && product.getSKU().equals(productId) && product.getInformationBlocks() != null) {
            String returnsInfo = "";
            for (InfoBlock block : product.getInformationBlocks()) {
                if (block.getTitle().equalsIgnoreCase("RETURNS")) {
                    returnsInfo = block.getContent();
                    break;
                }
            }
            callback.onSuccess(returnsInfo);
        }
        else {
            callback.onError(29);
        }
    }

    /**
     * The quick refine group of the latest response, or null if there is none.
     */
    public SearchFacet getCurrentFilterGroup() {
        return filterState.getSelectedGroup();
    }

}
