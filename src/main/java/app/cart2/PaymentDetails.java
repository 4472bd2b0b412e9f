/*
 * Holds five payment strings that the constructor sets once and getters return. The constructor
 * stores channel as reference, orderId as clientId and eventName as gateway, while currency and
 * token keep their names.
 */
package app.cart2;

public class PaymentDetails {
    private String reference;
    private String clientId;
    private String currency;
    private String token;
    private String gateway;

    public PaymentDetails(String channel, String orderId, String currency, String token, String eventName, boolean testMode) {
        this.reference = channel;
        this.clientId = orderId;
        this.currency = currency;
        this.token = token;
        this.gateway = eventName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getToken() {
        return token;
    }

    public String getGateway() {
        return gateway;
    }

    public String getReference() {
        return reference;
    }

    public String getClientId() {
        return clientId;
    }
}
