/*
 * Checks the analytics helpers on fixed inputs: AnalyticsTracker's category path,
 * ProductTrackingUtils' parsing of filter strings, SKUs, product ids and out-of-stock options,
 * AppsFlyerEvents' content-type array, and the event list DecisionRepository hands on. Each test
 * calls a static helper or a getInstance singleton directly, with no Android runner. Gson builds
 * Product objects from inline JSON, and an anonymous DecisionProvider records what the repository
 * sends so both the request and the callback can be checked.
 */
package com.jd.jdsports.analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.callback.ResultCallback;
import app.decision.DecisionProvider;
import app.decision.DecisionRepository;
import app.tracking.TrackingAction;
import app.tracking.TrackingEvent;
import c.i.a.i.f.catalog.Product;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Rules of the analytics layer: category path building, filter and SKU parsing, out-of-stock
 * variants, AppsFlyer content types and the decision request appended by DecisionRepository.
 */
public class AnalyticsRulesTest {

    @Test
    public void categoryPathJoinsWithArrowAndAppendLeavesStoredPathAlone() {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // The path is cleared first so that any categories stored earlier on the shared tracker
        // cannot change the strings expected below; with an empty path, the appended name comes
        // back alone with no leading arrow.
        tracker.clearCategoryPath();
        assertEquals("Shoes", tracker.appendCategory("Shoes"));
        tracker.addCategory("Men");
        tracker.addCategory("Shoes");
        // Two stored categories plus the appended one give "Men>Shoes>Trainers". The next call
        // gives "Men>Shoes>Socks" rather than "...Trainers>Socks", which shows that appendCategory
        // builds a string without storing its argument.
        assertEquals("Men>Shoes>Trainers", tracker.appendCategory("Trainers"));
        assertEquals("Men>Shoes>Socks", tracker.appendCategory("Socks"));
    }

    @Test
    public void filterQueryParsesPairsAndNoneGivesEmptyMap() {
        // Pairs are split on '+' and each pair on '=', so "Size=9+Colour=Black" yields exactly two
        // entries.
        Map<String, String> map = ProductTrackingUtils.parseParams("Size=9+Colour=Black");
        assertEquals(2, map.size());
        assertEquals("9", map.get("Size"));
        assertEquals("Black", map.get("Colour"));
        // The literal "None" yields an empty map, not an entry keyed "None".
        assertTrue(ProductTrackingUtils.parseParams("None").isEmpty());
    }

    @Test
    public void skuAndProductIdAreCutAtTheirSeparators() {
        // The base SKU is the part before the '.', and a null SKU gives an empty string rather
        // than null.
        assertEquals("123456", ProductTrackingUtils.getBaseSku("123456.7890"));
        assertEquals("", ProductTrackingUtils.getBaseSku(null));
        // The id is cut at the '_', and an id with no '_' comes back unchanged.
        assertEquals("123", ProductTrackingUtils.getBaseProductId("123_jdsports"));
        assertEquals("123", ProductTrackingUtils.getBaseProductId("123"));
    }

    @Test
    public void outOfStockListsVariantsWhoseStockStatusIsNotInStock() {
        // Option 9 is "IN STOCK", 10 is "OUT OF STOCK" and 11 is "LOW". Only the exact in-stock
        // status is left out, so 10 and 11 are listed, by option name rather than SKU, joined by
        // commas with no spaces.
        Product product = new Gson().fromJson("{\"sortedOptions\":["
                + "{\"name\":\"9\",\"product\":{\"SKU\":\"1.9\",\"stockStatus\":\"IN STOCK\"}},"
                + "{\"name\":\"10\",\"product\":{\"SKU\":\"1.10\",\"stockStatus\":\"OUT OF STOCK\"}},"
                + "{\"name\":\"11\",\"product\":{\"SKU\":\"1.11\",\"stockStatus\":\"LOW\"}}]}", Product.class);
        assertEquals("10,11", ProductTrackingUtils.getOutOfStockSkus(product));
        // A product whose JSON has no sortedOptions gives null, not an empty string.
        assertNull(ProductTrackingUtils.getOutOfStockSkus(new Gson().fromJson("{}", Product.class)));
    }

    @Test
    public void contentTypesMarkOnlyFilledSlots() {
        // The output has the same length as the input; each filled slot becomes "product" and each
        // null slot stays null.
        assertArrayEquals(new String[] {"product", null, "product"},
                AppsFlyerEvents.buildContentTypes(new String[] {"1", null, "3"}));
    }

    @Test
    public void decisionRequestIsAppendedAfterCallerEventsAndInactiveGivesNull() {
        final List<List<TrackingEvent>> sent = new ArrayList<>();
        // The provider keeps every event list it is given and answers with an empty action list,
        // so the test can check both what the repository sends and what it returns.
        DecisionRepository repository = DecisionRepository.getInstance(new DecisionProvider() {
            @Override
            public void fetchDecisions(boolean enabled, ResultCallback<List<TrackingAction>> callback, List<TrackingEvent> events, String source) {
                sent.add(events);
                callback.onSuccess(new ArrayList<TrackingAction>());
            }
        });
        final List<Object> results = new ArrayList<>();
        ResultCallback<List<TrackingAction>> callback = new ResultCallback<List<TrackingAction>>() {
            @Override
            public void onError(int errCode) {
                results.add(errCode);
            }

            @Override
            public void onSuccess(List<TrackingAction> data) {
                results.add(data);
            }
        };

        // With enabled false, the callback gets exactly one result, and it is null. onError would
        // have added an Integer, so this is onSuccess(null). The provider is never called.
        repository.fetchDecisions(false, callback, null, "home");
        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(sent.isEmpty());

        List<TrackingEvent> events = new ArrayList<>();
        TrackingEvent view = new TrackingEvent();
        view.setEventType("rendavo:context:ProductDetailView");
        events.add(view);
        // With enabled true, the provider gets a single list of two events: the caller's event
        // first, then an appended DecisionRequest event.
        repository.fetchDecisions(true, callback, events, "home");
        assertEquals(1, sent.size());
        List<TrackingEvent> request = sent.get(0);
        assertEquals(2, request.size());
        Gson gson = new Gson();
        assertTrue(gson.toJson(request.get(0)).contains("rendavo:context:ProductDetailView"));
        String last = gson.toJson(request.get(1));
        assertTrue(last.contains("rendavo:decision:DecisionRequest"));
        // The appended request's JSON must contain the quoted string "0001".
        assertTrue(last.contains("\"0001\""));
    }
}
