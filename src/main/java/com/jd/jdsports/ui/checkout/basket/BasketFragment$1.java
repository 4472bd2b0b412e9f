/*
 * Records that the watched text was edited by setting the fragment's textChanged flag on every
 * change; the before and after callbacks do nothing, and nothing here clears the flag.
 */
package com.jd.jdsports.ui.checkout.basket;

import android.text.Editable;
import android.text.TextWatcher;

class BasketFragment$1 implements TextWatcher {
   final BasketFragment this$0;

   BasketFragment$1(BasketFragment fragment) {
      this.this$0 = fragment;
   }

   public void afterTextChanged(Editable editable) {
   }

   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      this.this$0.textChanged = true;
   }
}
