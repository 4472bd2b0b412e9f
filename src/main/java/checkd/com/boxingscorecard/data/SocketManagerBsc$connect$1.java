/*
 * A single stateless status callback that is handed to the MQTT connect call. Each status change
 * is posted to the UI thread as a Runnable, and the accompanying throwable is not passed on.
 */
package checkd.com.boxingscorecard.data;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;

final class SocketManagerBsc$connect$1 implements AWSIotMqttClientStatusCallback {
	public static final SocketManagerBsc$connect$1 INSTANCE = new SocketManagerBsc$connect$1();

	@Override
	public final void onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, final Throwable throwable) {
		ThreadUtils.runOnUiThread(new SocketManagerBsc$connect$1$1(status));
	}
}
