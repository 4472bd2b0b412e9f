/*
 * Checks a guest's order lookup form and, when it passes, asks the repository for the order
 * summary, taking the view through loading, error and success. trackOrder checks the order id
 * first, then needs either a well-formed email or a non-empty postcode. Only then does the fetch
 * start, and each callback hides the loading state before it reports.
 */
package com.jd.jdsports.ui.orders.guestordertracking;

import app.tracking.core.Switchable;
import app.callback.ResultCallback;
import app.ordertracking.OrderTrackingRepository;
import c.i.a.i.f.orders.OrderProgress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuestOrderTrackingPresenter implements GuestOrderTrackingContract$Presenter {
    private OrderTrackingRepository repository;
    private GuestOrderTrackingContract$View view;

    public GuestOrderTrackingPresenter(GuestOrderTrackingContract$View view, OrderTrackingRepository repository) {
        this.view = view;
        this.repository = repository;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void trackOrder(Switchable client, String orderId, String email, String postcode, String phone) {
        if (orderId == null || orderId.isEmpty()) {
            // missing order id
            view.showError(6);
        } else if (isValidEmail(email) || (postcode != null && !postcode.isEmpty())) {
            view.setLoading(true);
            repository.fetchOrderSummary(client, orderId, email, postcode, new ResultCallback<OrderProgress>() {
                @Override
                public void onError(int code) {
                    view.setLoading(false);
                    view.showError(code);
                }

                @Override
                public void onSuccess(OrderProgress result) {
                    view.setLoading(false);
                    // The id shown comes from the returned summary's client id, not from the order
                    // id typed into the form.
                    view.showOrderDetails(result.getClientID());
                }
            });
        } else {
            // neither a valid email nor a postcode was given
            view.showError(11);
        }
    }

    public boolean isValidEmail(String target) {
        if (target == null || target.isEmpty()) {
            return false;
        }

        // Requires dot-separated local pieces of letters, digits, underscore or hyphen, then @,
        // then domain labels ending in a label of two or more letters. A plus sign, or a
        // one-letter final label, fails the match.
        String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern emailMatcher = Pattern.compile(emailPattern);
        Matcher emailPat = emailMatcher.matcher(target);

        return emailPat.matches();
    }

    @Override
    public void reset() {
        view.clearForm();
    }
}
