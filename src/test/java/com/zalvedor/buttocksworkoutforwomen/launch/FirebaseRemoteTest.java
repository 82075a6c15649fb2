/*
 * Checks that FirebaseRemote writes its default values when the remote fetch fails. The defaults
 * overwrite deliberately different values in the preferences from LaunchFlowTest.prefs. Each fetch
 * is followed by 100 ms of looper time, so its completion callback runs before the preferences are
 * read.
 */
package com.zalvedor.buttocksworkoutforwomen.launch;

import static com.zalvedor.buttocksworkoutforwomen.AppTestSupport.runFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zalvedor.buttocksworkoutforwomen.utils.FirebaseRemote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRemoteTest {

    /** The stand-in's fetch fails; both fetches still copy the defaults, each over its own keys. */
    @Test
    public void failedFetchesStoreTheDefaults() {
        SharedPreferences prefs = LaunchFlowTest.prefs();
        // Every key is seeded with a value other than the expected default, so each assertion
        // proves the fetch wrote it.
        prefs.edit().putString("Inter_Splash", "1").putString("loadingad", "5").putString("crosspromotion_home", "1")
                .putString("Inter_Day", "0").commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new FirebaseRemote(activity).fetchRemoteConfig_loadingad();
        runFor(100);
        assertEquals("0", prefs.getString("Inter_Splash", null));
        assertEquals("20000", prefs.getString("loadingad", null));
        assertEquals("0", prefs.getString("crosspromotion_home", null));
        assertEquals("0", prefs.getString("Inter_Day", null));

        // fetchRemoteConfig writes its own default of 1 for Inter_Day over the 0 left by the first
        // fetch, so the two methods keep separate defaults for that key.
        new FirebaseRemote(activity).fetchRemoteConfig();
        runFor(100);
        assertEquals("1", prefs.getString("Inter_Day", null));
    }
}
