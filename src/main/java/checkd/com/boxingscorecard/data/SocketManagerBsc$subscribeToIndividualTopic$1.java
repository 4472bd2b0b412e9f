/*
 * Per-topic message callback that decodes each payload as UTF-8 JSON into a JsonObject and hands
 * it to the manager to fan out to observers.
 */
package checkd.com.boxingscorecard.data;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import kotlin.text.Charsets;

@Instrumented
final class SocketManagerBsc$subscribeToIndividualTopic$1 implements AWSIotMqttNewMessageCallback {
	final String topic;

	@Override
	public final void onMessageArrived(final String messageTopic, byte[] data) {
		JsonObject json = (JsonObject) GsonInstrumentation.fromJson(new Gson(), new String(data, Charsets.UTF_8), JsonObject.class);
		// It passes the topic captured at subscribe time, not messageTopic, so observers see the
		// exact string that was subscribed.
		SocketManagerBsc.INSTANCE.postNotification(this.topic, json);
	}

	SocketManagerBsc$subscribeToIndividualTopic$1(String topic) {
		this.topic = topic;
	}

}
