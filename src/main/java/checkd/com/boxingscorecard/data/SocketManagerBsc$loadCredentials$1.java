/*
 * Callback for the credentials request. It clears the in-flight flag first. On success it parses
 * the response string into credentials and starts a connection. On failure it shows the error
 * message as a toast on the UI thread, but only if an activity was given at construction.
 */
package checkd.com.boxingscorecard.data;

import checkd.com.boxingscorecard.activities.BaseActivityBsc;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

@Instrumented
final class SocketManagerBsc$loadCredentials$1 extends Lambda<Unit> implements Function4<Boolean, String, Integer, Object, Unit> {

	final BaseActivityBsc activityBsc;

	@Override
	public Unit invoke(Boolean success, String message, Integer code, Object response) {
		invoke(success.booleanValue(), message, code.intValue(), response);
		return Unit.INSTANCE;
	}

	public final void invoke(boolean success, final String message, int code, Object response) {
		// The flag is cleared in both branches so that a later subscribeTopic can start a new
		// request.
		SocketManagerBsc.loadingCredentials = false;
		if (success) {
			// A non-string response passes null to Gson, which yields null credentials, so the
			// connect that follows does nothing.
			SocketManagerBsc.credentials = (IotCredentialsModel) GsonInstrumentation.fromJson(new Gson(), (String) (response instanceof String ? response : null), IotCredentialsModel.class);
			SocketManagerBsc.INSTANCE.connect();
		} else {
			BaseActivityBsc activity = activityBsc;
			if (activity != null) {
				try {
					activity.runOnUiThread(
							new SocketManagerBsc$loadCredentials$1$$special$$inlined$let$lambda$1(activity, message));
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		}
	}

	SocketManagerBsc$loadCredentials$1(BaseActivityBsc activityBsc) {
		super(4);
		this.activityBsc = activityBsc;
	}

}
