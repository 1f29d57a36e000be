/*
 * Static helpers shared across the SDK: a single Gson instance and JSON conversion, uppercase MD5
 * hex digests, app-name and orientation lookups through the game activity, opening a URL in a
 * browser, and exiting the app.
 */
package com.velvabex.gametools.uitls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.velvabex.gametools.GTCore;
import com.velvabex.gametools.extra.SDKManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public final class Utils {
    /**
     * One shared Gson instance; Gson keeps no per-call state between conversions.
     */
    private final static Gson gsonInstance = new Gson();

    public static Gson gson() {
        return gsonInstance;
    }

    public interface JSONCallback {
        void onResult(boolean success, JSONObject resp);
    }

    public static void exitApplication() {
        // A true result means SDKManager handled the exit itself; only false leads to
        // System.exit(0).
        boolean exitGame = SDKManager.exitApplication();

        if (!exitGame) {
            System.exit(0);
        }
    }

    /**
     * Returns null when any step throws. If the app label is a literal string rather than a
     * resource, labelRes is 0, getString throws, and the result is null.
     */
    public static String getApplicationName() {
        try {
            Context context = GTCore.getInstance().getGameActivity();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int stringId = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    public static boolean isPortrait() {
        Context context = GTCore.getInstance().getGameActivity();
        int screenOrientation = context.getResources().getConfiguration().orientation;
        // Any other orientation, including landscape or undefined, gives false.
        return screenOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static String md5(String plainText) {
        String md5 = "";

        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(plainText)) {
            return md5;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so text outside ASCII hashes as that
            // charset encodes it.
            byte[] md5Byte = digest.digest(plainText.getBytes());

            StringBuilder result = new StringBuilder();
            for (byte b : md5Byte) {
                // The mask maps a signed byte to 0-255, so -1 gives "ff" and 10 gives "a", which
                // is padded to "0a". Sixteen bytes give 32 hex characters, uppercased at the end.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }

            md5 = result.toString();
            md5 = md5.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

    public static void openBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Throws ActivityNotFoundException when no installed app can view the URI.
        context.startActivity(intent);
    }

    public static String toJson(Object src) {
        // A JSONObject returns its own JSON text; Gson would instead serialise the object's
        // internal fields.
        if (src instanceof JSONObject) {
            return src.toString();
        }
        // Other objects map public fields to keys, so a LoginResult becomes an object with userId,
        // openid and the rest. A null src gives "null".
        return gsonInstance.toJson(src);
    }
}
