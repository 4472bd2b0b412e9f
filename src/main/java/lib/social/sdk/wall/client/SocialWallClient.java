package lib.social.sdk.wall.client;

import app.api.ServiceFactory;

/**
 * Holds the social API endpoint (set once before the first load) and builds its service.
 */
public class SocialWallClient {
    private static String endpoint;

    private SocialWallClient() {
    }

    public static void setEndpoint(String url) {
        endpoint = url;
    }

    /** The service for the endpoint set last. */
    public static SocialWallService create() {
        return ServiceFactory.createWithBaseUrl(SocialWallService.class, endpoint);
    }
}
