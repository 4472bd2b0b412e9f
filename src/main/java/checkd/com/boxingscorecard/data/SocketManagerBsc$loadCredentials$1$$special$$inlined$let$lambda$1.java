/*
 * Shows a long toast with the given message over the given activity. The credential callback
 * builds it on failure and posts it through the activity's runOnUiThread.
 */
package checkd.com.boxingscorecard.data;

import android.widget.Toast;

import checkd.com.boxingscorecard.activities.BaseActivityBsc;

final class SocketManagerBsc$loadCredentials$1$$special$$inlined$let$lambda$1 implements Runnable {

	final BaseActivityBsc activity;
	final String message;

	@Override
	public final void run() {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}


	SocketManagerBsc$loadCredentials$1$$special$$inlined$let$lambda$1(BaseActivityBsc activity, String message) {
		this.activity = activity;
		this.message = message;
	}

}
