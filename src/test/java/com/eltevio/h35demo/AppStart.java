/*
 * Builds MainActivity under Robolectric after setting the model and registering
 * ScannerServiceStandIn. It then idles the main looper and prints the title, every button label
 * and the stored DEVICE_SERIAL. Finally it renders the decor view to a PNG.
 */
package com.eltevio.h35demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eltevio.scannerservice.ScannerServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in its host (Robolectric) as the H-35 does, with the scanner service
 * stand-in registered, and shows the main menu: its title and button labels on the console, and a
 * picture in target/main_menu.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Must come before the activity is built, since ScannerManager checks Build.MODEL when it
        // lists scanners.
        ShadowBuild.setModel("H-35");
        ScannerServiceStandIn.register(RuntimeEnvironment.getApplication(), "H35-0001234567");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup queued on the main looper, so the screen shows what arrived after
        // creation.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        printButtons(activity.getWindow().getDecorView());
        // Prints "(none)" when nothing was stored under DEVICE_SERIAL.
        System.out.println("DEVICE_SERIAL: " + activity.getSharedPreferences("OPTO_DEMO", Context.MODE_PRIVATE)
                .getString("DEVICE_SERIAL", "(none)"));

        View root = activity.getWindow().getDecorView();
        // Setup has already laid out the decor view, so its size sizes the bitmap. The NATIVE
        // graphics mode makes drawing on the Canvas produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; opening the stream throws if
        // target does not exist.
        File picture = new File("target/main_menu.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + picture.getAbsolutePath());
    }

    /**
     * A depth-first walk: a Button's text is printed, each child of a ViewGroup is visited in
     * order, and any other view prints nothing.
     */
    static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
