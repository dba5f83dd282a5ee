// Stand-in for LeanCloud's user (sign-in service not rebuilt): signing in with a session token succeeds for any non-empty token.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AVUser {
    private final String sessionToken;

    AVUser(String sessionToken) { this.sessionToken = sessionToken; }

    public String getSessionToken() { return sessionToken; }

    /** Answers on the main looper: a user carrying the token, or an AVException for an empty token. */
    public static void becomeWithSessionTokenInBackground(final String token, final LogInCallback<AVUser> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (TextUtils.isEmpty(token)) {
                    callback.done(null, new AVException(AVException.INVALID_SESSION_TOKEN, "session token is empty"));
                } else {
                    callback.done(new AVUser(token), null);
                }
            }
        });
    }
}
