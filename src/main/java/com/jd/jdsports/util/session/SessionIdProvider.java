package com.jd.jdsports.util.session;

import com.jd.jdsports.util.network.NetworkUtils;

/**
 * The client value that MainActivity and DeepLinkNavigator pass to RendavoDecisionSource in the
 * slot HomeFragmentHolder fills with NetworkUtils.getClient(): the same device address.
 */
public class SessionIdProvider {

    public static String getSessionId() {
        return NetworkUtils.getClient();
    }
}
