package app.client;

/**
 * Gives the client's bot-sensor data, sent as the "X-acf-sensor-data" header (as RequestManager
 * does for its requests).
 */
public final class ClientInfoProvider {

    private ClientInfoProvider() { }

    public static String getClientInfo() {
        return c.a.a.a_2.a();
    }
}
