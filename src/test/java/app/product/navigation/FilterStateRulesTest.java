/*
 * Checks the FilterState singleton in three ways: the map that buildQueryParams makes from the
 * default filters, offset and page size; how selectPage swaps the sort filter; and the order
 * buildFilterList gives. setUp resets the shared instance first, since every test gets the same
 * object through getInstance.
 */
package app.product.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.search.facet.SearchFacet;
import app.search.facet.SortOrder;

import com.google.gson.Gson;
import com.privirio.meshcommercesdk.model.navigation.ProductFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Rules of the product-list query that FilterState builds: paging, joining and overwriting
 * filter values, escaping, the sort option and the order of the filter list.
 */
public class FilterStateRulesTest {

    private final FilterState state = FilterState.getInstance();

    @Before
    public void setUp() {
        state.reset();
    }

    private static ProductFilter filter(String group, String key, String value, boolean exclusive) {
        // The third constructor argument is null in every filter these tests build.
        return new ProductFilter(group, key, null, value, exclusive);
    }

    @Test
    public void queryJoinsValuesOfOneKeyOverwritesExclusiveKeysAndEscapes() {
        state.setDefaultFilters(new ArrayList<>(Arrays.asList(
                filter("Colour", "colour", "red", false),
                filter("Colour", "colour", "blue", false),
                filter("Gender", "gender", "men", true),
                filter("Gender", "gender", "women", true),
                filter("Size", "size:uk", "10 1/2+", false))));
        // Offset and page size come back as strings: from = "40" and max = "20".
        state.setOffset(40);
        state.setPageSize(20);

        Map params = state.buildQueryParams();

        assertEquals("40", params.get("from"));
        assertEquals("20", params.get("max"));
        // Two non-exclusive values of one key are joined with a comma in the order they were
        // added. For the exclusive gender key the later value, women, replaces men.
        assertEquals("red,blue", params.get("colour"));
        assertEquals("women", params.get("gender"));
        // Both key and value are percent-encoded, and the raw key is absent. size:uk becomes
        // size%3Auk. In 10 1/2+ the space becomes %20 and the slash stays, giving 10%201/2%20.
        assertEquals("10%201/2%20", params.get("size%3Auk"));
        assertFalse(params.containsKey("size:uk"));
    }

    @Test
    public void selectingAPageOptionDropsTheSortFilterAndRestartsPaging() {
        state.setDefaultFilters(new ArrayList<>(Arrays.asList(
                filter(null, "sort", "price-asc", true),
                filter("Colour", "colour", "red", false))));
        state.setPageOptionsFrom(new Gson().fromJson(
                "{\"key\":\"sort\",\"values\":[{\"value\":\"relevance\"},{\"value\":\"price-desc\"}]}",
                SortOrder.class));
        state.setOffset(40);

        // Index 1 of the page options is price-desc. Choosing it removes the default sort filter
        // (price-asc), leaving colour as the single current filter, and resets the offset from 40
        // to 0.
        state.selectPage(1);
        Map params = state.buildQueryParams();

        assertEquals(1, state.getCurrentFilters().size());
        assertEquals("price-desc", params.get("sort"));
        assertEquals("red", params.get("colour"));
        assertEquals("0", params.get("from"));
    }

    @Test
    public void filterListPutsAppliedFiltersBeforeNewOnes() {
        SearchFacet colour = new Gson().fromJson(
                "{\"displayName\":\"Colour\",\"key\":\"colour\",\"values\":[{\"value\":\"red\"},{\"value\":\"blue\"}]}",
                SearchFacet.class);
        state.setDefaultFilters(new ArrayList<>(Arrays.asList(filter("Colour", "colour", "blue", false))));
        state.setAppliedFilters(new ArrayList<>(Arrays.asList(colour)),
                new Gson().fromJson("{\"key\":\"sort\",\"values\":[]}", SortOrder.class));

        List<ProductFilter> list = state.buildFilterList();

        // Blue, the value already in the default filters, comes first although the facet lists it
        // second, and its isSelected is false; red follows with isSelected true.
        assertEquals("blue", list.get(0).getType());
        assertFalse(list.get(0).isSelected());
        assertEquals("red", list.get(1).getType());
        assertTrue(list.get(1).isSelected());
    }
}
