/*
 * Recomputes the phone error flag after every text change from the whole current input, so the
 * flag always reflects the full field rather than the last edit.
 */
package com.jd.jdsports.ui.giftcards.fragments;

import android.text.Editable;
import android.text.TextWatcher;

// Anonymous TextWatcher — validates mobile phone input as user types
class GiftCardCustomisationFragment$4 implements TextWatcher {
    final /* synthetic */ GiftCardCustomisationFragment this$0;

    GiftCardCustomisationFragment$4(GiftCardCustomisationFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void onTextChanged(CharSequence input, int start, int before, int count) {
        // Flags an error unless the text is 10 characters, or 11 characters beginning with "0".
        // For example, any 10 characters pass and 11 characters beginning with "1" fail. This is
        // the same rule validateForm applies to the mobile field.
        boolean matchesErrorPattern = ((input.length() != 10) && (input.length() != 11 || !input.toString().startsWith("0")));

        this.this$0.setPhoneError(matchesErrorPattern);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void afterTextChanged(Editable s) {}
}
