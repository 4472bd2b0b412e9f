/*
 * Base address form view that inflates the address layout into itself, keeps the closed and
 * progress containers, and validates the seven text inputs. validateAddress reads the inputs and
 * clears the shared error fields. It then runs a long-form ValidationRunner check with three
 * anonymous listeners, each of which writes a message and a field key into those fields, and
 * finally hands whatever they hold to the caller's callback. Subclasses call this constructor
 * first, then add their own top controls to the address_top_controls slot of the inflated layout.
 */
package com.jd.jdsports.ui.customviews.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jd.ifa.R;
import com.jd.jdsports.util.AppUtils;
import com.jd.jdsports.util.CustomEditText;
import com.jd.jdsports.util.validation.checks.ValidationListener;
import com.jd.jdsports.util.validation.checks.ValidationRunner;
import com.jd.jdsports.util.validation.checks.name.FirstNameValidatorCallback;
import com.jd.jdsports.util.validation.checks.name.LastNameValidatorCallback;

public class AddressView extends FrameLayout {

    private LinearLayout closedContainer;
    private FrameLayout progressContainer;
    /**
     * Field key of the last failed check in the current validateAddress run; null means no failure
     * was recorded.
     */
    private String errorField;
    /**
     * Message paired with errorField and set by the same listener call, so the two always describe
     * the same check.
     */
    private String errorMessage;

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as the root attaches the layout's children to this FrameLayout, which is
     * why the findViewById calls here and in subclasses can reach them. It runs inside the
     * constructor, so both containers are set before any subclass setup starts.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.address_view, this);

        this.closedContainer = (LinearLayout) findViewById(R.id.address_closed_container);
        this.progressContainer = (FrameLayout) findViewById(R.id.address_progress_container);
    }

    /**
     * Error code 2 is first mapped to a string resource id and then resolved; every other code,
     * for example 48, goes straight to AppUtils.getErrorMessage.
     */
    public String getErrorMessage(int errorCode) {
        if (errorCode == 2) {
            return AppUtils.resolveErrorMessage(getContext(), AppUtils.getErrorStringResId(errorCode));
        }
        return AppUtils.getErrorMessage(getContext(), errorCode);
    }

    public void setClosedContainerVisible(boolean visible) {
        if (visible) {
            this.closedContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.closedContainer.setVisibility(View.GONE);
    }

    public void setProgressContainerVisible(boolean visible) {
        if (visible) {
            this.progressContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.progressContainer.setVisibility(View.GONE);
    }

    /**
     * The callback must be non-null and is called exactly once per invocation; countryCode is
     * passed through to the long-form check.
     */
    public void validateAddress(ValidAddressCallback callback, String addressGroup, String countryCode) {
        String firstName = ((CustomEditText) findViewById(R.id.address_input_first_name)).getText().toString();
        String lastName = ((CustomEditText) findViewById(R.id.address_input_last_name)).getText().toString();
        String address1 = ((CustomEditText) findViewById(R.id.address_input_address_1)).getText().toString();
        String address2 = ((CustomEditText) findViewById(R.id.address_input_address_2)).getText().toString();
        String town = ((CustomEditText) findViewById(R.id.address_input_town)).getText().toString();
        String county = ((CustomEditText) findViewById(R.id.address_input_county)).getText().toString();
        String postcode = ((CustomEditText) findViewById(R.id.address_input_postcode)).getText().toString();
        // Reset first so an error from an earlier run is not reported again when this run finds
        // nothing.
        this.errorMessage = null;
        this.errorField = null;
        // Each failing check records its message and field key, which are handed to the callback afterwards
        ValidationListener addressValidatorCallback = new ValidationListener() {
            @Override
            public void onFormatError() {
                AddressView.this.errorMessage = getErrorMessage(48);
                AddressView.this.errorField = "address_1";
            }

            @Override
            public void onOtherBrowser() {
                AddressView.this.errorMessage = getErrorMessage(46);
                AddressView.this.errorField = "postcode";
            }

            @Override
            public void onCharacterError() {
                AddressView.this.errorMessage = getErrorMessage(52);
                AddressView.this.errorField = "address_2";
            }

            @Override
            public void onMatched() {
                AddressView.this.errorMessage = getErrorMessage(50);
                AddressView.this.errorField = "town";
            }

            // The empty-agent and unknown-browser outcomes report the same code, 59, against the
            // postcode field.
            @Override
            public void onEmptyAgent() {
                AddressView.this.errorMessage = getErrorMessage(59);
                AddressView.this.errorField = "postcode";
            }

            @Override
            public void onUnknownBrowser() {
                AddressView.this.errorMessage = getErrorMessage(59);
                AddressView.this.errorField = "postcode";
            }

            @Override
            public void onLengthError() {
                AddressView.this.errorMessage = getErrorMessage(52);
                AddressView.this.errorField = "address_1";
            }

            @Override
            public void onDone() {
            }

            @Override
            public void onShortFormValid() {
            }

            @Override
            public void onLongFormValid() {
            }
        };
        FirstNameValidatorCallback firstNameValidatorCallback = new FirstNameValidatorCallback() {
            @Override
            public void onEmpty() {
                AddressView.this.errorMessage = getErrorMessage(39);
                AddressView.this.errorField = "first_name";
            }

            @Override
            public void onInvalid() {
                AddressView.this.errorMessage = getErrorMessage(65);
                AddressView.this.errorField = "first_name";
            }

            @Override
            public void onValid() {
            }
        };
        LastNameValidatorCallback lastNameValidatorCallback = new LastNameValidatorCallback() {
            @Override
            public void onEmpty() {
                AddressView.this.errorMessage = getErrorMessage(66);
                AddressView.this.errorField = "last_name";
            }

            @Override
            public void onInvalid() {
                AddressView.this.errorMessage = getErrorMessage(69);
                AddressView.this.errorField = "last_name";
            }

            @Override
            public void onValid() {
            }
        };
        // Only listener calls made before checkLongForm returns are seen below. If several checks
        // fail, each call overwrites both fields, so the last one written wins.
        new ValidationRunner(addressValidatorCallback, firstNameValidatorCallback, lastNameValidatorCallback).checkLongForm(firstName, lastName, address1, address2, town, county, postcode, countryCode);
        // Both arguments are null when no check reported a failure.
        callback.onAddressValidated(this.errorMessage, this.errorField);
    }
}
