/*
 * Builds Google Analytics events and enhanced e-commerce hits and sends them through one shared
 * instance, obtained from getInstance, whose init call must come first. Init fetches the tracker
 * from the application, creates the three buffers and sets enabled; until then most methods return
 * without doing anything. The add methods fill the impression, promotion and cart buffers, and the
 * send methods or trackPurchase flush them in one hit and clear them. The setters store the list
 * name, category, variant and client id, which later hits read as product action lists and custom
 * dimensions.
 */
package com.jd.jdsports.analytics;

import android.content.Context;

import com.jd.jdsports.JDApplication;
import com.jd.jdsports.appsettings.FasciaConfig;

import c.i.a.i.f.catalog.Product;

import java.util.ArrayList;
import java.util.List;

public class EcommerceTracker {

    /**
     * Created on the first getInstance call and then returned to every caller, so all screens
     * share the buffers and settings below.
     */
    private static EcommerceTracker instance;
    private String affiliation;
    private com.google.android.gms.analytics.Tracker tracker;
    /**
     * Filled by addProductToList and read only by trackPurchase, which attaches every entry to the
     * purchase hit and then empties the list.
     */
    private List<com.google.android.gms.analytics.ecommerce.Product> cartProducts;
    /**
     * Filled by addProductImpression and addImpression and drained by sendProductImpressions or
     * sendVariantImpressions; it stays null until init runs.
     */
    private List<com.google.android.gms.analytics.ecommerce.Product> impressions;
    /**
     * Filled by addPromotion and drained by sendPromotionImpressions.
     */
    private List<com.google.android.gms.analytics.ecommerce.Promotion> promotions;
    /**
     * Sent as custom dimension 13 on click, detail, basket, checkout-stage and purchase hits; it
     * stays null until setClientId is called.
     */
    private String clientId;
    private String category;
    private String variant;
    /**
     * Counter raised by incrementPosition and sent as custom dimension 14 with product
     * impressions, then reset to 0 once that hit goes out.
     */
    private int position;
    /**
     * Gate used by addProductImpression: an index-0 impression sets it false, and any non-zero
     * index sets it true again.
     */
    private boolean listActive;
    /**
     * Shared product action list for clicks, details, basket changes, checkout stages and
     * purchases; trackVariantClick and setListName overwrite it.
     */
    private String listName;
    /**
     * False from construction until init, and nothing in this class sets it false again.
     */
    private boolean enabled;

    /**
     * Text fields start as "None" so the dimensions and list names have a value before the setters
     * run; listActive starts true so the first impression is accepted.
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
     * Lazily creates the single instance; callers still need init before most tracking takes
     * effect.
     */
    public static EcommerceTracker getInstance() {
        if(instance == null) {
            instance = new EcommerceTracker();
        }
        return instance;
    }

    /**
     * Each call replaces the three buffers with new empty lists, so anything buffered before a
     * repeat call is dropped.
     */
    public void init(JDApplication application, String affiliation, String trackingId) {
        this.tracker = application.getTracker();
        this.affiliation = affiliation;
        cartProducts = new ArrayList<>();
        impressions = new ArrayList<>();
        promotions = new ArrayList<>();
        this.enabled = true;
    }

    /**
     * Lets callers count loaded items; sendProductImpressions reports the count and then resets
     * it.
     */
    public void incrementPosition() {
        position++;
    }

    /**
     * Checks for a tracker instead of the enabled flag, so it sends once init has set a tracker,
     * even though enabled is never consulted.
     */
    public void trackButtonClick(String label) {
        com.google.android.gms.analytics.HitBuilders.EventBuilder builder = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
        builder.setCategory("UI Action");
        builder.setAction("Button click");
        builder.setLabel(label);

        if (tracker != null) {
            tracker.send(builder.build());
        }
    }

    /**
     * Needs init, a non-null non-empty email and customer accounts turned on in FasciaConfig,
     * otherwise nothing is sent.
     */
    public void trackSignIn(String email) {
        if(this.enabled && email != null && FasciaConfig.getInstance().getCustomerAccountsAvailable() && !email.equals("")) {
            // A value set on the tracker stays there, so this user id also goes out with every
            // later hit from this tracker, not only the sign-in event.
            this.tracker.set("&uid", email);

            this.tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                            .setCategory("Universal Analytics")
                            .setLabel("Sign in")
                            .setAction("User Sign In")
                            .build()
            );
        }
    }

    /**
     * Sends one click hit right away; the product action list comes from the shared listName
     * field, so setListName or trackVariantClick must run first for the right list to be reported.
     */
    public void trackProductClick(Product product, int index, String listName) {
        if(this.enabled) {
            com.google.android.gms.analytics.ecommerce.Product impression  =  new com.google.android.gms.analytics.ecommerce.Product();
            impression.setId(product.getSKU());
            impression.setName(product.getName());
            impression.setBrand(product.getBrandName());
            impression.setPosition(index);
            String price = product.getPrice().getAmount();

            // With a null amount the impression goes out without a price; a non-numeric amount
            // makes Double.parseDouble throw NumberFormatException.
            if ((null != price )) {
                impression.setPrice(Double.parseDouble(price));
            }

            com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("click");
            productAction.setProductActionList(this.listName);

            com.google.android.gms.analytics.HitBuilders.EventBuilder productClickBuilder =  new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("Enhanced e-commerce")
                    .setAction("Clicks")
                    .setLabel("Product list")
                    .addProduct(impression)
                    .setCustomDimension(13, this.clientId)
                    .setProductAction(productAction);
            // The currency stays on the tracker and applies to later hits until another call sets
            // it.
            this.tracker.set("&cu", product.getPrice().getCurrency());
            this.tracker.send(productClickBuilder.build());
        }
    }

    /**
     * Price is parsed without a null check, so a null or non-numeric price throws before anything
     * is sent; pass -1 as the index to leave the position unset.
     */
    public void trackProductDetail(String SKU, String name, String price, String brand, int index, String currency, String productVariant) {
        if (this.enabled) {
            com.google.android.gms.analytics.ecommerce.Product product  =  new com.google.android.gms.analytics.ecommerce.Product();
            product.setId(SKU);
            product.setName(name);
            product.setPrice(Double.parseDouble(price));
            // The productVariant argument is stored as the product category here.
            product.setCategory(productVariant);
            product.setBrand(brand);
            if (index != -1) product.setPosition(index);

            com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("detail").setProductActionList(this.listName);

            com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder productViewBuilder =
                    new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
                            .addProduct(product)
                            .setProductAction(productAction)
                            .setCustomDimension(13, this.clientId);
            // Setting the screen name before send makes this screen-view hit, and later hits,
            // carry "Product details".
            this.tracker.setScreenName("Product details");
            this.tracker.set("&cu", currency);
            this.tracker.send(productViewBuilder.build());
        }
    }

    /**
     * Writes listName into the shared field first, so this hit and every later product action
     * report that list until it changes again.
     */
    public void trackVariantClick(String SKU, String name, String productVariant, int index, String listName) {
        if (this.enabled) {
            setListName(listName);
            com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product();
            product.setId(SKU);
            product.setName(name);
            product.setPosition(index);
            product.setVariant(productVariant);

            com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("click").setProductActionList(this.listName);

            com.google.android.gms.analytics.HitBuilders.EventBuilder variantClickEvent = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("Enhanced e-commerce")
                    .setAction("Clicks")
                    .setLabel("Variants list")
                    .addProduct(product)
                    .setProductAction(productAction)
                    .setCustomDimension(13, this.clientId);
                    this.tracker.send(variantClickEvent.build());

        }
    }

    /**
     * Dimensions 2, 3 and 14 take the current category, variant and position. For example, three
     * incrementPosition calls followed by this call send "3" and leave position at 0.
     */
    public void sendProductImpressions() {
        com.google.android.gms.analytics.HitBuilders.EventBuilder productImpressionEvent = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("Enhanced e-commerce")
                .setAction("Impressions")
                .setLabel("Product list")
                .setCustomDimension(2, this.category)
                .setCustomDimension(3, this.variant)
                .setCustomDimension(13, this.clientId)
                .setCustomDimension(14, Integer.toString(position));
        // Sends only when something is buffered, so an empty buffer keeps the position count for a
        // later call.
        if (impressions != null && impressions.size() > 0) {
            for (com.google.android.gms.analytics.ecommerce.Product impression : impressions) {
                // Every impression goes under the shared listName field, not a per-impression
                // list.
                productImpressionEvent.addImpression(impression,listName);
            }
            this.tracker.send(productImpressionEvent.build());
            this.impressions.clear();
            position = 0;
        }
    }

    /**
     * Tags every buffered impression with the given list name, not the shared field. It sends
     * whenever the buffer exists, even if it is empty, and position is not reset here.
     */
    public void sendVariantImpressions(String listName) {
        com.google.android.gms.analytics.HitBuilders.EventBuilder variantImpressionEvent = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("Enhanced e-commerce")
                .setAction("Impressions")
                .setLabel("Variants list");

        if (impressions != null) {
            for (com.google.android.gms.analytics.ecommerce.Product impression : impressions) {
                variantImpressionEvent.addImpression(impression, listName);
            }
            this.tracker.send(variantImpressionEvent.build());
            this.impressions.clear();
        }
    }

    /**
     * Sends all buffered promotions in one "Landing page" hit whenever the buffer exists, then
     * empties it.
     */
    public void sendPromotionImpressions() {
        com.google.android.gms.analytics.HitBuilders.EventBuilder promotionEvent = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("Enhanced e-commerce")
                .setAction("Impressions")
                .setLabel("Landing page");

        if (promotions != null) {
            for (com.google.android.gms.analytics.ecommerce.Promotion promotion : promotions) {
                promotionEvent.addPromotion(promotion);
            }
            this.tracker.send(promotionEvent.build());
            this.promotions.clear();
        }
    }

    /**
     * Sends the category as the event action and the store as the label, only after init.
     */
    public void trackStoreSelection(String category, String store) {
        if(this.enabled) {
            this.tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                            .setCategory("Pick From Store")
                            .setAction(category)
                            .setLabel(store)
                            .build()
            );
        }
    }

    /**
     * Records a check-store click with the chosen store as the label, only after init.
     */
    public void trackStoreCheck(String selectedStore) {
        if(this.enabled) {
            this.tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                            .setCategory("Pick From Store")
                            .setAction("Check store click")
                            .setLabel(selectedStore)
                            .build()
            );
        }
    }

    /**
     * Buffers a cart line for the next trackPurchase without sending anything. Quantity and price
     * must be numeric or parsing throws, and a null SKU throws on split.
     */
    public void addProductToList(String SKU, String name, String quantity, String price, String variant, String brand, String category, String url, String link, String id, String imgUrl) {
        if (this.enabled ) {

            String main;
            // Splits on a literal dot and keeps the first part as the id; for example, "123456.02"
            // becomes "123456", and a SKU without a dot is kept whole.
            String[] vars = SKU.split("\\.");
            main = vars[0];

            com.google.android.gms.analytics.ecommerce.Product product  =  new com.google.android.gms.analytics.ecommerce.Product();
            product.setId(main);
            product.setName(name);
            product.setPrice(Double.parseDouble(price));
            product.setQuantity(Integer.parseInt(quantity));
            product.setBrand(brand);

            if (variant != null) {
                product.setCategory(variant);
            }
            this.cartProducts.add(product);
        }
    }

    /**
     * Sends one add or remove hit for a basket line and then forces queued hits out. A null SKU
     * gives an empty id, while a null price or quantity throws during parsing.
     */
    public void trackBasketChange(String SKU, String name, String brand, String quantity, String price, String variant, String currencyCode, boolean isAdd, boolean isIncrement, Context context) {
        if(this.enabled) {
            String main = "";
            String[] vars;
            if (SKU != null) {
                vars = SKU.split("\\.");
                main = vars[0];
            }

            com.google.android.gms.analytics.ecommerce.Product product  =  new com.google.android.gms.analytics.ecommerce.Product();
            product.setId(main);
            product.setName(name);
            product.setPrice(Double.parseDouble(price));
            product.setQuantity(Integer.parseInt(quantity));
            product.setBrand(brand);
            if (variant != null) {
                product.setCategory(variant);
            }

            com.google.android.gms.analytics.ecommerce.ProductAction productAction;
            if (isAdd) {
                productAction =  new com.google.android.gms.analytics.ecommerce.ProductAction("add").setProductActionList(this.listName);
            } else {
                productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("remove").setProductActionList(this.listName);
            }

            com.google.android.gms.analytics.HitBuilders.EventBuilder addToBasketEvent = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("Enhanced e-commerce")
                    .setAction("Product")
                    .setCustomDimension(13, this.clientId)
                    .addProduct(product)
                    .setProductAction(productAction);

            // Chooses the label from both flags: isAdd true with isIncrement true gives "Basket
            // increment", isAdd true alone gives "Add to basket", and isAdd false gives "Remove
            // from basket" whatever isIncrement is.
            if(isAdd) {
                addToBasketEvent.setLabel((isIncrement) ? "Basket increment" : "Add to basket");
            } else {
                addToBasketEvent.setLabel("Remove from basket");
            }

            this.tracker.set("&cu", currencyCode);
            this.tracker.send(addToBasketEvent.build());

            // Dispatch product to GA now
            com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).dispatchLocalHits();
        }
    }

    /**
     * Maps the checkout type to a label and reports it as a checkout option for step 0; for
     * example, ANDROID_PAY becomes "Android pay".
     */
    public void trackCheckoutType(CheckoutType type) {
        if (this.enabled) {
            String typeName;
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
                // Every CheckoutType constant is listed above, so the empty label comes only from
                // this branch.
                default:
                typeName = "";
            }
            com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("checkout_option").setCheckoutStep(0).setCheckoutOptions(typeName);

            com.google.android.gms.analytics.HitBuilders.EventBuilder checkoutOptionEvent = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setProductAction(productAction)
                    .setCategory("Enhanced e-commerce")
                    .setAction("Checkout type")
                    .setLabel(typeName);

            this.tracker.send(checkoutOptionEvent.build());
        }
    }

    /**
     * Reports the delivery method as the checkout option for step 1; a null method sends nothing.
     */
    public void trackDeliveryMethod(String deliveryMethod) {
        if (this.enabled && deliveryMethod!= null) {
            com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("checkout_option").setCheckoutStep(1).setCheckoutOptions(deliveryMethod);

            com.google.android.gms.analytics.HitBuilders.EventBuilder checkoutOptionEvent = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setProductAction(productAction)
                    .setCategory("Enhanced e-commerce")
                    .setAction("Delivery method")
                    .setLabel(deliveryMethod);

            this.tracker.send(checkoutOptionEvent.build());
        }
    }

    /**
     * Uses type as the checkout step number and skips step 0. The category, when not null, becomes
     * the checkout option.
     */
    public void trackCheckoutStage(int type, String category) {
        if (this.enabled && type != 0) {
            com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("checkout")
                    .setCheckoutStep(type)
                    .setProductActionList(this.listName);

            if(category != null) {
                productAction.setCheckoutOptions(category);
            }
            com.google.android.gms.analytics.HitBuilders.EventBuilder checkoutStepEvent = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("Enhanced e-commerce")
                    .setAction("Checkout")
                    .setLabel("Stage")
                    .setCustomDimension(13, this.clientId)
                    .setProductAction(productAction);

            this.tracker.send(checkoutStepEvent.build());
        }
    }

    /**
     * Reports the payment method as the checkout option for step 2; a null method sends nothing.
     */
    public void trackPaymentMethod(String method) {
        if (this.enabled && method != null) {
            com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("checkout_option").setCheckoutStep(2).setCheckoutOptions(method);
            com.google.android.gms.analytics.HitBuilders.EventBuilder checkoutOptionEvent = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setProductAction(productAction)
                    .setCategory("Enhanced e-commerce")
                    .setAction("Payment method")
                    .setLabel(method);

            this.tracker.send(checkoutOptionEvent.build());
        }
    }

    /**
     * The affiliation parameter hides the field of the same name, so the value passed here, not
     * the one stored by init, goes into the transaction.
     */
    public void trackPurchase(String transactionId, String revenue, String tax, String shipping, String coupon, String orderId, String paymentType, String currencyCode, Context context, String affiliation) {
        if (this.enabled) {
            // It holds all the variable that is needed to make a "Purchase" track.
            com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("purchase");
            productAction.setTransactionId(transactionId);
            // Revenue and tax must be numeric strings, otherwise parsing throws and nothing is
            // sent or cleared.
            productAction.setTransactionRevenue(Double.parseDouble(revenue));
            productAction.setTransactionAffiliation(affiliation);
            productAction.setTransactionTax(Double.parseDouble(tax));
            productAction.setTransactionCouponCode(coupon);
            productAction.setProductActionList(this.listName);

            com.google.android.gms.analytics.HitBuilders.EventBuilder checkoutStepEvent = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("Enhanced e-commerce")
                    .setAction("Checkout")
                    .setLabel("Order purchase")
                    .setProductAction(productAction)
                    .setCustomDimension(13, this.clientId);
                    // Attaches every cart line buffered by addProductToList, so those lines must
                    // be added before this call to appear in the purchase.
                    for (com.google.android.gms.analytics.ecommerce.Product product: cartProducts) {
                        checkoutStepEvent.addProduct(product);
                    }

                    this.tracker.set("&cu", currencyCode);
                    this.tracker.send(checkoutStepEvent.build());

            // Emptying the cart buffer after sending stops the same lines being attached to a
            // later purchase.
            cartProducts.clear();
            com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).dispatchLocalHits();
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

    /**
     * Sends an app-view hit under the given screen name, which also stays on the tracker for later
     * hits.
     */
    public void trackScreen(String screenName) {
        if(this.enabled){
            tracker.setScreenName(screenName);
            tracker.send(new com.google.android.gms.analytics.HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * The screen name is also passed to setCampaignParamsFromUrl, so any campaign parameters it
     * contains are attached to the hit.
     */
    public void trackScreenView(String screenName) {
        if(this.enabled && screenName != null){
            this.tracker.setScreenName(screenName);
            this.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(screenName).build());
        }
    }

    /**
     * Buffers only while listActive is true. For example, indices 0, 0, 2 add the first item, skip
     * the second because the first closed the list, then reopen and add the third.
     */
    public void addProductImpression(Product product, int index, String listName) {
        if (this.enabled) {
            // An impression at index 0 closes the list: later index-0 impressions are
            // skipped until a non-zero index opens it again.
            if(index != 0) {
                this.listActive = true;
            }
            if (this.listActive) {
                com.google.android.gms.analytics.ecommerce.Product impression =
                        new com.google.android.gms.analytics.ecommerce.Product();
                impression.setId(product.getSKU());
                impression.setName(product.getName());
                impression.setBrand(product.getBrandName());
                impression.setPosition(index);
                // A null amount leaves the price unset, and a non-numeric amount throws as it does
                // in trackProductClick.
                String price = product.getPrice().getAmount();
                if ((null != price)) {
                    impression.setPrice(Double.parseDouble(price));
                }

                impressions.add(impression);
            }
            if(index == 0) {
                this.listActive = false;
            }
        }
    }

    /**
     * Buffers a bare impression with only id, name and position, with no price and no listActive
     * check.
     */
    public void addImpression(String id, String name, int position) {
        if(this.enabled) {
            com.google.android.gms.analytics.ecommerce.Product impression =
                    new com.google.android.gms.analytics.ecommerce.Product();
            impression.setId(id);
            impression.setName(name);
            impression.setPosition(position);

            impressions.add(impression);
        }
    }

    /**
     * Buffers a promotion for sendPromotionImpressions: name becomes the promotion id, title its
     * name, content its creative, and the position is sent as text.
     */
    public void addPromotion(String name, String title, String content, int position) {
        if (this.enabled) {
            com.google.android.gms.analytics.ecommerce.Promotion promotion1 =
                    new com.google.android.gms.analytics.ecommerce.Promotion();
            promotion1.setCreative(content);
            promotion1.setId(name);
            promotion1.setName(title);
            promotion1.setPosition(Integer.toString(position));

            promotions.add(promotion1);
        }
    }

    /**
     * Sends the promotion click right away with the name as the event label; it does not touch the
     * promotion buffer.
     */
    public void trackPromotionClick(String name, String title, String content, int position) {
        if (this.enabled) {
            com.google.android.gms.analytics.ecommerce.Promotion promotion1 = new
                    com.google.android.gms.analytics.ecommerce.Promotion();
            promotion1.setCreative(content);
            promotion1.setId(name);
            promotion1.setName(title);
            promotion1.setPosition(Integer.toString(position));
            com.google.android.gms.analytics.HitBuilders.EventBuilder promotionClickBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("Enhanced e-commerce")
                    .setAction("Clicks")
                    .setLabel(name)
                    .addPromotion(promotion1)
                    .setPromotionAction("click");
            this.tracker.send(promotionClickBuilder.build());
        }
    }

    /**
     * The checkout types that trackCheckoutType turns into labels.
     */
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
