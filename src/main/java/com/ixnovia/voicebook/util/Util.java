package com.ixnovia.voicebook.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Util {

    /**
     * Reads the network settings that ship in the app's assets (netconfig.properties); "url" is
     * the company server's base address.
     */
    public static Properties getNetConfigProperties(Context context) {
        Properties properties = new Properties();
        // The asset is closed either way. If it is missing, the Properties comes back empty and
        // getProperty("url") returns null.
        try (InputStream in = context.getAssets().open("netconfig.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Opens the mail app with the address filled in.
     */
    public static void sendEmail(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        // NEW_TASK lets a non-Activity context, such as the application, start the mail app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
