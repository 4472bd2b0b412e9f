/*
 * Delivers one socket message to one observer by calling its stored function with the topic and
 * the parsed JSON object, from a task posted to the UI thread.
 */
package checkd.com.boxingscorecard.data;

import com.google.gson.JsonObject;

import kotlin.jvm.functions.Function2;

final class SocketManagerBsc$postNotification$$inlined$forEach$lambda$1 implements Runnable {


	final Function2 value;
	final String topic;
	final JsonObject json;


	@Override
	public final void run() {
		this.value.invoke(this.topic, this.json);
	}


	SocketManagerBsc$postNotification$$inlined$forEach$lambda$1(Function2 value, String topic, JsonObject json) {
		this.value = value;
		this.topic = topic;
		this.json = json;
	}

}
