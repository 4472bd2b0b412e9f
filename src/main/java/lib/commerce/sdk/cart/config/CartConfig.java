package lib.commerce.sdk.cart.config;

/**
 * Cart settings of the commerce SDK: dates sent with cart and product requests use getDateFormat().
 */
public class CartConfig {
    private static CartConfig instance;

    public static synchronized CartConfig getInstance() {
        if (instance == null) {
            instance = new CartConfig();
        }
        return instance;
    }

    public String getDateFormat() {
        return "yyyy-MM-dd";
    }
}
