// Stand-in for the Facebook Android SDK's AccessToken: nobody is signed in unless a test's own call to setCurrentAccessToken sets a user.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    final String token;
    final String userId;
    final String name;
    final String email;

    /** A signed-in user's token and the profile that the "me" request answers with. */
    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Signs a user in (a token) or out (null). */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
