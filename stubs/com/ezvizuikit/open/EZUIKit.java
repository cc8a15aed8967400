/*
 * Stand-in for the camera cloud UI kit's entry point (no registry serves that SDK): keeps the
 * access token that the player's requests would carry.
 */
package com.ezvizuikit.open;

public class EZUIKit {
    private static String accessToken;

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    static String getAccessToken() {
        return accessToken;
    }
}
