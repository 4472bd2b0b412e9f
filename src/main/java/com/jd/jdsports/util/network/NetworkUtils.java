package com.jd.jdsports.util.network;

import com.jd.jdsports.util.log.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network facts about this device.
 */
public class NetworkUtils {

    /**
     * The device's own IPv4 address on its first active non-loopback interface, as sent to the
     * decision engine in its IpAddress context event; "" when there is none.
     */
    public static String getClient() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Logger.reportException(e);
        }
        return "";
    }
}
