/*
 * Launches the app's own launcher activity inside Robolectric and dumps its first screen. It first
 * starts the shared promotion server so the app's fetches have somewhere to go, then resolves the
 * launcher activity through the package manager. It lets about three seconds of both real time and
 * looper time pass, then prints every visible text and paints all windows into one PNG. Window
 * order and text rules come from AppTestSupport.
 */
package com.zalvedor.buttocksworkoutforwomen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not a test: the default includes skip it). Boots the app in Robolectric as the
 * host does, with the cross-promotion server stand-in, prints the text on screen and writes
 * target/screenshot.png.  Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Cross-promotion server: " + AppTestSupport.startPromoServer());
        Context app = RuntimeEnvironment.getApplication();
        // The query is limited to this app's package, so only its launcher activities come back;
        // get(0) throws if there are none.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // The explicit class name turns the query intent into the intent the activity receives, as
        // a real launch would hand it over.
        launcher.setClassName(app, info.activityInfo.name);
        Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup();
        // Thirty rounds of a 100 ms real sleep and 100 ms of looper time. The sleeps let
        // background threads finish and post back, and the looper runs those posts and delayed
        // main-thread work, about three seconds of each in total.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            AppTestSupport.runFor(100);
        }
        System.out.println("On screen:");
        for (String text : AppTestSupport.visibleTexts()) {
            System.out.println("  " + text);
        }
        // The lowest window by type, normally the activity, sets the bitmap size; every later
        // window, such as a dialog, is drawn over it.
        View base = AppTestSupport.windows().get(0);
        Bitmap shot = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        for (View window : AppTestSupport.windows()) {
            int save = canvas.save();
            // Centring example: a 1080-wide base and a 900-wide dialog shift the dialog right by
            // 90 pixels. restoreToCount undoes the shift before the next window is drawn.
            canvas.translate((base.getWidth() - window.getWidth()) / 2f, (base.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
