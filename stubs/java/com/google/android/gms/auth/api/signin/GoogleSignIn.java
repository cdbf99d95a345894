/*
 * Stand-in for Google Sign-In (play-services-auth), which needs Google Play services: no account
 * picker and no Google server. Only the members that SettingsActivity and BaseDriveServiceHelper
 * call.
 *
 * The sign-in intent comes back (RESULT_OK) with the picked account's e-mail in the extra
 * EXTRA_ACCOUNT_EMAIL; whoever answers the intent (a test, or a person in a manual run) names it.
 * That account is then the last signed-in one, kept in the app's preferences until signOut (the
 * app asks for a client, which knows the app, before it starts the sign-in).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
    public static final String EXTRA_ACCOUNT_EMAIL = "accountEmail";

    private static final String PREFERENCES = "google_sign_in_stand_in";
    private static final String KEY_EMAIL = "email";

    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = preferences(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "No account picked")));
        }
        preferences(appContext).edit().putString(KEY_EMAIL, email).commit();
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    static void signOut() {
        preferences(appContext).edit().remove(KEY_EMAIL).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
