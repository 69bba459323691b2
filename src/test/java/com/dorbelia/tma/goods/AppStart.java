/*
 * Launches the app's launcher activity under Robolectric, follows each activity it starts until
 * none is pending, then draws the last screen's decor view into a PNG and prints its class and
 * texts. Host.start must run before the launch, and Host.stop sits in finally so the server ends
 * even when a step throws.
 */
package com.dorbelia.tma.goods;

import android.app.Activity;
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

import java.io.FileOutputStream;

/** The start: launches the manifest's launcher under Robolectric against the stand-in server (README: the start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            // Makes the launch intent explicit with the resolved launcher, so the built activity
            // receives the same intent it was resolved from.
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            // Each pass lets pending work settle and takes the next started activity; the loop
            // ends when followed returns null.
            for (Activity next; (next = followed(activity)) != null; ) {
                activity = next;
            }
            View root = activity.getWindow().getDecorView();
            // Math.max keeps each side at least one pixel, since createBitmap rejects a zero size
            // when the view was never laid out.
            Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The buildDir system property picks the output folder, falling back to target.
            try (FileOutputStream out = new FileOutputStream(System.getProperty("buildDir", "target") + "/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + activity.getClass().getName());
            System.out.println("Texts: " + Host.texts(root));
        } finally {
            Host.stop();
        }
    }

    private static Activity followed(Activity activity) {
        Host.settle();
        return Host.next(activity);
    }
}
