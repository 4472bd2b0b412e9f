/*
 * Runs on the UI thread after each MQTT status change and stores the new status in the manager's
 * shared field. Connected flushes the pending topics into subscriptions, Connecting only logs, and
 * every other status clears both topic lists.
 */
package checkd.com.boxingscorecard.data;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;

final class SocketManagerBsc$connect$1$1 implements Runnable {


	final AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status;


	@Override
	public final void run() {
		// The status is stored before the switch so that subscribeTopic decides from the latest
		// value.
		SocketManagerBsc.status = status;
		if (status == null) {
			// a missing status is handled like any other non-connected state
			System.out.println("SocketManagerBsc" +
					" - Status = " + status);
			SocketManagerBsc.INSTANCE.reset();
			return;
		}
		switch (status) {
			case Connected:
				System.out.println("SocketManagerBsc" +
						" - Status = " + status);
				SocketManagerBsc.INSTANCE.subscribeToAllPendingTopics();
				break;
			case Connecting:
				System.out.println("SocketManagerBsc" +
						" - Status = " + status);
				break;
			default:
				System.out.println("SocketManagerBsc" +
						" - Status = " + status);
				SocketManagerBsc.INSTANCE.reset();
				break;
		}
	}


	SocketManagerBsc$connect$1$1(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status) {
		this.status = status;
	}

}
