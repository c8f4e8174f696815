/*
 * Drives the main menu screen under Robolectric: the first test checks the action bar title and
 * the serial stored in preferences, then that each listed button starts its screen, that two
 * buttons start nothing and that one starts an activity in another package. The second test counts
 * registered scanner service receivers after repeated pause and resume. Both tests read results
 * from shadows of the activity and application.
 */
package com.eltevio.h35demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eltevio.h35demo.activity_01_nyuka.Activity_01;
import com.eltevio.h35demo.activity_02_syukka.Activity_02;
import com.eltevio.h35demo.activity_03_tanaorosi.Activity_03;
import com.eltevio.h35demo.activity_04_syogo.Activity_04;
import com.eltevio.h35demo.activity_05_code_checker.Activity_05;
import com.eltevio.h35demo.activity_07_file_delete.Activity_07;
import com.eltevio.h35demo.activity_08_ftp_send.Activity_08;
import com.eltevio.h35demo.activity_10_device_settings.Activity_10;
import com.eltevio.h35demo.activity_12_ocr_test.Activity_12;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

public class MainActivityTest extends DeviceTestCase {

    @Test
    public void menuOpensEachScreenAndStoresTheSerial() {
        // setup() takes the activity through create, start and resume, and idle() then drains the
        // main looper so the stored serial is in place before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(activity.getString(R.string.main_manu), activity.getSupportActionBar().getTitle());
        // The serial from the scanner service is kept as its last four characters.
        assertEquals("4567", prefs().getString("DEVICE_SERIAL", null));

        // buttons and screens are parallel arrays, so index i of one must name the screen that
        // index i of the other opens; a screen added to one array needs the same position in the
        // other.
        int[] buttons = {R.id.btn_01_nyuka, R.id.btn_02_syukka, R.id.btn_03_tanaorosi, R.id.btn_04_syogo,
                R.id.btn_05_code_checker, R.id.btn_07_file_delete, R.id.btn_08_ftp_send,
                R.id.btn_10_device_settings, R.id.btn_12_ocr_test};
        Class<?>[] screens = {Activity_01.class, Activity_02.class, Activity_03.class, Activity_04.class,
                Activity_05.class, Activity_07.class, Activity_08.class, Activity_10.class, Activity_12.class};
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is
            // consumed here and cannot shift the next comparison.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // 06 and 09 do nothing; 11 opens the separate settings app by class name.
        activity.findViewById(R.id.btn_06_file_send_receive).performClick();
        activity.findViewById(R.id.btn_09_ftp_receive).performClick();
        // The loop left the queue empty, so null here means neither of the two clicks queued an
        // intent.
        assertNull(shadow.getNextStartedActivity());
        activity.findViewById(R.id.btn_11_read_settings).performClick();
        Intent settingsApp = shadow.getNextStartedActivity();
        // Both the package and the class name are checked because the intent targets an explicit
        // component outside this app.
        assertEquals("com.eltevio.opticonscan", settingsApp.getComponent().getPackageName());
        assertEquals("com.eltevio.opticonscan.MainActivity", settingsApp.getComponent().getClassName());
    }

    /** Coming back to the menu twice leaves one serial receiver, not three. */
    @Test
    public void pauseAndResumeKeepOneSerialReceiver() {
        // setup() plus two pause and resume cycles resumes the screen three times in all.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume().pause().resume();
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Only ScannerServiceReceiver instances count, so other receivers the app registers do
            // not change the total.
            receivers += wrapper.broadcastReceiver instanceof ScannerServiceReceiver ? 1 : 0;
        }
        assertEquals(1, receivers);
    }
}
