// Stand-in for Firebase's com.google.firebase.remoteconfig.FirebaseRemoteConfig. There is no
// backend: fetchAndActivate fails, so getString gives the default read from the defaults XML
// resource (<defaultsMap><entry><key/><value/></entry>...), else "".
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The settings are ignored here and the task always succeeds, while Firebase stores them for
     * later fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int xmlRes) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser xml = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(xmlRes)) {
            String key = null, value = null;
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e == XmlPullParser.START_TAG && xml.getName().equals("key")) key = xml.nextText();
                else if (e == XmlPullParser.START_TAG && xml.getName().equals("value")) value = xml.nextText();
                else if (e == XmlPullParser.END_TAG && xml.getName().equals("entry")) {
                    if (key != null) read.put(key, value == null ? "" : value);
                    key = value = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(read);
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        // This always fails, while Firebase fetches from its backend and activates the result.
        return Tasks.forException(new IOException("No Remote Config backend here"));
    }

    public String getString(String key) {
        synchronized (defaults) {
            String value = defaults.get(key);
            return value == null ? "" : value;
        }
    }
}
