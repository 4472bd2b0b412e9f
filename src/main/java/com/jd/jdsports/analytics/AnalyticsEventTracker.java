/*
 * A single shared tracker turns shopping, account and navigation actions into Firebase Analytics
 * events and user properties, each built as a Bundle of named parameters. All methods work on
 * static fields, so every caller sees the same item lists, pending promotion and Firebase handle.
 * init must run first: until it sets the initialized flag, each logging or property call builds
 * its parameters and then skips Firebase, with nothing queued. Product lists are gathered item by
 * item through addListItem and addIndexedItem, then sent as one view_item_list event by
 * trackViewItemList or trackIndexedItemList, which empty the list they sent. A promotion stored by
 * setPendingPromotion waits for the next successful trackViewItemList, which sends it as
 * select_promotion carrying the same list items.
 */
package com.jd.jdsports.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsEventTracker {
   /**
    * Created once in the static block; since every method touches only static fields, calls
    * through it act on state shared by the whole process.
    */
   public static final AnalyticsEventTracker INSTANCE;
   /**
    * Assigned only in init and null before then, which is why each use sits behind the initialized
    * check.
    */
   private static FirebaseAnalytics firebaseAnalytics;
   /**
    * Filled by addIndexedItem until trackIndexedItemList sends and clears it.
    */
   private static List<Bundle> indexedItems;
   /**
    * Filled by addListItem until trackViewItemList sends it; logSelectPromotion copies it too, so
    * it must still hold the items when that runs.
    */
   private static List<Bundle> listItems;
   /**
    * Becomes true in init and is never set back to false in this class; tracking calls made before
    * it is true are dropped, not replayed.
    */
   private static boolean initialized;
   /**
    * Holds at most one promotion; a second setPendingPromotion replaces the first before it is
    * ever sent.
    */
   private static Bundle pendingPromotion;

   private AnalyticsEventTracker() {
   }

   /**
    * The banner goes to creative_name and the screen to promotion_name, so argument order matters:
    * ("Sale", "Home") gives creative_name Sale and promotion_name Home.
    */
   private final Bundle createPromotionBundle(String bannerName, String screenName) {
      Bundle bundle = new Bundle();
      bundle.putString("promotion_name", screenName);
      bundle.putString("creative_name", bannerName);
      return bundle;
   }

   // Logs the pending promotion together with the current list items, then clears it.
   private final void logSelectPromotion() {
      // With no pending promotion nothing is logged, but the clear below still runs.
      if (pendingPromotion != null) {
         Bundle promotion = pendingPromotion;
         if (promotion == null) {
            Intrinsics.throwNpe();
         }

         // The copy matters because trackViewItemList clears listItems right after this; a new
         // ArrayList keeps the event's items intact through that clear.
         promotion.putParcelableArrayList("items", new ArrayList<>(listItems));
         // If init has not run, the promotion is still consumed and discarded by the clear below.
         if (initialized) {
            FirebaseAnalytics analytics = firebaseAnalytics;
            if (analytics == null) {
               Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            }

            analytics.logEvent("select_promotion", pendingPromotion);
         }
      }

      // Runs whether or not an event was sent, so a promotion is never carried past one list view.
      this.clearPendingPromotion();
   }

   /**
    * Unlike addListItem, these entries carry no brand, price or currency; index is stored as
    * given, with no check for duplicates or gaps.
    */
   public final void addIndexedItem(String plu, String name, int index) {
      Intrinsics.checkParameterIsNotNull(plu, "plu");
      Intrinsics.checkParameterIsNotNull(name, "name");
      Bundle bundle = new Bundle();
      bundle.putString("item_id", plu);
      bundle.putString("item_name", name);
      bundle.putInt("index", index);
      // Appends without a cap; the list grows until trackIndexedItemList sends it.
      indexedItems.add(bundle);
   }

   public final void addListItem(String plu, String name, String itemBrand, String price, String currency, int index) {
      Intrinsics.checkParameterIsNotNull(plu, "plu");
      Intrinsics.checkParameterIsNotNull(name, "name");
      Intrinsics.checkParameterIsNotNull(price, "price");
      Intrinsics.checkParameterIsNotNull(currency, "currency");
      // Price is parsed inside createItemBundle, so a non-numeric price throws before anything is
      // added to the list.
      Bundle bundle = this.createItemBundle(plu, name, itemBrand, price, currency);
      bundle.putInt("index", index);
      listItems.add(bundle);
   }

   /**
    * After this, the next trackViewItemList sends no select_promotion event.
    */
   public final void clearPendingPromotion() {
      pendingPromotion = null;
   }

   /**
    * Builds the item shape shared by list, cart, wishlist, view and select events; itemBrand may
    * be null and is then left out, while the other strings are checked non-null.
    */
   public final Bundle createItemBundle(String plu, String name, String itemBrand, String price, String currency) {
      Intrinsics.checkParameterIsNotNull(plu, "plu");
      Intrinsics.checkParameterIsNotNull(name, "name");
      Intrinsics.checkParameterIsNotNull(price, "price");
      Intrinsics.checkParameterIsNotNull(currency, "currency");
      Bundle bundle = new Bundle();
      bundle.putString("item_id", plu);
      bundle.putString("item_name", name);
      if (itemBrand != null) {
         bundle.putString("item_brand", itemBrand);
      }

      // Double.parseDouble turns "59.99" into 59.99 but throws NumberFormatException for text such
      // as "59,99", so callers must pass a plain decimal number.
      bundle.putDouble("price", Double.parseDouble(price));
      bundle.putString("currency", currency);
      return bundle;
   }

   /**
    * Can be called again; each call fetches the Firebase instance for the given context and leaves
    * the flag true.
    */
   public final void init(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
      Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseAnalytics.getInstance(context)");
      firebaseAnalytics = instance;
      initialized = true;
   }

   /**
    * Writes Active for true and Inactive for false, so each call overwrites the earlier state
    * instead of leaving it in place.
    */
   public final void setLoyaltyUserProperty(boolean isLoyaltyActive) {
      if (isLoyaltyActive) {
         if (initialized) {
            FirebaseAnalytics analytics = firebaseAnalytics;
            if (analytics == null) {
               Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            }

            analytics.setUserProperty("JDXLoyalty", "Active");
         }
      } else if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.setUserProperty("JDXLoyalty", "Inactive");
      }

   }

   /**
    * Only stores the bundle; nothing is logged until trackViewItemList runs with a non-empty list
    * and a list name.
    */
   public final void setPendingPromotion(String bannerName, String screenName) {
      Intrinsics.checkParameterIsNotNull(bannerName, "bannerName");
      Intrinsics.checkParameterIsNotNull(screenName, "screenName");
      pendingPromotion = this.createPromotionBundle(bannerName, screenName);
   }

   /**
    * The store text is passed unchanged as the store user property.
    */
   public final void setStoreUserProperty(String store) {
      Intrinsics.checkParameterIsNotNull(store, "store");
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.setUserProperty("store", store);
      }

   }

   /**
    * cartItems is expected to hold item bundles such as those from createItemBundle.
    */
   public final void trackAddPaymentInfo(List<Bundle> cartItems, String value, String currency, String coupon, String paymentMethod, String availableMethods) {
      Intrinsics.checkParameterIsNotNull(cartItems, "cartItems");
      Intrinsics.checkParameterIsNotNull(value, "value");
      Intrinsics.checkParameterIsNotNull(currency, "currency");
      Intrinsics.checkParameterIsNotNull(paymentMethod, "paymentMethod");
      Bundle bundle = new Bundle();
      // putParcelableArrayList takes an ArrayList, so the incoming List is copied into one.
      bundle.putParcelableArrayList("items", new ArrayList<>(cartItems));
      // value must parse as a double; "120.50" becomes 120.5, while malformed text throws and no
      // event is sent.
      bundle.putDouble("value", Double.parseDouble(value));
      bundle.putString("currency", currency);
      // coupon is not checked, so a null is stored as a coupon key with no value rather than left
      // out.
      bundle.putString("coupon", coupon);
      bundle.putString("payment_type", paymentMethod);
      // The available methods are added only when the caller knows them.
      if (availableMethods != null) {
         bundle.putString("available_payment_methods", availableMethods);
      }

      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("add_payment_info", bundle);
      }

   }

   /**
    * Same layout as trackAddPaymentInfo, with the chosen method under shipping_tier and the
    * options under available_delivery_methods.
    */
   public final void trackAddShippingInfo(List<Bundle> cartItems, String value, String currency, String coupon, String deliveryMethod, String availableMethods) {
      Intrinsics.checkParameterIsNotNull(cartItems, "cartItems");
      Intrinsics.checkParameterIsNotNull(value, "value");
      Intrinsics.checkParameterIsNotNull(currency, "currency");
      Intrinsics.checkParameterIsNotNull(deliveryMethod, "deliveryMethod");
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("items", new ArrayList<>(cartItems));
      bundle.putDouble("value", Double.parseDouble(value));
      bundle.putString("currency", currency);
      bundle.putString("coupon", coupon);
      bundle.putString("shipping_tier", deliveryMethod);
      if (availableMethods != null) {
         bundle.putString("available_delivery_methods", availableMethods);
      }

      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("add_shipping_info", bundle);
      }

   }

   /**
    * Item fields come from createItemBundle, so a bad price throws here; gender, when given, is
    * stored as item_category.
    */
   public final void trackAddToWishlist(String plu, String name, String itemBrand, String price, String currency, String gender) {
      Intrinsics.checkParameterIsNotNull(plu, "plu");
      Intrinsics.checkParameterIsNotNull(name, "name");
      Intrinsics.checkParameterIsNotNull(price, "price");
      Intrinsics.checkParameterIsNotNull(currency, "currency");
      Bundle itemBundle = this.createItemBundle(plu, name, itemBrand, price, currency);
      if (gender != null) {
         itemBundle.putString("item_category", gender);
      }

      Bundle eventBundle = new Bundle();
      // The single item is stored as a nested Bundle under items, not as a one-element list as the
      // cart events use.
      eventBundle.putBundle("items", itemBundle);
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("add_to_wishlist", eventBundle);
      }

   }

   /**
    * Sends the cart as given, with no check that value matches the items' prices.
    */
   public final void trackBeginCheckout(List<Bundle> cartItems, String value, String currency, String coupon) {
      Intrinsics.checkParameterIsNotNull(cartItems, "cartItems");
      Intrinsics.checkParameterIsNotNull(value, "value");
      Intrinsics.checkParameterIsNotNull(currency, "currency");
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("items", new ArrayList<>(cartItems));
      bundle.putDouble("value", Double.parseDouble(value));
      bundle.putString("currency", currency);
      bundle.putString("coupon", coupon);
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("begin_checkout", bundle);
      }

   }

   /**
    * All three values are required and sent as plain strings.
    */
   public final void trackCampaignDetails(String source, String medium, String campaign) {
      Intrinsics.checkParameterIsNotNull(source, "source");
      Intrinsics.checkParameterIsNotNull(medium, "medium");
      Intrinsics.checkParameterIsNotNull(campaign, "campaign");
      Bundle bundle = new Bundle();
      bundle.putString("source", source);
      bundle.putString("medium", medium);
      bundle.putString("campaign", campaign);
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("campaign_details", bundle);
      }

   }

   /**
    * One bundle serves both outcomes: add true logs add_to_cart, false logs remove_from_cart, with
    * the same item, quantity and quick_buy_used values.
    */
   public final void trackCartChange(String plu, String name, String itemBrand, String price, String currency, String gender, int quantity, boolean add, String quickBuyUsed) {
      Intrinsics.checkParameterIsNotNull(plu, "plu");
      Intrinsics.checkParameterIsNotNull(name, "name");
      Intrinsics.checkParameterIsNotNull(price, "price");
      Intrinsics.checkParameterIsNotNull(currency, "currency");
      Intrinsics.checkParameterIsNotNull(quickBuyUsed, "quickBuyUsed");
      Bundle itemBundle = this.createItemBundle(plu, name, itemBrand, price, currency);
      // gender is not null-checked; a null is written as an item_category key with no value.
      itemBundle.putString("item_category", gender);
      itemBundle.putInt("quantity", quantity);
      Bundle eventBundle = new Bundle();
      eventBundle.putBundle("items", itemBundle);
      eventBundle.putString("quick_buy_used", quickBuyUsed);
      if (add) {
         if (initialized) {
            FirebaseAnalytics analytics = firebaseAnalytics;
            if (analytics == null) {
               Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            }

            analytics.logEvent("add_to_cart", eventBundle);
         }
      } else if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("remove_from_cart", eventBundle);
      }

   }

   /**
    * Logs with a null parameter bundle, so the event carries no custom parameters.
    */
   public final void trackCreateWishlist() {
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("create_wishlist", null);
      }

   }

   /**
    * Like trackCreateWishlist, this sends the event name alone.
    */
   public final void trackDefaultAddressChanged() {
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("default_address_changed", null);
      }

   }

   /**
    * Does nothing when no items were added; the list name is only attached to a non-empty batch.
    */
   public final void trackIndexedItemList(String listName) {
      Intrinsics.checkParameterIsNotNull(listName, "listName");
      if (indexedItems.size() != 0) {
         Bundle bundle = new Bundle();
         bundle.putParcelableArrayList("items", new ArrayList<>(indexedItems));
         bundle.putString("item_list_name", listName);
         if (initialized) {
            FirebaseAnalytics analytics = firebaseAnalytics;
            if (analytics == null) {
               Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            }

            analytics.logEvent("view_item_list", bundle);
         }

         // Runs even when init has not run, so items gathered before init are dropped here; the
         // event keeps its own copy of the list.
         indexedItems.clear();
      }

   }

   /**
    * The user ID is set before the login event is logged, so that event is already tied to userId;
    * method is always email.
    */
   public final void trackLogin(String userId) {
      Intrinsics.checkParameterIsNotNull(userId, "userId");
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.setUserId(userId);
      }

      Bundle bundle = new Bundle();
      bundle.putString("method", "email");
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("login", bundle);
      }

   }

   /**
    * Undoes the user ID that trackLogin set, so later events are no longer tied to the customer.
    */
   public final void trackLogout() {
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.setUserId(null);
      }

   }

   /**
    * response is read only on failure and may be null; on success the bundle holds only source and
    * result.
    */
   public final void trackLoginAttempt(boolean success, String response, String source) {
      Intrinsics.checkParameterIsNotNull(source, "source");
      Bundle bundle = new Bundle();
      bundle.putString("source", source);
      if (success) {
         bundle.putString("result", "success");
      } else {
         bundle.putString("result", "failed");
         bundle.putString("validation_message", response);
      }

      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("login_attempt", bundle);
      }

   }

   /**
    * The path text is sent unchanged as menu_path.
    */
   public final void trackMenuItemClick(String menuItemPath) {
      Intrinsics.checkParameterIsNotNull(menuItemPath, "menuItemPath");
      Bundle bundle = new Bundle();
      bundle.putString("menu_path", menuItemPath);
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("menu_item_clicked", bundle);
      }

   }

   /**
    * The section text is sent unchanged as section_viewed.
    */
   public final void trackMoreInfoViewed(String sectionViewed) {
      Intrinsics.checkParameterIsNotNull(sectionViewed, "sectionViewed");
      Bundle bundle = new Bundle();
      bundle.putString("section_viewed", sectionViewed);
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("more_info_viewed", bundle);
      }

   }

   /**
    * Firebase event names are case-sensitive, so changing the spelling of PasswordReset would log
    * a different event from earlier ones.
    */
   public final void trackPasswordReset() {
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("PasswordReset", null);
      }

   }

   /**
    * The result comes from two flags: triedToUse false gives not_submitted whatever success is,
    * while triedToUse true gives success or failed; the code is sent in every case.
    */
   public final void trackPromoCodeAttempt(boolean triedToUse, boolean success, String discountCode) {
      Intrinsics.checkParameterIsNotNull(discountCode, "discountCode");
      Bundle bundle = new Bundle();
      String result;
      if (triedToUse) {
         if (success) {
            result = "success";
         } else {
            result = "failed";
         }
      } else {
         result = "not_submitted";
      }

      bundle.putString("result", result);
      bundle.putString("coupon", discountCode);
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("promo_code_attempt", bundle);
      }

   }

   /**
    * Logs at once, unlike setPendingPromotion, which holds the same bundle shape until a list
    * view.
    */
   public final void trackPromotionView(String bannerName, String screenName) {
      Intrinsics.checkParameterIsNotNull(bannerName, "bannerName");
      Intrinsics.checkParameterIsNotNull(screenName, "screenName");
      Bundle bundle = this.createPromotionBundle(bannerName, screenName);
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("view_promotion", bundle);
      }

   }

   /**
    * Both value and deliveryCost must parse as doubles; value "89.99" and deliveryCost "0" give
    * value 89.99 and shipping 0.0, and orderId becomes transaction_id.
    */
   public final void trackPurchase(List<Bundle> cartItems, String value, String currency, String coupon, String orderId, String deliveryCost) {
      Intrinsics.checkParameterIsNotNull(cartItems, "cartItems");
      Intrinsics.checkParameterIsNotNull(value, "value");
      Intrinsics.checkParameterIsNotNull(currency, "currency");
      Intrinsics.checkParameterIsNotNull(orderId, "orderId");
      Intrinsics.checkParameterIsNotNull(deliveryCost, "deliveryCost");
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("items", new ArrayList<>(cartItems));
      bundle.putString("transaction_id", orderId);
      bundle.putDouble("value", Double.parseDouble(value));
      bundle.putDouble("shipping", Double.parseDouble(deliveryCost));
      bundle.putString("currency", currency);
      bundle.putString("coupon", coupon);
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("purchase", bundle);
      }

   }

   /**
    * Passes straight to the Firebase current-screen call; screenClassOverride may be null.
    */
   public final void trackScreenView(Activity activity, String name, String screenClassOverride) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(name, "name");
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.setCurrentScreen(activity, name, screenClassOverride);
      }

   }

   /**
    * listName goes on the event, not the item, and index on the item; filterSize, when non-null,
    * is stored under the event's Source key.
    */
   public final void trackSelectItem(String plu, String name, String itemBrand, String price, String currency, String listName, int index, String filterSize) {
      Intrinsics.checkParameterIsNotNull(plu, "plu");
      Intrinsics.checkParameterIsNotNull(name, "name");
      Intrinsics.checkParameterIsNotNull(price, "price");
      Intrinsics.checkParameterIsNotNull(currency, "currency");
      Intrinsics.checkParameterIsNotNull(listName, "listName");
      Bundle itemBundle = this.createItemBundle(plu, name, itemBrand, price, currency);
      itemBundle.putInt("index", index);
      Bundle eventBundle = new Bundle();
      eventBundle.putBundle("items", itemBundle);
      eventBundle.putString("item_list_name", listName);
      if (filterSize != null) {
         eventBundle.putString("Source", filterSize);
      }

      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("select_item", eventBundle);
      }

   }

   /**
    * Takes no arguments; method is fixed to email, as in trackLogin.
    */
   public final void trackSignUp() {
      Bundle bundle = new Bundle();
      bundle.putString("method", "email");
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("sign_up", bundle);
      }

   }

   /**
    * submitted chooses the result: true sends success, false sends failed plus response as
    * validation_message; isGuest is sent as a string, not a boolean.
    */
   public final void trackSignUpAttempt(boolean submitted, String response, String source, String isGuest) {
      Intrinsics.checkParameterIsNotNull(source, "source");
      Intrinsics.checkParameterIsNotNull(isGuest, "isGuest");
      Bundle bundle = new Bundle();
      bundle.putString("source", source);
      bundle.putString("is_guest", isGuest);
      if (submitted) {
         bundle.putString("result", "success");
      } else {
         bundle.putString("result", "failed");
         bundle.putString("validation_message", response);
      }

      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("sign_up_attempt", bundle);
      }

   }

   /**
    * The tab name is sent unchanged as tab_title.
    */
   public final void trackTabSelected(String name) {
      Intrinsics.checkParameterIsNotNull(name, "name");
      Bundle bundle = new Bundle();
      bundle.putString("tab_title", name);
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("tab_selected", bundle);
      }

   }

   /**
    * The label, not the constant name, goes out as screen_name; ACCOUNT_ADD_ADDRESS, for example,
    * sends Add address.
    */
   public final void trackValidationError(AnalyticsEventTracker.ScreenName screenName, String validationMessage, String fieldName) {
      Intrinsics.checkParameterIsNotNull(screenName, "screenName");
      Intrinsics.checkParameterIsNotNull(validationMessage, "validationMessage");
      Intrinsics.checkParameterIsNotNull(fieldName, "fieldName");
      Bundle bundle = new Bundle();
      bundle.putString("screen_name", screenName.getLabel());
      bundle.putString("field_name", fieldName);
      bundle.putString("validation_message", validationMessage);
      // Every current ScreenName constant falls in one of the two groups, so the default branch
      // only matters for constants added later, whose errors would then go unlogged.
      switch (screenName) {
      case ACCOUNT_ADD_ADDRESS:
      case ACCOUNT_UPDATE_DETAILS:
         if (initialized) {
            FirebaseAnalytics analytics = firebaseAnalytics;
            if (analytics == null) {
               Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            }

            analytics.logEvent("edit_account_validation", bundle);
         }
         break;
      case JDX_REGISTER:
      case CHECKOUT_LOGIN:
      case CHECKOUT_DELIVERY_ADDRESS:
      case CHECKOUT_BILLING_ADDRESS:
         if (initialized) {
            FirebaseAnalytics analytics = firebaseAnalytics;
            if (analytics == null) {
               Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            }

            analytics.logEvent("create_account_validation", bundle);
         }
         break;
      default:
         break;
      }

   }

   /**
    * All three arguments may be null and are then left out, so the event can carry no parameters
    * at all; a non-null cartValue must still parse as a double.
    */
   public final void trackViewCart(List<Bundle> cartItems, String cartValue, String currency) {
      Bundle bundle = new Bundle();
      if (cartItems != null) {
         bundle.putParcelableArrayList("items", new ArrayList<>(cartItems));
      }

      if (cartValue != null) {
         bundle.putDouble("value", Double.parseDouble(cartValue));
      }

      if (currency != null) {
         bundle.putString("currency", currency);
      }

      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("view_cart", bundle);
      }

   }

   /**
    * gender is written even when null; colors, when given, is stored under out_of_stock_sizes.
    */
   public final void trackViewItem(String plu, String name, String itemBrand, String price, String currency, String gender, String colors) {
      Intrinsics.checkParameterIsNotNull(plu, "plu");
      Intrinsics.checkParameterIsNotNull(name, "name");
      Intrinsics.checkParameterIsNotNull(price, "price");
      Intrinsics.checkParameterIsNotNull(currency, "currency");
      Bundle itemBundle = this.createItemBundle(plu, name, itemBrand, price, currency);
      itemBundle.putString("item_category", gender);
      if (colors != null) {
         itemBundle.putString("out_of_stock_sizes", colors);
      }

      Bundle eventBundle = new Bundle();
      eventBundle.putBundle("items", itemBundle);
      if (initialized) {
         FirebaseAnalytics analytics = firebaseAnalytics;
         if (analytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
         }

         analytics.logEvent("view_item", eventBundle);
      }

   }

   /**
    * Needs both a non-empty listItems and a non-null listName; if either is missing nothing is
    * sent, the items stay queued and any pending promotion waits for a later call.
    */
   public final void trackViewItemList(String listName, Map<String, String> filters, String sort, String promoCode, int itemPosition) {
      Intrinsics.checkParameterIsNotNull(filters, "filters");
      if (listItems.size() != 0 && listName != null) {
         Bundle bundle = new Bundle();
         bundle.putParcelableArrayList("items", new ArrayList<>(listItems));
         bundle.putString("item_list_name", listName);
         if (sort != null) {
            // Sort is written before the filters, so a filter keyed Sort would replace it.
            bundle.putString("Sort", sort);
         }

         // Each filter becomes its own string parameter named by its key; a key equal to items or
         // item_list_name would overwrite those values.
         Iterator<Map.Entry<String, String>> iterator = filters.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            bundle.putString(entry.getKey(), entry.getValue());
         }

         if (promoCode != null) {
            // Written after the filters, so it takes precedence over a filter keyed Source.
            bundle.putString("Source", promoCode);
         }

         // itemPosition is stored as given under number_of_scrolls.
         bundle.putInt("number_of_scrolls", itemPosition);
         if (initialized) {
            FirebaseAnalytics analytics = firebaseAnalytics;
            if (analytics == null) {
               Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            }

            analytics.logEvent("view_item_list", bundle);
         }

         // Must run before the clear: the promotion event copies listItems, so clearing first
         // would send it with an empty items list.
         this.logSelectPromotion();
         listItems.clear();
      }

   }

   static {
      // The lists are created here rather than in init, so items can be gathered before Firebase
      // is ready.
      AnalyticsEventTracker instance = new AnalyticsEventTracker();
      INSTANCE = instance;
      listItems = new ArrayList<>();
      indexedItems = new ArrayList<>();
   }

   /**
    * Each constant carries fixed text returned by getLabel; JDX_LOGIN, for example, gives Loyalty.
    */
   public static enum LoginSource {
      JDX_LOGIN("Loyalty"),
      ACCOUNT_LOGIN("Account"),
      CHECKOUT_LOGIN("Checkout"),
      STARTUP_LOGIN("Startup");

      private final String label;

      private LoginSource(String label) {
         this.label = label;
      }

      public final String getLabel() {
         return this.label;
      }
   }

   /**
    * Labels work as in LoginSource; this CHECKOUT_LOGIN has the label Checkout Login, separate
    * from the LoginSource constant of the same name.
    */
   public static enum RegistrationSource {
      CREATE_ACCOUNT("Create Account"),
      CHECKOUT_LOGIN("Checkout Login"),
      CHECKOUT_DETAILS("Checkout Details"),
      JDX_REGISTER("Loyalty"),
      GOOGLE_PAY("Google Pay");

      private final String label;

      private RegistrationSource(String label) {
         this.label = label;
      }

      public final String getLabel() {
         return this.label;
      }
   }

   /**
    * trackValidationError sends the label as screen_name and uses the constant to choose the event
    * name, so moving a constant between its groups changes which event it feeds.
    */
   public static enum ScreenName {
      ACCOUNT_ADD_ADDRESS("Add address"),
      ACCOUNT_UPDATE_DETAILS("Update details"),
      CHECKOUT_LOGIN("Login"),
      CHECKOUT_DELIVERY_ADDRESS("Delivery address"),
      CHECKOUT_BILLING_ADDRESS("Billing address"),
      JDX_REGISTER("JDX registration");

      private final String label;

      private ScreenName(String label) {
         this.label = label;
      }

      public final String getLabel() {
         return this.label;
      }
   }
}
