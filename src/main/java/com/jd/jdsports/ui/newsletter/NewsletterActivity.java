/*
 * Lets the user sign up for the newsletter by email. onCreate sets up the toolbar with an up arrow
 * and gives the field and button to the click listener. subscribe shows the spinner, hides any
 * earlier reply and hands the address to CustomerProfile.updateEmail with a SignUpListener. That
 * listener's onInitComplete calls showResult, which hides the spinner and shows success or error
 * text.
 */
package com.jd.jdsports.ui.newsletter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jd.ifa.R;
import com.jd.jdsports.util.CustomButton;
import com.jd.jdsports.util.CustomEditText;

import org.json.JSONObject;

import app.customer.account2.CustomerProfile;
import app.response.CallResult;
import payment.callbacks.OrderListener;

/**
 * Newsletter sign-up: one email field and a button. The entry is checked by the click listener
 * (NewsletterActivity$1) and sent by subscribe; the reply is shown under the button.
 */
public class NewsletterActivity extends AppCompatActivity {

    /**
     * The spinner is visible from subscribe until showResult, and resultText stays hidden
     * meanwhile, so an old reply does not show during a new attempt.
     */
    private View progress;
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsletter);
        Toolbar toolbar = findViewById(R.id.newsletter_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.newsletter_title);

        CustomEditText editText = findViewById(R.id.newsletter_email);
        CustomButton button = findViewById(R.id.newsletter_sign_up_button);
        progress = findViewById(R.id.newsletter_progress);
        resultText = findViewById(R.id.newsletter_result);
        button.setOnClickListener(new NewsletterActivity$1(this, editText, button));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; it closes this activity
        // instead of going to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sends the sign-up; the reply (request 28) carries a result only when it failed. */
    void subscribe(String email) {
        progress.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
        // The reply comes later through the listener; nothing here waits for it.
        CustomerProfile.getInstance().updateEmail(email, new SignUpListener());
    }

    private void showResult(CallResult result) {
        progress.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        // Only the null check decides: a null result shows newsletter_success, and any CallResult
        // shows newsletter_error whatever the success flag says.
        resultText.setText(result == null ? R.string.newsletter_success : R.string.newsletter_error);
    }

    /** Only onInitComplete answers the sign-up request. */
    private class SignUpListener implements OrderListener {
        @Override
        public void onInitComplete(boolean success, CallResult result) {
            showResult(result);
        }

        /**
         * The remaining callbacks are required by OrderListener and do nothing here.
         */
        @Override
        public void onLoadComplete(boolean success, CallResult result, JSONObject order) {
        }

        @Override
        public void onSearchComplete(boolean success, CallResult result, JSONObject barTab) {
        }

        @Override
        public void onCloseComplete(boolean success, CallResult result) {
        }

        @Override
        public void onCreateComplete(boolean success, CallResult result, JSONObject orderInfo) {
        }

        @Override
        public void onReleaseComplete(boolean success, CallResult result) {
        }

        @Override
        public void onBindComplete(boolean success, CallResult result, JSONObject tableInfo) {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onPollComplete(boolean success, CallResult result, JSONObject orderData) {
        }

        @Override
        public void onHoldComplete(boolean success, CallResult result) {
        }

        @Override
        public void onCallComplete(boolean success, CallResult cancelled, JSONObject details) {
        }
    }
}
