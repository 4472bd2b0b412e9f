/*
 * Screen side of the basket contract, driven by the presenter. Through these calls the presenter
 * shows or hides the basket, its empty state, sign-in, loading and refresh indicators, delivery
 * and payment options, gift card results, promo results and error messages. It also uses them to
 * enable or disable checkout.
 */
package com.jd.jdsports.ui.checkout.basket;

import android.content.Context;

import app.model.giftcard.GiftCardBalance;
import app.model.giftcard.GiftCardRedemption;
import app.model.giftcard.Money;
import app.config2.LoyaltyConfig;
import app.api.model.plu.PluMapping;
import app.cart2.CartManager;
import app.cart2.PaymentMethod;
import app.response.CallResult;

import com.jd.jdsports.ui.BaseView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Specifies the contract between {@link BasketFragment} and {@link
 * BasketContract$Presenter}.
 *
 */
public interface BasketContract$View extends BaseView<BasketContract$Presenter> {
  Context getContext();

  void showSignIn();

  void hideSignIn();

  /**
   * BasketFragment$2 passes, in this order, the cart products, the promotion groups, the products
   * subtotal amount and the discount codes.
   */
  void showBasket(JSONArray products, JSONArray promotionGroups, String totalString, String appliedCodesString);

  void showEmptyState();

  void hideBasket();

  void setButtonsVisible(boolean show, boolean accelerated);

  void setCheckoutButtonEnabled(boolean enable);

  void dismissDialog();

  /**
   * Takes the removed product's name and a flag for whether the removal came from a quantity
   * decrease.
   */
  void showItemRemoved(String productName, boolean minus1);

  void notifyUpdated();

  void setDeliveryVisible(boolean show);

  void showDeliveryInfo();

  void showMessage(String message);

  void hideKeyboard();

  void setProgressVisible(boolean loading);

  void setRefreshing(boolean show);

  void showItemDetails(JSONObject productDetails, int availabilityStatus, CartManager cartManager);

  void showBasketItems(JSONArray items);

  void setInteractive(boolean interactive);

  void showCheckoutError(PaymentMethod paymentMethod);

  void showPaymentOption(LoyaltyConfig loyaltyConfig);

  void showDeliveryOption(PluMapping pluMapping);

  void showError();

  void showSaveAddress();

  void showDeliveryOptions(ArrayList<GiftCardRedemption> basketList, ArrayList<GiftCardBalance> splitList);

  void showPromoResult(boolean isSuccess, CallResult inCallResult);

  /**
   * Takes a position and a direction; true means increase.
   */
  void updateItemQuantity(int position, boolean increase);

  void showNoStock();

  void setCheckoutEnabled(boolean enabled);

  void showEmptyBasket();

  void hideEmptyBasket();

  void showLoading();

  void hideLoading();

  void showPaymentMethod(String method, LoyaltyConfig config);

  void showVoucher(Money voucher);

  void showDeliveryMessage(Money deliveryPrice);

  void refreshView();
}
