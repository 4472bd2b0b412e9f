/*
 * Handles a checkout click: it turns off guest checkout, shows delivery, hands off to the
 * presenter, then redraws the basket from the cart manager.
 */
package com.jd.jdsports.ui.checkout.basket;

import android.view.View;

class BasketFragment$2 implements View.OnClickListener {
   final BasketFragment this$0;

   BasketFragment$2(BasketFragment fragment) {
      this.this$0 = fragment;
   }

   public void onClick(View view) {
      // Guest checkout is cleared before the presenter's onCheckoutClicked runs, so that call sees
      // the updated cart setting.
      this.this$0.cartManager.setGuestCheckout(false);
      this.this$0.setDeliveryVisible(true);
      this.this$0.presenter.onCheckoutClicked();
      BasketFragment fragment = this.this$0;
      // The basket is redrawn from the cart manager's current products, promotions, subtotal and
      // discount codes.
      fragment.showBasket(fragment.cartManager.getCartProducts(), this.this$0.cartManager.getPromotionGroups(), this.this$0.cartManager.getProductsSubtotalAmount(), this.this$0.cartManager.getDiscountCodes());
   }
}
