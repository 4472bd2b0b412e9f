package server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in (not the real service): the AWS IoT broker the scorecard's live updates come from: a Moquette broker (MQTT
 * 3.1.1 over WebSocket) behind a TLS front on port 443 of this machine, as the AWS IoT SDK
 * reaches it at wss://HOST:443/mqtt?X-Amz-... The front has a self-signed certificate for HOST
 * (made with the JDK's keytool; the JVM is told to trust it), drops the signed query from the
 * handshake's path (the broker serves /mqtt) and passes the bytes both ways. HOST must resolve to
 * this machine: the JVM runs with -Djdk.net.hosts.file=src/test/resources/scorecard-hosts. The
 * broker ignores the SigV4 signature and the SDK's user name.
 */
public class IotBrokerStandIn {
    public static final String HOST = "standin.iot.eu-west-1.amazonaws.com";

    /** The broker started last in this JVM and not yet stopped, or null. */
    private static volatile IotBrokerStandIn running;

    private final Server broker = new Server();
    private final List<String> subscriptions = new CopyOnWriteArrayList<>();
    private ServerSocket front;

    public void start() throws Exception {
        File dir = Files.createTempDirectory("iot-standin").toFile();
        int wsPort;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            wsPort = free.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", "disabled");
        props.setProperty("websocket_port", String.valueOf(wsPort));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("data_path", dir.getPath());
        List<InterceptHandler> handlers = Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscriptions.add(msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
        broker.startServer(new MemoryConfig(props), handlers);

        File keys = new File(dir, "front.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "front", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", "standin", "-keypass", "standin",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        front = tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getLoopbackAddress());
        ((SSLServerSocket) front).setUseClientMode(false);
        Thread accept = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    new Thread(() -> relay(client, wsPort), "iot-front-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "iot-front");
        accept.setDaemon(true);
        accept.start();
        running = this;
    }

    /** The broker running in this JVM (whoever started it), or null. */
    public static IotBrokerStandIn running() {
        return running;
    }

    /** The handshake head with "/mqtt?..." made "/mqtt", then bytes both ways. */
    private static void relay(Socket client, int wsPort) {
        try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), wsPort)) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                head.append((char) c);
            }
            String text = head.toString().replaceFirst("^GET /mqtt\\?\\S*", "GET /mqtt");
            upstream.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
            Thread back = new Thread(() -> pipe(upstream, client), "iot-front-back");
            back.start();
            pipe(client, upstream);
            back.join();
        } catch (Exception e) {
            // the connection ends
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** The topic filters clients have subscribed to so far. */
    public List<String> getSubscriptions() {
        return subscriptions;
    }

    /** Publishes a JSON text to the topic, as the scorecard's backend does. */
    public void publish(String topic, String json) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "standin-backend");
    }

    public void stop() throws IOException {
        if (running == this) {
            running = null;
        }
        front.close();
        broker.stopServer();
    }
}
