/*
 * Handles the outcome of validating a newsletter email address, reaching the activity, edit text
 * and button through the click listener stored in this$1. Success subscribes val$email through the
 * activity and hides the keyboard using the button; empty input focuses the edit text and shows a
 * missing-email error; an invalid address shows an invalid-email error without moving focus.
 */
package com.jd.jdsports.ui.newsletter;

import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.validation.input.email.EmailValidatorCallback;

class NewsletterActivity$1$1 implements EmailValidatorCallback {
    final String val$email;
    final NewsletterActivity$1 this$1;

    NewsletterActivity$1$1(NewsletterActivity$1 clickListener, String email) {
        this.this$1 = clickListener;
        this.val$email = email;
    }

    @Override
    public void onSuccess() {
        this.this$1.this$0.subscribe(this.val$email);
        AppUtils.hideKeyboard(this.this$1.val$button);
    }

    @Override
    public void isEmpty() {
        this.this$1.val$editText.requestFocus();
        this.this$1.val$editText.setError(this.this$1.this$0.getResources().getString(R.string.dialog_customer_login_no_email_provided_message));
    }

    @Override
    public void onInvalidEmail() {
        this.this$1.val$editText.setError(this.this$1.this$0.getResources().getString(R.string.dialog_customer_details_invalid_email_message));
    }
}
