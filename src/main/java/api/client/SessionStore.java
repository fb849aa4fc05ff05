/*
 * Holds one session id and one access token; the fields are static, so every caller of the shared
 * instance reads and writes the same pair.
 */
package api.client;

public final class SessionStore {


    private SessionStore() {

    }

    private static String sessionId;
    private static String accessToken;

    public static final SessionStore instance = new SessionStore();


    public final String getSessionId() {
        return sessionId;
    }


    /**
     * Overwrites any earlier value, and a null is stored as given.
     */
    public final void setSessionId(final String sessionId) {
        SessionStore.sessionId = sessionId;
    }


    public final String getAccessToken() {
        return accessToken;
    }


    public final void setAccessToken(final String accessToken) {
        SessionStore.accessToken = accessToken;
    }



}
