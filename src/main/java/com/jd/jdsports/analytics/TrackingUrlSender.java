/*
 * Reports basket, category, product, search, order and SMS events to a tracking endpoint by
 * putting each event into the query parameters of a GET request built on a configured base URL.
 * The singleton keeps its configuration in static fields: init sets baseUrl and siteCode, setEmail
 * adds an optional email, and enable turns sending on. Every track method returns without building
 * anything while baseUrl is null. Otherwise it hands its builder to sendRequest, which adds site
 * and email and starts the request on a new thread only when sending is enabled and both baseUrl
 * and siteCode are set. Lists become numbered parameters, and responses are only checked for
 * success.
 */
package com.jd.jdsports.analytics;

import android.net.Uri;

import c.i.a.i.f.catalog.Product;
import app.media.image.ProductImage;
import c.i.a.i.f.money.Money;
import com.jd.jdsports.util.log.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@Instrumented
public final class TrackingUrlSender {
    public static final TrackingUrlSender INSTANCE = new TrackingUrlSender();
    /**
     * Only init sets this; while it is null, every track method returns early.
     */
    private static String baseUrl;
    private static String siteCode;
    /**
     * Starts false and only enable() sets it; nothing here clears it again.
     */
    private static boolean enabled;
    /**
     * When null, no email parameter is added to any request.
     */
    private static String email;

    private TrackingUrlSender() {
    }

    /**
     * Numbering starts at 1 and follows list order, so ["a","b"] with prefix "bask_name" gives
     * bask_name1=a and bask_name2=b; an empty list adds nothing.
     */
    private final void appendNumberedParams(List<String> values, Uri.Builder builder, String prefix) {
        int number = 0;
        for (String value : values) {
            number++;
            builder.appendQueryParameter(prefix + number, value);
        }
    }

    /**
     * Collects one chosen field from every product and numbers the values in one call to
     * appendNumberedParams, so each call produces one complete numbered series.
     */
    private final void appendProductParams(List<? extends Product> products, Uri.Builder builder, String prefix, ProductField productField) {
        try {
            String productPath;
            List arrayList = new ArrayList();
            for (Product product : products) {
                switch (productField) {
                    case NAME:
                        String name = product.getName();
                        arrayList.add(name);
                        break;
                    case PLU:
                        String sku = product.getSKU();
                        arrayList.add(sku);
                        break;
                    case PRICE:
                        Money price = product.getPrice();
                        String amount = price.getAmount();
                        arrayList.add(amount);
                        break;
                    case IMAGE:
                        ProductImage image = product.getResizedMainImage();
                        String imageUrl = image.getOriginalURL();
                        URL url = new URL(imageUrl);
                        String productPath2 = url.getHost() + url.getPath() + "?" + url.getQuery();
                        productPath = productPath2.replace("&exclusive=1", "");
                        arrayList.add(productPath);
                        break;
                }
            }
            appendNumberedParams(arrayList, builder, prefix);
        } catch (MalformedURLException e) {
            // A malformed image URL is rethrown unchecked, so it leaves trackSearch as an
            // undeclared MalformedURLException and no request is sent.
            throw sneakyThrow(e);
        }
    }

    private final List<String> toHostAndPathList(List<String> list) {
        List<String> hostAndPaths = new ArrayList<>(list);
        ListIterator<String> listIterator = hostAndPaths.listIterator();
        while (listIterator.hasNext()) {
            String value = listIterator.next();
            Uri uri = Uri.parse(value);
            listIterator.set((uri != null ? uri.getHost() : null) + uri.getPath());
        }
        return hostAndPaths;
    }

    /**
     * Drops only the scheme and keeps the query, so the result is host, path, "?" and query.
     * MalformedURLException propagates to trackProductView, which rethrows it unchecked.
     */
    private final String stripQueryString(String str) throws MalformedURLException {
        URL url = new URL(str);
        return url.getHost() + url.getPath() + "?" + url.getQuery();
    }

    private final void sendRequest(Uri.Builder builder) {
        // site and email are appended after all event parameters, so every event carries them
        // last.
        builder.appendQueryParameter("site", siteCode);
        String str = email;
        if (str != null) {
            builder.appendQueryParameter("email", str);
        }
        String uri = builder.build().toString();
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder().url(uri);
        // The builder's declared type makes the instanceof test true, so the request is built
        // through OkHttp3Instrumentation for New Relic's instrumentation.
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : OkHttp3Instrumentation.build(requestBuilder);
        // The client and request are built before this check, so when sending is off or
        // configuration is missing they are simply discarded.
        if (enabled) {
            // Only send once both the base URL and the site code are set
            if (baseUrl != null && siteCode != null) {
                // Each request gets its own new thread, so callers return without waiting for the
                // network.
                new Thread(new RequestTask(client, request)).start();
            }
        }
    }

    public final void enable() {
        enabled = true;
    }

    public final void init(String baseUrl, String siteCode) {
        TrackingUrlSender.baseUrl = baseUrl;
        TrackingUrlSender.siteCode = siteCode;
    }

    public final void setEmail(String emailAddress) {
        email = emailAddress;
    }

    public final void trackBasket(List<String> pluList, List<String> quantityList, List<String> priceList, List<String> nameList, List<String> imagesList,
                                  List<String> productTotals, List<String> productSizes, int totalItems, String value, String currency) {
        if (baseUrl != null) {
            Uri.Builder appendQueryParameter = Uri.parse(baseUrl).buildUpon().appendQueryParameter("nourl", "basket-event").appendQueryParameter("bask_event", "bask-event").appendQueryParameter("bask_app", "Y").appendQueryParameter("bask_total_items", String.valueOf(totalItems)).appendQueryParameter("bask_total_val", value).appendQueryParameter("currency", currency);
            // Each list is numbered on its own, so all lists must follow the same item order for
            // bask_name1, bask_val1 and bask_code1 to describe the same product.
            INSTANCE.appendNumberedParams(nameList, appendQueryParameter, "bask_name");
            INSTANCE.appendNumberedParams(priceList, appendQueryParameter, "bask_each_val");
            INSTANCE.appendNumberedParams(quantityList, appendQueryParameter, "bask_items");
            INSTANCE.appendNumberedParams(productTotals, appendQueryParameter, "bask_val");
            // Basket images are reduced to host and path, while search and product-view images
            // keep their query string.
            INSTANCE.appendNumberedParams(INSTANCE.toHostAndPathList(imagesList), appendQueryParameter, "bask_image");
            INSTANCE.appendNumberedParams(productSizes, appendQueryParameter, "bask_size");
            INSTANCE.appendNumberedParams(pluList, appendQueryParameter, "bask_code");
            INSTANCE.sendRequest(appendQueryParameter);
        }
    }

    public final void trackCategoryView(String category) {
        try {
            if (baseUrl != null) {
                Uri.Builder appendQueryParameter = Uri.parse(baseUrl).buildUpon().appendQueryParameter("nourl", "category-viewed").appendQueryParameter("view_cat_event", "view-cat-event").appendQueryParameter("view_cat_name", URLEncoder.encode(category, StandardCharsets.UTF_8.name())).appendQueryParameter("view_cat_app", "Y");
                INSTANCE.sendRequest(appendQueryParameter);
            }
        } catch (IOException e) {
            // The IOException can only come from URLEncoder.encode; it is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    public final void trackOrderConfirmation(int orderItemCount, String totalValue, String orderId, String promo, String currency) {
        if (baseUrl != null) {
            Uri.Builder appendQueryParameter = Uri.parse(baseUrl).buildUpon().appendQueryParameter("nourl", "sale-app-confirm").appendQueryParameter("sale_app_conf", "yes").appendQueryParameter("sale_app_items", String.valueOf(orderItemCount)).appendQueryParameter("sale_app_total_val", totalValue).appendQueryParameter("sale_app_order_ref", orderId).appendQueryParameter("emailpermit", "yes").appendQueryParameter("sale_app", "Y").appendQueryParameter("currency", currency);
            // "none" means no promo code was used; any other value is sent as checkout_promo.
            if (!"none".equals(promo)) {
                appendQueryParameter.appendQueryParameter("checkout_promo", promo);
            }
            INSTANCE.sendRequest(appendQueryParameter);
        }
    }

    public final void trackOrderSms(String phoneNumber, String orderId) {
        if (baseUrl != null) {
            Uri.Builder appendQueryParameter = Uri.parse(baseUrl).buildUpon().appendQueryParameter("nourl", "sms-sale-notify").appendQueryParameter("notify", "jdsmssale").appendQueryParameter("mobile", phoneNumber).appendQueryParameter("order_ref", orderId);
            INSTANCE.sendRequest(appendQueryParameter);
        }
    }

    public final void trackProductView(String category, String name, String imageUrl, String price, String plu, String currency, String brand) {
        try {
            String str = baseUrl;
            if (str != null) {
                Uri parse = Uri.parse(str);
                // The image URL is shortened by stripQueryString, and a malformed one aborts the
                // event before anything is sent.
                Uri.Builder appendQueryParameter = parse.buildUpon().appendQueryParameter("nourl", "product-viewed").appendQueryParameter("view_product_event", "view-product-event").appendQueryParameter("view_cat_name", URLEncoder.encode(category, StandardCharsets.UTF_8.name())).appendQueryParameter("view_name", name).appendQueryParameter("view_image", INSTANCE.stripQueryString(imageUrl)).appendQueryParameter("view_val", price).appendQueryParameter("view_code", plu).appendQueryParameter("view_brand", brand).appendQueryParameter("view_prod_app", "Y").appendQueryParameter("currency", currency);
                sendRequest(appendQueryParameter);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final void trackSearch(String searchTerm, List<? extends Product> products, String currency) {
        // A null search term sends nothing, in the same way a null baseUrl does.
        if (searchTerm != null) {
            String str3 = baseUrl;
            if (str3 != null) {
                Uri.Builder appendQueryParameter = Uri.parse(str3).buildUpon().appendQueryParameter("nourl", "search-results").appendQueryParameter("good_search", "good_search").appendQueryParameter("search_term", searchTerm).appendQueryParameter("search_app", "Y").appendQueryParameter("currency", currency);
                // The same product list is read four times, so position n in search_name,
                // search_code, search_image and search_val describes the nth product.
                appendProductParams(products, appendQueryParameter, "search_name", ProductField.NAME);
                appendProductParams(products, appendQueryParameter, "search_code", ProductField.PLU);
                appendProductParams(products, appendQueryParameter, "search_image", ProductField.IMAGE);
                appendProductParams(products, appendQueryParameter, "search_val", ProductField.PRICE);
                sendRequest(appendQueryParameter);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the inferred type lets a checked exception escape unchecked. Callers write
        // "throw sneakyThrow(e)" so the compiler treats the branch as ending, though this method
        // never returns normally.
        throw (T) thrown;
    }

    @Instrumented
    static final class RequestTask implements Runnable {
        final OkHttpClient client;
        final Request request;

        RequestTask(OkHttpClient client, Request request) {
            this.client = client;
            this.request = request;
        }

        @Override
        public final void run() {
            try {
                OkHttpClient okHttpClient = this.client;
                Request httpRequest = this.request;
                // The same instanceof routing sends the call through
                // OkHttp3Instrumentation.newCall, and try-with-resources closes the response.
                try (Response response = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(httpRequest).execute() : OkHttp3Instrumentation.newCall(okHttpClient, httpRequest).execute()) {
                    if (!response.isSuccessful()) {
                        // A status outside 200–299 is turned into an IOException so it reaches the
                        // same catch as network errors; every failure is only reported and never
                        // retried.
                        throw new IOException("Unexpected code " + response);
                    }
                }
            } catch (Exception e2) {
                Logger.reportException(e2);
            }
        }
    }

    /**
     * Chooses which product value appendProductParams collects; PLU reads the product's SKU.
     */
    public enum ProductField {
        NAME,
        PLU,
        PRICE,
        IMAGE
    }
}
