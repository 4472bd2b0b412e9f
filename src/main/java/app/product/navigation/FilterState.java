/*
 * Holds the process-wide state of a product listing: which filters are in force, the sort or page
 * options, and the paging position. It turns that state into the query map for the next search.
 * Search results come in through updateState, which stores the response's groups and applied
 * filters and moves from the caller-supplied default filters to the saved ones. User actions
 * change the active list through syncFilters, removeFilter, selectPage and the clear methods.
 * buildQueryParams merges, in order, the current list, the active or saved filters and the
 * selected page option, then escapes the result; the single instance is created eagerly and
 * shared.
 */
package app.product.navigation;

import app.search.facet.FacetValue;
import app.search.facet.SearchFacet;
import app.search.facet.SortOrder;

import com.privirio.meshcommercesdk.model.navigation.ProductFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilterState {

    private static final FilterState instance = new FilterState();

    /**
     * Supplied by the caller and used while usingDefaultFilters is true; see getCurrentFilters.
     */
    private List<ProductFilter> defaultFilters;
    /**
     * Every assignment in this class makes it a CopyOnWriteArrayList, which lets removeSortFilters
     * remove inside a for-each loop; reset sets it to null.
     */
    private List<ProductFilter> activeFilters;
    /**
     * Filters from a response's applied groups, captured only while usingDefaultFilters is still
     * true, and used in place of defaultFilters after that.
     */
    private List<ProductFilter> savedFilters;
    /**
     * All groups of the latest response; isFilterApplied also reads it to decide the exclusive
     * flag.
     */
    private List<SearchFacet> filterGroups;
    /**
     * Groups that the latest response reports as applied; buildSavedFilters and buildFilterList
     * rebuild filters from them.
     */
    private List<SearchFacet> appliedFilterGroups;

    private String keyword;
    private String query;
    private String categoryId;

    /**
     * Sort or page choices: selectPage picks from this list by index, and selectedKey is the query
     * key that the picked choice is sent under.
     */
    private List<FacetValue> pageOptions;

    private int pageIndex = 0;
    private FacetValue selectedOption;
    private String selectedKey;

    /**
     * Starting item of the next request, sent as from; pageSize is sent as max.
     */
    private int offset;
    private int pageSize;
    private boolean hasMore;
    private int totalCount;

    /**
     * True until the first updateState, and true again after clearActiveFilters or reset. It
     * chooses defaultFilters over savedFilters and decides whether setAppliedFilters refreshes
     * savedFilters.
     */
    private boolean usingDefaultFilters = true;

    private FilterState() {
    }

    /**
     * Removes at most one entry: the first one whose getValue() contains "sort" and whose getType() is
     * non-null. The list must support removal through its iterator.
     */
    private void removeSortFilter(List<ProductFilter> list) {
        ListIterator<ProductFilter> iter = list.listIterator();
        while (iter.hasNext()) {
            ProductFilter next = iter.next();
            if (next.getValue().contains("sort") && next.getType() != null) {
                iter.remove();
                break;
            }
        }
    }

    /**
     * Mutates params in place and returns the same map. Entries with a null getType() are skipped. If
     * the key already exists, the new value overwrites it when isMultiSelect() is true or the key is exactly
     * "sort". Otherwise the values are joined: "red" then "blue" gives "red,blue", and "red" then
     * "red" stays "red".
     */
    private Map mergeFilters(List<ProductFilter> filters, Map<String, String> params) {
        for (ProductFilter next : filters) {
            String detail = next.getValue();
            String filter = next.getType();
            if (filter != null) {
                if (params.containsKey(detail)) {
                    if (next.isMultiSelect() || detail.equals("sort")) {
                        params.put(detail, filter);
                    }
                    else {
                        // Values of the same key are joined with commas
                        String currentFilter = params.get(detail);
                        if (!currentFilter.equals(filter)) {
                            params.put(detail, currentFilter + "," + filter);
                        }
                    }
                }
                else {
                    params.put(detail, filter);
                }
            }
        }
        return params;
    }

    /**
     * Removes the first sort entry from each of the three lists. activeFilters is shortened inside
     * its own for-each loop; the CopyOnWriteArrayList iterator walks a snapshot, and the break
     * stops after one removal.
     */
    private void removeSortFilters() {
        if (savedFilters != null) {
            removeSortFilter(savedFilters);
        }

        if (defaultFilters != null) {
            removeSortFilter(defaultFilters);
        }

        if (activeFilters != null) {
            for(ProductFilter next : activeFilters){
                if (next.getValue().contains("sort") && next.getType() != null) {
                    int position = activeFilters.indexOf(next);
                    activeFilters.remove(position);
                    break;
                }
            }

        }
    }

    /**
     * Because '+' also becomes %20, a value "a b+c" becomes "a%20b%20c". ConcurrentHashMap
     * iterators tolerate the remove and put inside the loop. A re-inserted key may be visited
     * again, but an escaped string has no ':', ' ' or '+' left, so it stays as it is. An escaped
     * key that equals an existing key overwrites that entry.
     */
    private ConcurrentHashMap<String, String> encodeParams(ConcurrentHashMap<String, String> params) {

        // Escapes ':', spaces and '+'; an entry is only replaced when its key or value changes
        for (Map.Entry<String, String> entry : params.entrySet()) {

            String oldKey = entry.getKey();
            String oldValue = entry.getValue();
            String updateKey = oldKey.replace(":", "%3A").replace(" ", "%20").replace("+", "%20");
            String encodedValue = oldValue.replace(":", "%3A").replace(" ", "%20").replace("+", "%20");

            if (!oldKey.equals(updateKey) || !oldValue.equals(encodedValue)) {
                params.remove(oldKey);
                params.put(updateKey, encodedValue);
            }
        }
        return params;
    }

    /**
     * groups must be non-null; a null options adds no sort values. Every value of every group is added, but only the
     * selected values of options. isFilterApplied reads filterGroups, so filterGroups must be set
     * before this runs for the exclusive flag to be right.
     */
    private List<ProductFilter> buildFilters(List<SearchFacet> groups, SortOrder options) {
        List<ProductFilter> appliedFilters = new ArrayList<>();
        for (SearchFacet group : groups) {
            for (FacetValue option : group.getValues()) {
                appliedFilters.add(new ProductFilter(group.getDisplayName(), group.getKey(), option.getDisplayName(), option.getValue(), isFilterApplied(group.getKey())));
            }
        }

        if (options != null) {
            for (FacetValue value : options.getValues()) {
                if (value.getSelected()) {
                    // Sort entries carry a null group display name, and only the chosen sort
                    // values are added.
                    appliedFilters.add(new ProductFilter(null, options.getKey(), value.getDisplayName(), value.getValue(), isFilterApplied(options.getKey())));
                }
            }
        }
        return appliedFilters;
    }

    public static FilterState getInstance() {
        return instance;
    }

    /**
     * appliedFilterGroups must be non-null; buildQueryParams checks it before calling. Unlike
     * buildFilters, this rebuild adds no sort entries.
     */
    private List<ProductFilter> buildSavedFilters() {
        List<ProductFilter> savedFilters = new ArrayList<>();
        for (SearchFacet group : appliedFilterGroups) {
            for (FacetValue option : group.getValues()) {
                savedFilters.add(new ProductFilter(group.getDisplayName(), group.getKey(), option.getDisplayName(), option.getValue(), isFilterApplied(group.getKey())));
            }
        }
        return savedFilters;
    }

    /**
     * True only when a current list exists and indexOf does not find the filter in it; with no
     * current list the result is false.
     */
    private boolean isNewFilter(ProductFilter filter) {
        List<ProductFilter> filters = getCurrentFilters();
        if (filters != null) {
            int index = filters.indexOf(filter);
            return index == -1;
        }
        return false;
    }

    /**
     * True only when a group in filterGroups has this key and is exclusive. It is false when
     * filterGroups is null or no group matches.
     */
    private boolean isFilterApplied(String key) {
        boolean isApplied = false;
        if (filterGroups != null) {
            for (SearchFacet group : filterGroups) {
                if (group.getKey().equals(key) && group.getIsExclusive()) {
                    return true;
                }
            }
        }
        return isApplied;
    }

    /**
     * The list is emptied in place, so a reference obtained earlier from getActiveFilters is empty
     * too.
     */
    public void clearActiveFilters() {
        usingDefaultFilters = true;
        if (activeFilters != null) {
            activeFilters.clear();
        }
    }

    /**
     * Removes only the first entry that indexOf finds; a null filter, a null list or no match
     * leave the list as it is.
     */
    public void removeFilter(ProductFilter filter) {
        if (filter != null && activeFilters != null) {
            int index = activeFilters.indexOf(filter);
            if (index != -1) {
                activeFilters.remove(index);
            }
        }
    }

    /**
     * Changes only the FacetValue objects of the group passed in; the active list follows only
     * when syncFilters next runs.
     */
    public void deselectGroup(SearchFacet group) {
        if (group != null) {
            for (FacetValue value : group.getValues()) {
                value.setSelected(false);
            }
        }
    }

    public void reset() {
        // Runs before the field is set to null, so the old active list is emptied for anyone still
        // holding it. After reset, getFilterGroups, getPageOptions and getQuery fall back to empty
        // values.
        clearActiveFilters();
        usingDefaultFilters = true;
        activeFilters = null;
        pageSize = 0;
        offset = 0;
        keyword = null;
        selectedKey = null;
        pageIndex = 0;
        pageOptions = null;
        query = null;
        totalCount = 0;
        defaultFilters = null;
        savedFilters = null;
        appliedFilterGroups = null;
        hasMore = false;
        filterGroups = null;
        categoryId = null;
        selectedOption = null;
    }

    public void setFilterGroups(List<SearchFacet> filterGroups) {
        this.filterGroups = filterGroups;
    }

    public void setDefaultFilters(List<ProductFilter> defaultFilters) {
        this.defaultFilters = defaultFilters;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setUsingDefaultFilters(boolean usingDefaultFilters) {
        this.usingDefaultFilters = usingDefaultFilters;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * updateState calls this before it switches usingDefaultFilters off, so savedFilters is
     * captured from the first response after a reset or clear and kept for later ones. The two
     * buildFilters calls create separate ProductFilter objects for the saved list and the active
     * list. An existing active list is cleared in place, not replaced.
     */
    public void setAppliedFilters(List<SearchFacet> groups, SortOrder options) {
        appliedFilterGroups = groups;
        if (usingDefaultFilters) {
            savedFilters = new ArrayList<>();
            savedFilters.addAll(buildFilters(groups, options));
        }
        if (activeFilters == null) {
            activeFilters = new CopyOnWriteArrayList<>();
        }
        else {
            activeFilters.clear();
        }
        activeFilters.addAll(buildFilters(groups, options));
    }

    /**
     * options must be non-null; updateState checks this before calling.
     */
    public void setPageOptionsFrom(SortOrder options) {
        pageOptions = options.getValues();
        selectedKey = options.getKey();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The list is first replaced with a fresh copy, so references returned earlier by
     * getActiveFilters miss later changes. filterGroups must be set before this runs. Each option
     * is looked up with indexOf: a selected option that is missing is added, an unselected one
     * that is present is removed, and all others stay.
     */
    public void syncFilters() {
        if (activeFilters != null) {
            activeFilters = new CopyOnWriteArrayList<>(activeFilters);
        }
        else {
            activeFilters = new CopyOnWriteArrayList<>();
        }
        for (SearchFacet group : filterGroups) {
            for (FacetValue option : group.getValues()) {
                ProductFilter updateFilter = new ProductFilter(group.getDisplayName(), group.getKey(), option.getDisplayName(), option.getValue(), group.getIsExclusive());
                int position = activeFilters.indexOf(updateFilter);
                if (option.getSelected() && position == -1) {
                    activeFilters.add(updateFilter);
                }
                else if (!option.getSelected() && position > -1 && position < activeFilters.size()) {
                    activeFilters.remove(position);
                }
            }
        }
    }

    /**
     * Sort entries are stripped from all filter lists before the new choice is stored. Index 0
     * clears the choice. With three options, index 2 selects and marks the third one, while index
     * 3 is out of range and clears the choice. Any non-negative index restarts paging at offset 0;
     * a negative index only stores pageIndex.
     */
    public void selectPage(int index) {
        removeSortFilters();

        pageIndex = index;
        if (index > -1) {
            if (index == 0) {
                selectedOption = null;
            } else {
                if ((pageOptions != null) && (pageOptions.size() > index)) {
                    selectedOption = pageOptions.get(index);
                    selectedOption.setSelected(true);
                } else {
                    selectedOption = null;
                }
            }
            offset = 0;
        }
    }

    /**
     * Example: offset 20 and pageSize 10 start the map with from=20 and max=10. Later merges
     * follow mergeFilters' rules when a key is already present. The selected page option is put
     * last, so it replaces any earlier value under selectedKey. Escaping runs once at the end,
     * over both keys and values.
     */
    public Map buildQueryParams() {

        ConcurrentHashMap<String,String> filterParams = new ConcurrentHashMap<>();

        filterParams.put("from", String.valueOf(offset));
        filterParams.put("max", String.valueOf(pageSize));

        if (getCurrentFilters() != null && !getCurrentFilters().isEmpty()){
            mergeFilters(getCurrentFilters(), filterParams);
        }
        // Past the first page of a non-default search, the applied groups replace the active filters
        if(usingDefaultFilters || (offset == 0)){
            if(activeFilters != null && !activeFilters.isEmpty()){
                mergeFilters(activeFilters, filterParams);
            }
        }else {
            if(appliedFilterGroups != null && !appliedFilterGroups.isEmpty()){
                mergeFilters(buildSavedFilters(), filterParams);
            }
        }

        if (selectedKey != null) {
            if ((selectedOption != null) && (selectedOption.getValue() != null)) {
                filterParams.put(selectedKey, selectedOption.getValue());
            }
        }
        ConcurrentHashMap<String,String> encodedParams = encodeParams(filterParams);
        return encodedParams;
    }

    /**
     * Returns the live list, which is null until setAppliedFilters or syncFilters has run.
     */
    public List<ProductFilter> getActiveFilters() {
        return activeFilters;
    }

    public List<SearchFacet> getFilterGroups() {
        // The empty list returned for null is not stored, so adding to it changes nothing here.
        return filterGroups != null ? filterGroups : new ArrayList<>();
    }

    public List<ProductFilter> getCurrentFilters() {
        if(usingDefaultFilters){
            return defaultFilters;
        } else {
            return savedFilters;
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public String getQuery() {
        return query != null ? query : "";
    }

    public int getTotalCount(){
        return totalCount;
    }

    /**
     * Returns the first group whose getQuickRefine() is true, or null if there is none.
     */
    public SearchFacet getSelectedGroup() {
        if (filterGroups != null) {
            for (SearchFacet group : filterGroups) {
                if (group.getQuickRefine()) {
                    return group;
                }
            }
        }
        return null;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns a clone, so the caller gets a different object from the one stored. position must
     * not be negative, since only the upper bound is checked.
     */
    public SearchFacet getFilterGroup(int position) {
        if (filterGroups != null && filterGroups.size() > position) {
            return filterGroups.get(position).clone();
        }
        else {
            return null;
        }
    }

    /**
     * Each filter is marked through setSelected() by whether it is absent from the current list. Sorting
     * places isSelected() false before isSelected() true. Collections.sort is stable, so the group order is kept
     * within each half.
     */
    public List<ProductFilter> buildFilterList() {

        List<ProductFilter> filters = new ArrayList<>();
        if (appliedFilterGroups != null) {
            for (SearchFacet group : appliedFilterGroups) {
                String name = group.getDisplayName();
                String cat = group.getKey();
                for (FacetValue option : group.getValues()) {
                    ProductFilter filter = new ProductFilter(name, cat, option.getDisplayName(), option.getValue(), group.getIsExclusive());
                    filter.setSelected(isNewFilter(filter));
                    filters.add(filter);
                }
            }
        }

        Collections.sort(filters, new Comparator<ProductFilter>() {

            @Override
            public int compare(ProductFilter o1, ProductFilter o2) {
                return Boolean.compare(o1.isSelected(), o2.isSelected());
            }
        });

        return filters;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<FacetValue> getPageOptions() {
        return pageOptions != null ? pageOptions : new ArrayList<>();
    }

    public int getOffset() {
        return offset;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Order matters here. filterGroups is stored before setAppliedFilters, so exclusive flags are
     * read from the new groups. usingDefaultFilters is switched off last, so this call can still
     * refresh savedFilters. A null pageOptions, query or groups keeps the old value, but
     * totalCount is always replaced. Example: count 20 of totalFound 55 sets hasMore and offset
     * 20, while count 55 of 55 clears hasMore and leaves offset unchanged.
     */
    public void updateState(SortOrder pageOptions, String query, int totalCount, List<SearchFacet> groups, List<SearchFacet> filterGroups, int count, int totalFound) {
        if (pageOptions != null) {
            setPageOptionsFrom(pageOptions);
        }
        if (query != null) {
            setQuery(query);
        }
        setTotalCount(totalCount);
        if (groups != null) {
            setFilterGroups(groups);
        }
        if (filterGroups != null) {
            setAppliedFilters(filterGroups, pageOptions);
        }
        if (count < totalFound) {
            setHasMore(true);
            setOffset(count);
        }
        else {
            setHasMore(false);
        }
        setUsingDefaultFilters(false);
    }

}
