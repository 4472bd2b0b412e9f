/*
 * Receives an asynchronous result as either a value or an integer error code.
 */
package app.callback;

public interface ResultCallback<T> {
    void onError(int code);

    void onSuccess(T result);
}
