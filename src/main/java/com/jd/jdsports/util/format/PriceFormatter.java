/*
 * Turns price strings from catalog products into display text. formatPrice parses a decimal
 * string, formats it with exactly two fraction digits in a given locale, and adds a symbol or
 * suffix for one of seven currency codes. formatPriceRange chooses between a product's price range
 * and its single price. deliverPrices uses both methods to decide which pair of strings reaches
 * the caller's callback, based on membership and discount state. loadPrices does the same using
 * the default locale.
 */
package com.jd.jdsports.util.format;

import android.content.Context;

import c.i.a.i.f.catalog.Product;

import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;

import java.text.NumberFormat;
import java.util.Locale;

public final class PriceFormatter {

  /**
   * The value must be a non-null string that Float.parseFloat can read, or this throws. The
   * currencyCode must also be non-null, because a switch on a null String throws
   * NullPointerException.
   */
  public static String formatPrice(
      Context context,
      String value,
      String currencyCode,
      boolean zeroEqualsFree,
      Locale locale
  ) {
    // Only the exact text "0.00" counts as zero here. "0" or "0.0" fall through and are formatted,
    // so "0" in GBP becomes "£0.00".
    if (value.equals("0.00") && zeroEqualsFree) {
      return context.getResources().getString(R.string.value_amount_free);
    }

    // The locale sets the grouping and decimal separators. Fixing both the minimum and maximum at
    // two digits pads short values, so "19.9" in GBP gives "£19.90" under Locale.UK and "£19,90"
    // under Locale.GERMANY.
    NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
    numberFormat.setMaximumFractionDigits(2);
    numberFormat.setMinimumFractionDigits(2);

    String pricePresentation = "";
    // A code outside these seven cases leaves the empty string, and that is what gets returned.
    // DKK and SEK put their suffix after the number, and the others put their mark before it; "MYR
    // " has a space and "SGD" has none.
    switch (currencyCode) {
      case "GBP":
        pricePresentation = "\u00A3" + numberFormat.format(Float.parseFloat(value));
        break;
      case "EUR":
        pricePresentation = "\u20AC" + numberFormat.format(Float.parseFloat(value));
        break;
      case "MYR":
        pricePresentation = "MYR " + numberFormat
            .format(Float.parseFloat(value));
        break;
      case "DKK":
        pricePresentation = numberFormat.format(Float.parseFloat(value)) + " kr.";
        break;
      case "SEK":
        pricePresentation = numberFormat
            .format(Float.parseFloat(value)) + " kr";
        break;
      case "AUD":
        pricePresentation = "$" + numberFormat
            .format(Float.parseFloat(value));
        break;
      case "SGD":
        pricePresentation = "SGD" + numberFormat
            .format(Float.parseFloat(value));
        break;
    }

    return pricePresentation;
  }

  /**
   * Returns null when the product has no usable range and its price amount is null. The range
   * branch needs both the flag and a non-null range object.
   */
  public static String formatPriceRange(
      Context context,
      Product product,
      Locale locale
  ) {
    String pricePresentation = null;

    if (product.getHasPriceRange() &&
        product.getPriceRange() != null) {
      // Each end is formatted on its own with its own currency, and zeroEqualsFree is false so
      // zero shows as an amount. For example, "10.00" and "20.00" in GBP under Locale.UK give
      // "£10.00 - £20.00".
      pricePresentation = formatPrice(
          context,
          product.getPriceRange().getLowestPrice().getAmount(),
          product.getPriceRange().getLowestPrice().getCurrency(),
          false,
          locale
      ) + " - " + formatPrice(
          context,
          product.getPriceRange().getHighestPrice().getAmount(),
          product.getPriceRange().getHighestPrice().getCurrency(),
          false,
          locale
      );
    } else if (product.getPrice().getAmount() != null) {
      pricePresentation = formatPrice(
          context,
          product.getPrice().getAmount(),
          product.getPrice().getCurrency(),
          false,
          locale
      );
    }

    return pricePresentation;
  }

  /**
   * The range or current price text is built once, then one of three argument pairs is chosen. The
   * member price takes precedence over the discount. When callback is null the strings are still
   * formatted, but nothing is delivered.
   */
  public static void deliverPrices(
      Context context,
      Product product,
      boolean isPremiutMemberAuthorized,
      String mmsPriceLabel,
      AppUtils.Callback2 callback,
      Locale locale
  ) {
    String priceRangePresentation = PriceFormatter.formatPriceRange(
        context,
        product,
        locale
    );

    // This branch needs both the authorization flag and a non-null member price. The second
    // argument joins the label and the price with a space, so the label "Members" and "8.00" GBP
    // give "Members £8.00".
    if (isPremiutMemberAuthorized &&
        product.getPremiumMemberPrice() != null) {
      String mmsPricePresentation = PriceFormatter.formatPrice(
          context,
          product.getPremiumMemberPrice().getAmount(),
          product.getPremiumMemberPrice().getCurrency(),
          false,
          locale
      );

      if (callback != null) {
        callback.onResult(
            priceRangePresentation,
            mmsPriceLabel + " " + mmsPricePresentation
        );
      }
    } else if (product.getIsDiscounted()) {
      // For a discounted product the first argument becomes the previous price and the current
      // price moves to second place. A discount with no previous price falls back to the same pair
      // as the plain case: the current price and null.
      if (product.getPreviousPrice() != null) {
        String previousPricePresentation = PriceFormatter.formatPrice(
            context,
            product.getPreviousPrice().getAmount(),
            product.getPreviousPrice().getCurrency(),
            false,
            locale
        );

        if (callback != null) {
          callback.onResult(previousPricePresentation, priceRangePresentation);
        }
      } else {
        if (callback != null) {
          callback.onResult(priceRangePresentation, null);
        }
      }

    } else {
      if (callback != null) {
        callback.onResult(priceRangePresentation, null);
      }
    }
  }

  /**
   * deliverPrices in the device's default locale.
   */
  public static void loadPrices(
      Context context,
      Product product,
      boolean isPremiutMemberAuthorized,
      String mmsPriceLabel,
      AppUtils.Callback2 callback
  ) {
    deliverPrices(context, product, isPremiutMemberAuthorized, mmsPriceLabel, callback, Locale.getDefault());
  }

}
