/*
 * Single callback that receives a Response2. PaymentResponseHandler implements it and passes
 * itself to PaymentApi calls.
 */
package payment.callbacks;

import app.network.Response2;

public interface ResponseHandler {

    public void handleResponse(Response2 response);
}
