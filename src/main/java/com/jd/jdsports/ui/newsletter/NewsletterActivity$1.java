/*
 * Click listener that trims the edit text's content and passes it to an EmailValidator. Its
 * callback, NewsletterActivity$1$1, reads this listener's this$0, val$editText and val$button
 * fields to subscribe or to show errors.
 */
package com.jd.jdsports.ui.newsletter;

import android.view.View;

import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.validation.input.email.EmailValidator;

class NewsletterActivity$1 implements View.OnClickListener {
    final NewsletterActivity this$0;
    final CustomEditText val$editText;
    final CustomButton val$button;

    NewsletterActivity$1(NewsletterActivity activity, CustomEditText editText, CustomButton button) {
        this.this$0 = activity;
        this.val$editText = editText;
        this.val$button = button;
    }

    @Override
    public void onClick(View v) {
        // Trimming first means surrounding spaces never reach the validator or the subscription
        // call.
        String email = this.val$editText.getText().toString().trim();
        (new EmailValidator(new NewsletterActivity$1$1(this, email))).validate(email);
    }
}
