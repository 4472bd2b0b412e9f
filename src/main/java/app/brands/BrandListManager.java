/*
 * Holds the brand list in memory, loading it once through BrandListLoader and serving copies of it
 * afterwards. loadBrands merges concurrent requests. Callers queue in pendingCallbacks, only the
 * first of them starts a fetch, and when the fetch completes the queue is drained so that each
 * caller gets a copy or an error. The loaded list is sorted by filter brand name, and brands whose
 * display name starts with a digit are then moved after the rest. filterBrands narrows a copy of
 * the loaded list by substring.
 */
package app.brands;

import app.api.model.search.BrandSearchResult;
import app.api.model.search.SearchFacet;
import app.callback.ResultCallback;
import app.tracking.core.Switchable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrandListManager {
    private static BrandListManager instance = null;

    private BrandListLoader loader;
    private BrandSearchResult brandList;

    /**
     * True from the start of a fetch until its callback fires, so a second fetch is not started
     * meanwhile.
     */
    private boolean loading;

    /**
     * Callers waiting on the fetch in flight, in call order. It is emptied before any of them is
     * notified.
     */
    private final List<ResultCallback<BrandSearchResult>> pendingCallbacks = new ArrayList<>();

    public BrandListManager(BrandListLoader loader) {
        this.loader = loader;
    }

    /**
     * The loader from the first call is kept; later loaders are ignored. The constructor is
     * public, so separate instances can also be created.
     */
    public static BrandListManager getInstance(BrandListLoader loader) {
        if (instance == null) {
            instance = new BrandListManager(loader);
        }

        return instance;
    }

    /**
     * Sorts in place by getFilters().getBrandname() and stores the response as the current list. A
     * single pass then splits it while keeping relative order, e.g. sorted names "3Sixty",
     * "Adidas", "Nike" end up as "Adidas", "Nike", "3Sixty".
     */
    private void sortBrands(BrandSearchResult response) {
        Collections.sort(response.getBrands(), new Comparator<SearchFacet>() {
            @Override
            public int compare(SearchFacet p1, SearchFacet p2) {
                return p1.getFilters().getBrandname().compareTo(p2.getFilters().getBrandname());
            }
        });

        this.brandList = response;

        List<SearchFacet> sortedList = new ArrayList<>();
        //Brands whose name starts with a digit are moved to the end of the list.
        List<SearchFacet> endList = new ArrayList<>();
        for (int header = 0; header < response.getBrands().size(); header++) {
            SearchFacet rowToAdd = response.getBrands().get(header);
            // The digit test reads getName(), not the sort key, so the display name's first
            // character decides.
            if (Character.isDigit(rowToAdd.getName().charAt(0))) {
                endList.add(rowToAdd);
            } else {
                sortedList.add(rowToAdd);
            }
        }
        sortedList.addAll(endList);
        this.brandList.setBrands(sortedList);
    }

    public void loadBrands(final Switchable resource, final ResultCallback<BrandSearchResult> callback) {
        // A cached list counts only if it reports at least one page; otherwise a fetch is
        // attempted.
        if (brandList != null && brandList.getPageCount() > 0) {
            callback.onSuccess(copyBrandList());
        } else {
            if (resource.isEnabled()) {
                // While a fetch is in flight, further callers wait for it and are answered when
                // it completes.
                pendingCallbacks.add(callback);
                // Only the caller that finds no fetch running starts one. Later callers are
                // answered from the queue.
                if (!loading) {
                    loading = true;
                    loader.fetchBrandList(resource, new ResultCallback<BrandSearchResult>() {
                        @Override
                        public void onError(int code) {
                            // The queue is copied and cleared first, so a callback that calls
                            // loadBrands again is queued for a new fetch and does not change the
                            // list being iterated.
                            List<ResultCallback<BrandSearchResult>> waiting = new ArrayList<>(pendingCallbacks);
                            pendingCallbacks.clear();
                            // The flag is cleared before the callbacks run, so a loadBrands call
                            // made from inside a callback starts a new fetch.
                            loading = false;
                            for (ResultCallback<BrandSearchResult> waiter : waiting) {
                                waiter.onError(code);
                            }
                        }

                        @Override
                        public void onSuccess(BrandSearchResult response) {
                            // sortBrands also replaces brandList, so the page-count check below
                            // sees this result.
                            sortBrands(response);

                            List<ResultCallback<BrandSearchResult>> waiting = new ArrayList<>(pendingCallbacks);
                            pendingCallbacks.clear();
                            loading = false;
                            for (ResultCallback<BrandSearchResult> waiter : waiting) {
                                // A response with zero pages reports 33 to every waiter. brandList
                                // stays set to it, but its zero page count makes the next
                                // loadBrands fetch again.
                                if (brandList != null && brandList.getPageCount() > 0) {
                                    waiter.onSuccess(copyBrandList());
                                } else {
                                    waiter.onError(33);
                                }
                            }
                        }
                    });
                }
            } else {
                // A disabled resource is answered with 1 at once and is not queued.
                callback.onError(1);
            }
        }
    }


    public void filterBrands(String brand, final ResultCallback<BrandSearchResult> callback) {
        // If no list is loaded, the callback is never invoked.
        if (brandList != null && brandList.getPageCount() > 0) {
            // Works on the wrapper returned by copyBrandList, so setBrands here does not replace
            // the list held in brandList.
            BrandSearchResult brandResult = copyBrandList();
            if (brandResult != null && brandResult.getPageCount() > 0) {
                // The name and the search text are both lowercased before matching. Empty text
                // returns the full copy unfiltered.
                if (!brand.isEmpty()) {
                    List<SearchFacet> searchResults = new ArrayList<>();
                    for (SearchFacet facet : brandResult.getBrands()) {
                        if (facet.getName().toLowerCase().contains(brand.toLowerCase())) {
                            searchResults.add(facet);
                        }
                        brandResult.setBrands(searchResults);
                    }
                }
            }
            callback.onSuccess(brandResult);
        }
    }

    /**
     * Returns a new wrapper with the same start, page count, total and brands as brandList.
     * brandList must be non-null; each caller here checks that first.
     */
    public BrandSearchResult copyBrandList() {
        BrandSearchResult response = new BrandSearchResult();

        response.setStart(brandList.getStart());
        response.setPageCount(brandList.getPageCount());
        response.setTotalFound(brandList.getTotalFound());
        response.setBrands(brandList.getBrands());

        return response;
    }
}
