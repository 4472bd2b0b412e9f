/*
 * Fills the details form from the repository cache, validates edits, and sends an update to the
 * repository. Each validator reports through callbacks: a callback either sets a validity flag or
 * shows a general message together with an error keyed to a field. The validate method reads that
 * flag right after the validator returns, so the flag is trusted only if the callbacks run
 * synchronously inside validate. validateEmail follows the same callback style but goes on to
 * request customer data for the email.
 */
package com.jd.jdsports.ui.account.details;

import android.content.Context;

import app.callback.ResultCallback;
import app.customer.account.CustomerManager;
import app.tracking.core.Switchable;

import com.jd.jdsports.util.validation.checks.email.EmailValidator;
import com.jd.jdsports.util.validation.checks.email.EmailValidatorCallback;
import com.jd.jdsports.util.validation.checks.name.FirstNameValidator;
import com.jd.jdsports.util.validation.checks.name.FirstNameValidatorCallback;
import com.jd.jdsports.util.validation.checks.name.LastNameValidator;
import com.jd.jdsports.util.validation.checks.name.LastNameValidatorCallback;
import com.jd.jdsports.util.platform.PlatformCallback;
import com.jd.jdsports.util.platform.PlatformDispatcher;
import com.jd.jdsports.util.validation.rules.BrowserMatcher;
import com.privirio.meshcommercesdk.retrofit.model.customer.Customer;
import com.privirio.meshcommercesdk.retrofit.model.customer.PasswordResetResponse;

public class CustomerDetailsPresenter implements CustomerDetailsContract$Presenter
{
    /**
     * Scratch results for the latest validation of each field. Each validate method resets its
     * flag to false before its validator runs.
     */
    private boolean firstNameValid;
    private boolean lastNameValid;
    private Switchable session;
    private CustomerDetailsContract$View view;
    private CustomerManager repository;
    private boolean telephoneValid;
    
    public CustomerDetailsPresenter(final Switchable session, final CustomerDetailsContract$View view, final CustomerManager repository) {
        this.session = session;
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }
    
    /**
     * Code 39 is used for an empty first name and 65 for an invalid one. Each failure shows the
     * text both as an error message and against the "first_name" field.
     */
    private boolean validateFirstName(final String firstName) {
        this.firstNameValid = false;
        final FirstNameValidator validator = new FirstNameValidator(new FirstNameValidatorCallback() {
            
            @Override
            public void onEmpty() {
                final String message = CustomerDetailsPresenter.this.view.getMessage(39);
                CustomerDetailsPresenter.this.view.showMessage(message, true);
                CustomerDetailsPresenter.this.view.showFieldError("first_name", message);
            }
            
            @Override
            public void onInvalid() {
                CustomerDetailsPresenter.this.view.showMessage(CustomerDetailsPresenter.this.view.getMessage(65), true);
                CustomerDetailsPresenter.this.view.showFieldError("first_name", CustomerDetailsPresenter.this.view.getMessage(65));
            }
            
            @Override
            public void onValid() {
                CustomerDetailsPresenter.this.firstNameValid = true;
            }
        });
        validator.validate(firstName);
        return this.firstNameValid;
    }
    
    /**
     * Code 69 is used for an empty last name and 66 for an invalid one, both shown against the
     * "last_name" field.
     */
    private boolean validateLastName(final String lastName) {
        this.lastNameValid = false;
        new LastNameValidator(new LastNameValidatorCallback() {
            
            @Override
            public void onValid() {
                CustomerDetailsPresenter.this.lastNameValid = true;
            }
            
            @Override
            public void onInvalid() {
                CustomerDetailsPresenter.this.view.showMessage(CustomerDetailsPresenter.this.view.getMessage(66), true);
                CustomerDetailsPresenter.this.view.showFieldError("last_name", CustomerDetailsPresenter.this.view.getMessage(66));
            }
            
            @Override
            public void onEmpty() {
                final String message = CustomerDetailsPresenter.this.view.getMessage(69);
                CustomerDetailsPresenter.this.view.showMessage(message, true);
                CustomerDetailsPresenter.this.view.showFieldError("last_name", message);
            }
        }).validate(lastName);
        return this.lastNameValid;
    }
    
    private boolean validateTelephone(final String telephone) {
        // Same pattern: false unless onDone runs inside validate.
        this.telephoneValid = false;
        // Code 41 is used for an empty telephone and 61 for an unsupported one, both shown against
        // the "telephone" field.
        new PlatformDispatcher(new PlatformCallback() {
            
            @Override
            public void isEmpty() {
                final String message = CustomerDetailsPresenter.this.view.getMessage(41);
                CustomerDetailsPresenter.this.view.showMessage(message, true);
                CustomerDetailsPresenter.this.view.showFieldError("telephone", message);
            }
            
            @Override
            public void onUnsupported() {
                CustomerDetailsPresenter.this.view.showMessage(CustomerDetailsPresenter.this.view.getMessage(61), true);
                CustomerDetailsPresenter.this.view.showFieldError("telephone", CustomerDetailsPresenter.this.view.getMessage(61));
            }
            
            @Override
            public void onDone() {
                CustomerDetailsPresenter.this.telephoneValid = true;
            }
        }).checkPlatform(telephone);
        return this.telephoneValid;
    }
    
    /**
     * A null customer changes nothing. Each field is pushed only when non-empty, so blank values
     * leave the view's current text in place.
     */
    private void displayCustomerDetails(final Customer customer) {
        if (customer != null) {
            if (!BrowserMatcher.isEmpty(customer.getFirstName())) {
                this.view.showFirstName(customer.getFirstName());
            }
            if (!BrowserMatcher.isEmpty(customer.getLastName())) {
                this.view.showLastName(customer.getLastName());
            }
            if (!BrowserMatcher.isEmpty(customer.getEmail())) {
                this.view.showEmail(customer.getEmail());
            }
            if (!BrowserMatcher.isEmpty(customer.getTelephone())) {
                this.view.showTelephone(customer.getTelephone());
            }
        }
    }
    
    public void saveDetails(final Context context, final String firstName, final String lastName, final String telephone) {
        // The && chain short-circuits: if the first name fails, the last name and telephone are
        // not checked, so only the first failing field shows an error and no request is sent.
        if (this.validateFirstName(firstName) && this.validateLastName(lastName) && this.validateTelephone(telephone)) {
            this.view.setLoading(true);
            this.repository.updateCustomerDetails(context, firstName, lastName, telephone, new ResultCallback<Customer>() {
                
                @Override
                public void onSuccess(final Customer customer) {
                    CustomerDetailsPresenter.this.view.setLoading(false);
                    // The returned customer is redisplayed before code 42 is shown; a null
                    // customer skips the redisplay but the message still appears.
                    CustomerDetailsPresenter.this.displayCustomerDetails(customer);
                    CustomerDetailsPresenter.this.view.showMessage(CustomerDetailsPresenter.this.view.getMessage(42), false);
                }
                
                @Override
                public void onError(final int n) {
                    CustomerDetailsPresenter.this.view.setLoading(false);
                    // Update errors are shown with the flag false, the same as the success
                    // message, unlike the validation failures, which pass true.
                    CustomerDetailsPresenter.this.view.showMessage(CustomerDetailsPresenter.this.view.getMessage(n), false);
                }
            }, this.session);
        }
    }
    
    /**
     * Reads only from the repository cache; no network request is made here.
     */
    public void loadDetails(final String customerId) {
        this.start();
        this.displayDetailsFor(customerId);
    }
    
    public void displayDetailsFor(final String customerId) {
        // A null id leaves the form as prepared. Any customer returned for the id goes through the
        // same null-tolerant display.
        if (customerId != null) {
            this.displayCustomerDetails(this.repository.getCustomerById(customerId));
        }
    }
    
    @Override
    public void start() {
        this.view.prepareView();
    }
    
    /**
     * Empty and invalid emails both show code 7, and neither touches the loading state. Only a
     * valid email starts the request.
     */
    public void validateEmail(final String email) {
        new EmailValidator(new EmailValidatorCallback() {
            
            @Override
            public void onInvalid() {
                CustomerDetailsPresenter.this.view.showMessage(CustomerDetailsPresenter.this.view.getMessage(7), true);
            }
            
            @Override
            public void isEmpty() {
                CustomerDetailsPresenter.this.view.showMessage(CustomerDetailsPresenter.this.view.getMessage(7), true);
            }
            
            @Override
            public void onValid() {
                CustomerDetailsPresenter.this.view.setLoading(true);
                CustomerDetailsPresenter.this.repository.requestCustomerData(CustomerDetailsPresenter.this.session, email, new ResultCallback<PasswordResetResponse>() {
                    
                    @Override
                    public void onSuccess(final PasswordResetResponse passwordResetResponse) {
                        CustomerDetailsPresenter.this.view.setLoading(false);
                        // Success needs a non-null response that reports success: that case shows
                        // code 43 and notifies the view. Anything else shows code 2.
                        if (passwordResetResponse != null && passwordResetResponse.isSuccess()) {
                            CustomerDetailsPresenter.this.view.showMessage(CustomerDetailsPresenter.this.view.getMessage(43), false);
                            CustomerDetailsPresenter.this.view.onUpdateSuccess();
                        }
                        else {
                            CustomerDetailsPresenter.this.view.showMessage(CustomerDetailsPresenter.this.view.getMessage(2), false);
                        }
                    }
                    
                    @Override
                    public void onError(final int n) {
                        CustomerDetailsPresenter.this.view.setLoading(false);
                        CustomerDetailsPresenter.this.view.showMessage(CustomerDetailsPresenter.this.view.getMessage(n), false);
                    }
                });
            }
        }).validate(email);
    }
}
