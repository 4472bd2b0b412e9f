/*
 * Presenter side of the basket screen. The view forwards user actions to it, such as checkout,
 * product selection, delivery changes and quantity changes, and reads basket state back through
 * getters for items, totals, delivery, currency, token and voucher.
 */
package com.jd.jdsports.ui.checkout.basket;

import android.content.Context;

import app.model.giftcard.GiftCardCredentials;

import com.jd.jdsports.ui.BasePresenter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Specifies the contract for {@link BasketFragment}.
 */
public interface BasketContract$Presenter extends BasePresenter {

  void onAttach(Context context);

  void onCheckoutClicked();

  void onProductSelected(String sku);

  void onDeliveryChanged();

  /**
   * Takes the same values as BasketAdapter.QuantityListener: a raw adapter position, whether a
   * header row offsets it, the quantity limit and the direction.
   */
  void updateQuantity(int position, boolean hasFooter, int limit, boolean increase);

  void setDeliveryOptions(List<GiftCardCredentials> inListGiftCards);

  void showBasketSummary();

  void refreshBasket();

  void refreshState();

  void reloadBasket();

  boolean isBasketEmpty();

  int getItemCount();

  JSONObject getBasketItem(int pos);

  JSONArray getAllItems();
  JSONArray getBasketItems(int pos);
  String getTotalText();
  String getDeliveryText();
  String getBasketId();
  String getCheckoutToken();
  String getDeliveryMethod();
  String getCurrencyCode();
  DeliveryPrice getDeliveryPrice();
  String getVoucherCode();

  void updateBasket(JSONArray inListProducts, JSONArray inListPromotions);
}
