/*
 * Singleton that feeds MQTT messages from AWS IoT to observers. subscribeTopic queues each topic
 * until credentials are fetched and the client is connected, and then subscribes to it. The status
 * callback flushes that queue on connect or clears the bookkeeping otherwise. Each incoming
 * message is parsed to JSON and posted to every observer on the UI thread. All state is held in
 * static fields that the callback classes read and write, and removing the last topic disconnects
 * the client.
 */
package checkd.com.boxingscorecard.data;

import android.text.TextUtils;

import checkd.com.boxingscorecard.activities.BaseActivityBsc;
import checkd.com.boxingscorecard.config.AuthManagerBsc;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class SocketManagerBsc {

	/**
	 * toString returns the raw value, so ERoundStarted concatenated into a string gives
	 * round_started.
	 */
	public enum UpdateTypes {

		ERoundStarted("round_started"),
		ERoundEnded("round_ended"),
		EScoreEntered("score_entered"),
		EFightFinished("fight_finished"),
		EFansviewChanged("fans_view_changed");

		private final String raw;

		UpdateTypes(final String raw) {
			this.raw = raw;
		}

		public final String getRaw() {
			return raw;
		}

		@Override
		public String toString() {
			return raw;
		}

	}

	public static final SocketManagerBsc INSTANCE = new SocketManagerBsc();


	private static AWSIotMqttManager mqttManager = null;

	/**
	 * Starts as ConnectionLost so that the first subscribeTopic made with credentials calls
	 * connect.
	 */
	static AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status =
			AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost;

	/**
	 * Keeps loadCredentials from starting overlapping requests; the request callback clears it.
	 */
	static boolean loadingCredentials = false;

	static IotCredentialsModel credentials = null;

	private static final List<String> subscribedTopics = new ArrayList<>();

	/**
	 * Holds topics that are waiting for credentials or a connection. Any status other than
	 * Connected or Connecting empties it.
	 */
	private static final List<String> pendingTopics = new ArrayList<>();

	/**
	 * Keyed by the observer's canonical class name, so each class keeps at most one callback and a
	 * second instance of a class replaces the first.
	 */
	private static HashMap<String, Function2<String, JsonObject, Unit>> observers = new HashMap<>();

	static {
		System.out.println("SocketManagerBsc - SOCKET MANAGER STARTED");
	}

	private SocketManagerBsc() {}

	@SuppressWarnings("unchecked")
	public final synchronized void addObserver(final Object any,
	final Function2<? super String, ? super JsonObject, Unit> target) {
		removeObserver(any);
		observers.put(any.getClass().getCanonicalName(), (Function2<String, JsonObject, Unit>) target);
	}

	public final synchronized void removeObserver(final Object any) {
		observers.remove(any.getClass().getCanonicalName());
	}

	@SuppressWarnings("Duplicates")
	public final void subscribeTopic(final String topic, final BaseActivityBsc activityBsc) {
		// A topic that is already subscribed or already queued is ignored.
		if (!subscribedTopics.contains(topic) && !pendingTopics.contains(topic)) {
			// Without credentials the topic is queued and a fetch is started, and the connect that
			// follows a successful fetch flushes the queue.
			if (credentials == null) {
				pendingTopics.add(topic);
				loadCredentials(activityBsc);
			} else {
				if (status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) {
					subscribeToIndividualTopic(topic);
				} else {
					pendingTopics.add(topic);
					// A new connection starts only when none is in progress, for example after
					// ConnectionLost.
					if (status != AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting &&
							status != AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting) {
						connect();
					}
				}
			}
		}
	}

	public final void unsubscribeFromTopic(final String topic) {
		try {
			if (mqttManager != null) {
				mqttManager.unsubscribeTopic(topic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs even if the client call throws, and removing the last subscribed topic
			// disconnects the client.
			subscribedTopics.remove(topic);
			pendingTopics.remove(topic);
			if (subscribedTopics.isEmpty()) {
				teardown();
			}
		}
	}

	private void loadCredentials(final BaseActivityBsc activityBsc) {
		if (!loadingCredentials) {
			loadingCredentials = true;
			RequestManagerBsc.INSTANCE.getRequest(RequestManagerBsc.Endpoints.ECredentialsEndpoint.getUrl(),
					new SocketManagerBsc$loadCredentials$1(activityBsc));
		}
	}

	final void connect() {
		if (credentials != null) {
			// If any of the three fields is empty nothing happens, so no status callback fires and
			// queued topics stay pending.
			if (!TextUtils.isEmpty(credentials != null ? credentials.getAccessKey() : null) &&
					!TextUtils.isEmpty(credentials != null ? credentials.getSecretKey() : null) &&
					!TextUtils.isEmpty(credentials != null ? credentials.getEndpoint() : null)) {
				try {
					if (credentials != null && credentials.getEndpoint().startsWith("https://")) {
						if (credentials != null) {
							credentials.setEndpoint(credentials != null
									? credentials.getEndpoint().substring("https://".length()) : null);
						}
					}
					String clientId = AuthManagerBsc.INSTANCE.getUserId();
					mqttManager = new AWSIotMqttManager(clientId,
							credentials != null ? credentials.getEndpoint() : null);
					if (mqttManager != null) {
						mqttManager.setAutoReconnect(true);
					}
					if (mqttManager != null) {
						mqttManager.setAutoResubscribe(true);
					}
					if (mqttManager != null) {
						mqttManager.connect(
								new StaticCredentialsProvider(
										new BasicAWSCredentials(
												credentials != null ? credentials.getAccessKey() : null,
												credentials != null ? credentials.getSecretKey() : null
										)
								),
								SocketManagerBsc$connect$1.INSTANCE
						);
					}
				} catch (final Exception e) {
					final String message = "SocketManagerBsc" +
							" - Connection error." + e;
					System.out.println(message);
				}
			}
		}
	}

	/**
	 * Called for every status except Connected and Connecting. It clears the bookkeeping only and
	 * leaves the client untouched.
	 */
	final void reset() {
		pendingTopics.clear();
		subscribedTopics.clear();
	}

	final void subscribeToAllPendingTopics() {
		// Topics are subscribed first and the list is cleared afterwards, so a topic whose
		// subscribe throws is dropped and not retried.
		for (final String topic : pendingTopics) {
			subscribeToIndividualTopic(topic);
		}
		pendingTopics.clear();
	}

	private void subscribeToIndividualTopic(final String topic) {
		try {
			if (mqttManager != null) {
				mqttManager.subscribeToTopic(topic, AWSIotMqttQos.QOS0,
						new SocketManagerBsc$subscribeToIndividualTopic$1(topic));
				subscribedTopics.add(topic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void postNotification(final String topic, final JsonObject json) {
		// Every observer receives the messages of every topic, so the topic argument is the only
		// way to tell them apart.
		for (Map.Entry<String, Function2<String, JsonObject, Unit>> item : observers.entrySet()) {
			ThreadUtils.runOnUiThread(
					new SocketManagerBsc$postNotification$$inlined$forEach$lambda$1(item.getValue(), topic, json));
		}
	}

	private void teardown() {
		try {
			if (mqttManager != null) {
				mqttManager.disconnect();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
