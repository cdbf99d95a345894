package com.nordadex.android.mishmaron.database.utils;

import android.provider.Settings;

import com.nordadex.android.mishmaron.BuildConfig;
import com.nordadex.android.utils.AESObfuscator;
import com.nordadex.android.utils.Helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Obfuscates the protected scalars (license rows). The key depends on the application id and the
 * device's ANDROID_ID, so it is the same on every start of the same install, and rows copied from
 * another device cannot be read. AESObfuscator uses a fixed IV, so the same text always gives the
 * same result, which lets ScalarDao look a row up by its obfuscated key.
 * init must run after Helper.init and before the database is opened (the 10 to 11 upgrade uses it).
 */
public class SecurityHelper {
    private static final String HEADER = "mishmaron|";

    private static AESObfuscator obfuscator;

    public static synchronized void init() {
        String deviceId = Settings.Secure.getString(Helper.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        obfuscator = new AESObfuscator(getSalt(), BuildConfig.APPLICATION_ID + (deviceId == null ? "" : deviceId), HEADER);
    }

    // One Cipher pair is shared, and a Cipher is not thread safe, so calls are serialized.
    public static synchronized String obfuscate(String original) {
        return obfuscator.obfuscate(original);
    }

    public static synchronized String unobfuscate(String obfuscated) throws AESObfuscator.ValidationException {
        return obfuscator.unobfuscate(obfuscated);
    }

    // 20 bytes derived from the application id.
    private static byte[] getSalt() {
        try {
            return MessageDigest.getInstance("SHA-1").digest(BuildConfig.APPLICATION_ID.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }
}
