package com.jd.jdsports.analytics;

import android.content.Context;

import com.jd.jdsports.JDApplication;
import com.jd.jdsports.appsettings.FasciaConfig;

import c.i.a.i.f.catalog.Product;

import java.util.ArrayList;
import java.util.List;

public class EcommerceTracker {

    private static EcommerceTracker instance;
    private String affiliation;
    private com.google.android.gms.analytics.g_2 tracker;
    private List<com.google.android.gms.analytics.h.a_2> cartProducts;
    private List<com.google.android.gms.analytics.h.a_2> impressions;
    private List<com.google.android.gms.analytics.h.c_2> promotions;
    private String clientId;
    private String category;
    private String variant;
    private int position;
    private boolean listActive;
    private String listName;
    private boolean enabled;

    /**
     * Tracking stays off until init. The queues are null until then, so every method that uses
     * them either checks enabled or checks for null.
     */
    protected EcommerceTracker()
    {
        this.enabled = false;
        this.listName = "None";
        this.category = "None";
        this.variant = "None";
        this.listActive = true;
        this.position = 0;
    }

    /**
     * The instance is made on first call and then shared by all callers.
     */
    public static EcommerceTracker getInstance() {
        if(instance == null) {
            instance = new EcommerceTracker();
        }
        return instance;
    }

    /**
     * Fresh queues replace any earlier ones, so calling init again drops unsent impressions,
     * promotions and cart products.
     */
    public void init(JDApplication application, String affiliation, String trackingId) {
        this.tracker = application.getTracker();
        this.affiliation = affiliation;
        cartProducts = new ArrayList<>();
        impressions = new ArrayList<>();
        promotions = new ArrayList<>();
        this.enabled = true;
    }

    public void incrementPosition() {
        position++;
    }

    /**
     * This checks only the tracker, not enabled, so clicks are sent as soon as init has set a
     * tracker.
     */
    public void trackButtonClick(String label) {
        com.google.android.gms.analytics.c_2 builder = new com.google.android.gms.analytics.c_2();
        builder.l("UI Action");
        builder.k("Button click");
        builder.m(label);

        if (tracker != null) {
            tracker.r0(builder.d());
        }
    }

    public void trackSignIn(String email) {
        // The null check must come before equals, or a null email would throw. Sign-in is tracked
        // only where customer accounts are available.
        if(this.enabled && email != null && FasciaConfig.getInstance().getCustomerAccountsAvailable() && !email.equals("")) {
            // The "&uid" value is set before the hit below is sent.
            this.tracker.t0("&uid", email);

            this.tracker.r0(new com.google.android.gms.analytics.c_2()
                            .l("Universal Analytics")
                            .m("Sign in")
                            .k("User Sign In")
                            .d()
            );
        }
    }

    public void trackProductClick(Product product, int index, String listName) {
        if(this.enabled) {
            com.google.android.gms.analytics.h.a_2 impression  =  new com.google.android.gms.analytics.h.a_2();
            impression.d(product.getSKU());
            impression.e(product.getName());
            impression.b(product.getBrandName());
            impression.f(index);
            String price = product.getPrice().getAmount();

            // A null amount leaves the price unset. A non-numeric amount makes parseDouble throw
            // NumberFormatException.
            if ((null != price )) {
                impression.g(Double.parseDouble(price));
            }

            com.google.android.gms.analytics.h.b_2 productAction = new com.google.android.gms.analytics.h.b_2("click");
            productAction.e(this.listName);

            com.google.android.gms.analytics.c_2 productClickBuilder =  new com.google.android.gms.analytics.c_2()
                    .l("Enhanced e-commerce")
                    .k("Clicks")
                    .m("Product list")
                    .b(impression)
                    .g(13, this.clientId)
                    .h(productAction);
            this.tracker.t0("&cu", product.getPrice().getCurrency());
            this.tracker.r0(productClickBuilder.d());
        }
    }

    public void trackProductDetail(String SKU, String name, String price, String brand, int index, String currency, String productVariant) {
        if (this.enabled) {
            com.google.android.gms.analytics.h.a_2 product  =  new com.google.android.gms.analytics.h.a_2();
            product.d(SKU);
            product.e(name);
            // The price is parsed without a null check: null throws NullPointerException and
            // non-numeric text throws NumberFormatException.
            product.g(Double.parseDouble(price));
            product.c(productVariant);
            product.b(brand);
            // Passing -1 means no list position is recorded.
            if (index != -1) product.f(index);

            com.google.android.gms.analytics.h.b_2 productAction = new com.google.android.gms.analytics.h.b_2("detail").e(this.listName);

            com.google.android.gms.analytics.e_2 productViewBuilder =
                    new com.google.android.gms.analytics.e_2()
                            .b(product)
                            .h(productAction)
                            .g(13, this.clientId);
            // The screen name and currency are set before the hit is sent.
            this.tracker.v0("Product details");
            this.tracker.t0("&cu", currency);
            this.tracker.r0(productViewBuilder.d());
        }
    }

    public void trackVariantClick(String SKU, String name, String productVariant, int index, String listName) {
        if (this.enabled) {
            // This changes the shared list name, so later add, remove, checkout and purchase
            // actions carry it until it is set again.
            setListName(listName);
            com.google.android.gms.analytics.h.a_2 product = new com.google.android.gms.analytics.h.a_2();
            product.d(SKU);
            product.e(name);
            product.f(index);
            product.i(productVariant);

            com.google.android.gms.analytics.h.b_2 productAction = new com.google.android.gms.analytics.h.b_2("click").e(this.listName);

            com.google.android.gms.analytics.c_2 variantClickEvent = new com.google.android.gms.analytics.c_2()
                    .l("Enhanced e-commerce")
                    .k("Clicks")
                    .m("Variants list")
                    .b(product)
                    .h(productAction)
                    .g(13, this.clientId);
                    this.tracker.r0(variantClickEvent.d());

        }
    }

    /**
     * The builder is made before the empty check, so position holds the count built up by
     * incrementPosition since the last send.
     */
    public void sendProductImpressions() {
        com.google.android.gms.analytics.c_2 productImpressionEvent = new com.google.android.gms.analytics.c_2()
                .l("Enhanced e-commerce")
                .k("Impressions")
                .m("Product list")
                .g(2, this.category)
                .g(3, this.variant)
                .g(13, this.clientId)
                .g(14, Integer.toString(position));
        // Nothing is sent while the queue is empty. After a send, the queue and the position
        // counter both reset so the next list starts from zero.
        if (impressions != null && impressions.size() > 0) {
            for (com.google.android.gms.analytics.h.a_2 impression : impressions) {
                productImpressionEvent.a(impression,listName);
            }
            this.tracker.r0(productImpressionEvent.d());
            this.impressions.clear();
            position = 0;
        }
    }

    public void sendVariantImpressions(String listName) {
        com.google.android.gms.analytics.c_2 variantImpressionEvent = new com.google.android.gms.analytics.c_2()
                .l("Enhanced e-commerce")
                .k("Impressions")
                .m("Variants list");

        // Unlike sendProductImpressions, this sends even when the queue is empty and leaves
        // position alone. It drains the same queue, so any queued product impressions go out under
        // this list name.
        if (impressions != null) {
            for (com.google.android.gms.analytics.h.a_2 impression : impressions) {
                variantImpressionEvent.a(impression, listName);
            }
            this.tracker.r0(variantImpressionEvent.d());
            this.impressions.clear();
        }
    }

    public void sendPromotionImpressions() {
        com.google.android.gms.analytics.c_2 promotionEvent = new com.google.android.gms.analytics.c_2()
                .l("Enhanced e-commerce")
                .k("Impressions")
                .m("Landing page");

        // The list is null before init and empty after each send. When empty, a hit with no
        // promotions is still sent.
        if (promotions != null) {
            for (com.google.android.gms.analytics.h.c_2 promotion : promotions) {
                promotionEvent.c(promotion);
            }
            this.tracker.r0(promotionEvent.d());
            this.promotions.clear();
        }
    }

    public void trackStoreSelection(String category, String store) {
        if(this.enabled) {
            this.tracker.r0(new com.google.android.gms.analytics.c_2()
                            .l("Pick From Store")
                            .k(category)
                            .m(store)
                            .d()
            );
        }
    }

    public void trackStoreCheck(String selectedStore) {
        if(this.enabled) {
            this.tracker.r0(new com.google.android.gms.analytics.c_2()
                            .l("Pick From Store")
                            .k("Check store click")
                            .m(selectedStore)
                            .d()
            );
        }
    }

    public void addProductToList(String SKU, String name, String quantity, String price, String variant, String brand, String category, String url, String link, String id, String imgUrl) {
        if (this.enabled ) {

            String main;
            // Only the part before the first dot is kept as the product id, so "12345.67" becomes
            // "12345". A SKU of only dots splits to an empty array and vars[0] throws; a null SKU
            // throws here.
            String[] vars = SKU.split("\\.");
            main = vars[0];

            com.google.android.gms.analytics.h.a_2 product  =  new com.google.android.gms.analytics.h.a_2();
            product.d(main);
            product.e(name);
            product.g(Double.parseDouble(price));
            product.h(Integer.parseInt(quantity));
            product.b(brand);

            if (variant != null) {
                product.c(variant);
            }
            this.cartProducts.add(product);
        }
    }

    public void trackBasketChange(String SKU, String name, String brand, String quantity, String price, String variant, String currencyCode, boolean isAdd, boolean isIncrement, Context context) {
        if(this.enabled) {
            String main = "";
            String[] vars;
            // A null SKU is sent as an empty id instead of throwing as in addProductToList. Price
            // and quantity must still parse.
            if (SKU != null) {
                vars = SKU.split("\\.");
                main = vars[0];
            }

            com.google.android.gms.analytics.h.a_2 product  =  new com.google.android.gms.analytics.h.a_2();
            product.d(main);
            product.e(name);
            product.g(Double.parseDouble(price));
            product.h(Integer.parseInt(quantity));
            product.b(brand);
            if (variant != null) {
                product.c(variant);
            }

            com.google.android.gms.analytics.h.b_2 productAction;
            if (isAdd) {
                productAction =  new com.google.android.gms.analytics.h.b_2("add").e(this.listName);
            } else {
                productAction = new com.google.android.gms.analytics.h.b_2("remove").e(this.listName);
            }

            com.google.android.gms.analytics.c_2 addToBasketEvent = new com.google.android.gms.analytics.c_2()
                    .l("Enhanced e-commerce")
                    .k("Product")
                    .g(13, this.clientId)
                    .b(product)
                    .h(productAction);

            if(isAdd) {
                // isIncrement is only read for additions. Removals always use the same label.
                addToBasketEvent.m((isIncrement) ? "Basket increment" : "Add to basket");
            } else {
                addToBasketEvent.m("Remove from basket");
            }

            this.tracker.t0("&cu", currencyCode);
            this.tracker.r0(addToBasketEvent.d());

            // Dispatch product to GA now
            com.google.android.gms.analytics.a_2.j(context).h();
        }
    }

    public void trackCheckoutType(CheckoutType type) {
        if (this.enabled) {
            String typeName;
            // A null type throws at the switch. The default branch gives an empty name for any
            // constant not listed.
            switch(type) {
                case GUEST:
                typeName = "Guest";
                break;
                case NEW:
                typeName = "New";
                break;
                case RETURNING:
                typeName = "Returning";
                break;
                case ANDROID_PAY:
                typeName = "Android pay";
                break;
                default:
                typeName = "";
            }
            // Checkout type, delivery method and payment method pass 0, 1 and 2 here respectively.
            com.google.android.gms.analytics.h.b_2 productAction = new com.google.android.gms.analytics.h.b_2("checkout_option").d(0).c(typeName);

            com.google.android.gms.analytics.c_2 checkoutOptionEvent = new com.google.android.gms.analytics.c_2()
                    .h(productAction)
                    .l("Enhanced e-commerce")
                    .k("Checkout type")
                    .m(typeName);

            this.tracker.r0(checkoutOptionEvent.d());
        }
    }

    public void trackDeliveryMethod(String deliveryMethod) {
        if (this.enabled && deliveryMethod!= null) {
            com.google.android.gms.analytics.h.b_2 productAction = new com.google.android.gms.analytics.h.b_2("checkout_option").d(1).c(deliveryMethod);

            com.google.android.gms.analytics.c_2 checkoutOptionEvent = new com.google.android.gms.analytics.c_2()
                    .h(productAction)
                    .l("Enhanced e-commerce")
                    .k("Delivery method")
                    .m(deliveryMethod);

            this.tracker.r0(checkoutOptionEvent.d());
        }
    }

    public void trackCheckoutStage(int type, String category) {
        // A stage of 0 is never sent.
        if (this.enabled && type != 0) {
            com.google.android.gms.analytics.h.b_2 productAction = new com.google.android.gms.analytics.h.b_2("checkout")
                    .d(type)
                    .e(this.listName);

            if(category != null) {
                productAction.c(category);
            }
            com.google.android.gms.analytics.c_2 checkoutStepEvent = new com.google.android.gms.analytics.c_2()
                    .l("Enhanced e-commerce")
                    .k("Checkout")
                    .m("Stage")
                    .g(13, this.clientId)
                    .h(productAction);

            this.tracker.r0(checkoutStepEvent.d());
        }
    }

    public void trackPaymentMethod(String method) {
        if (this.enabled && method != null) {
            com.google.android.gms.analytics.h.b_2 productAction = new com.google.android.gms.analytics.h.b_2("checkout_option").d(2).c(method);
            com.google.android.gms.analytics.c_2 checkoutOptionEvent = new com.google.android.gms.analytics.c_2()
                    .h(productAction)
                    .l("Enhanced e-commerce")
                    .k("Payment method")
                    .m(method);

            this.tracker.r0(checkoutOptionEvent.d());
        }
    }

    public void trackPurchase(String currentStage, String revenue, String tax, String shipping, String coupon, String orderId, String paymentType, String currencyCode, Context context, String affiliation) {
        if (this.enabled) {
            // It holds all the variable that is needed to make a "Purchase" track.
            com.google.android.gms.analytics.h.b_2 productAction = new com.google.android.gms.analytics.h.b_2("purchase");
            productAction.h(currentStage);
            // Revenue and tax must be numeric strings. null or other text throws before anything
            // is sent.
            productAction.i(Double.parseDouble(revenue));
            // The affiliation parameter and the one stored by init go to two different setters.
            productAction.g(affiliation);
            productAction.j(Double.parseDouble(tax));
            productAction.f(this.affiliation);
            productAction.e(this.listName);

            com.google.android.gms.analytics.c_2 checkoutStepEvent = new com.google.android.gms.analytics.c_2()
                    .l("Enhanced e-commerce")
                    .k("Checkout")
                    .m("Order purchase")
                    .h(productAction)
                    .g(13, this.clientId);
                    // Every product queued by addProductToList since init or the last purchase
                    // goes into this one hit, and the list is cleared only after the hit.
                    for (com.google.android.gms.analytics.h.a_2 product: cartProducts) {
                        checkoutStepEvent.b(product);
                    }

                    this.tracker.t0("&cu", currencyCode);
                    this.tracker.r0(checkoutStepEvent.d());

            // The cart is cleared only on this path. If a parse above throws, the queued products
            // stay for the next purchase.
            cartProducts.clear();
            com.google.android.gms.analytics.a_2.j(context).h();
        }
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void trackScreen(String screenName) {
        if(this.enabled){
            // The screen name is set before the hit is built.
            tracker.v0(screenName);
            tracker.r0(new com.google.android.gms.analytics.b_2().d());
        }
    }

    public void trackScreenView(String screenName) {
        // A null screen name is skipped.
        if(this.enabled && screenName != null){
            this.tracker.r0(new com.google.android.gms.analytics.c_2().f(screenName).d());
        }
    }

    public void addProductImpression(Product product, int index, String listName) {
        if (this.enabled) {
            // An impression at index 0 closes the list: later index-0 impressions are
            // skipped until a non-zero index opens it again.
            if(index != 0) {
                this.listActive = true;
            }
            if (this.listActive) {
                com.google.android.gms.analytics.h.a_2 impression =
                        new com.google.android.gms.analytics.h.a_2();
                impression.d(product.getSKU());
                impression.e(product.getName());
                impression.b(product.getBrandName());
                impression.f(index);
                String price = product.getPrice().getAmount();
                if ((null != price)) {
                    impression.g(Double.parseDouble(price));
                }

                // Impressions queue until sendProductImpressions or sendVariantImpressions drains
                // them.
                impressions.add(impression);
            }
            if(index == 0) {
                this.listActive = false;
            }
        }
    }

    public void addImpression(String id, String name, int position) {
        if(this.enabled) {
            com.google.android.gms.analytics.h.a_2 impression =
                    new com.google.android.gms.analytics.h.a_2();
            impression.d(id);
            impression.e(name);
            impression.f(position);

            // Unlike addProductImpression, no price is recorded and the list-closing rule does not
            // apply.
            impressions.add(impression);
        }
    }

    public void addPromotion(String name, String title, String content, int position) {
        if (this.enabled) {
            com.google.android.gms.analytics.h.c_2 promotion1 =
                    new com.google.android.gms.analytics.h.c_2();
            promotion1.c(content);
            promotion1.b(name);
            promotion1.d(title);
            // The position is stored as its decimal string, so 3 becomes "3".
            promotion1.e(Integer.toString(position));

            promotions.add(promotion1);
        }
    }

    public void trackPromotionClick(String name, String title, String content, int position) {
        if (this.enabled) {
            com.google.android.gms.analytics.h.c_2 promotion1 = new
                    com.google.android.gms.analytics.h.c_2();
            promotion1.c(content);
            promotion1.b(name);
            promotion1.d(title);
            promotion1.e(Integer.toString(position));
            com.google.android.gms.analytics.c_2 promotionClickBuilder = new com.google.android.gms.analytics.c_2()
                    .l("Enhanced e-commerce")
                    .k("Clicks")
                    .m(name)
                    .c(promotion1)
                    .i("click");
            this.tracker.r0(promotionClickBuilder.d());
        }
    }

    public enum CheckoutType {
        GUEST,
        NEW,
        RETURNING,
        ANDROID_PAY
    }

    public enum EntryPoint {
        MENU,
        BANNER,
        SEARCH,
        PUSH,
        DEEP_LINK,
        APP_INDEX
    }
}
