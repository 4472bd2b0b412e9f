/*
 * Reports whether the device currently has a connected active network, checked anew on each
 * isEnabled call, for use as a Switchable.
 */
package app.tracking.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The switch handed to repositories: enabled while the device has a network connection.
 */
public class ClientHeaders implements Switchable {

    private final Context context;

    public ClientHeaders(Context context) {
        this.context = context;
    }

    /**
     * A missing ConnectivityManager or no active network counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    @Override
    public boolean isEnabled() {
        return isNetworkAvailable();
    }
}
