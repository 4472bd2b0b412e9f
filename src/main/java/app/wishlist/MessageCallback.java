/*
 * Callback pair for wishlist operations that give back a string result or a numeric error code.
 */
package app.wishlist;

public interface MessageCallback {

    void onSuccess(String success);

    void onError(int errorCode);

}
