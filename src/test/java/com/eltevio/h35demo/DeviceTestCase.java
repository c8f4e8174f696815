package com.eltevio.h35demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.eltevio.scannersdk.scanner.ScannerManager;
import com.eltevio.scannersdk.scanner.SoftwareScanner;
import com.eltevio.scannersdk.scanner.softwarescanner.SoftwareScanner_H35;
import com.eltevio.scannerservice.ScannerServiceStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The device as the app meets it: the model is H-35 and the scanner service stand-in is
 * registered. The SDK's singletons outlive a test inside Robolectric's sandbox, so each test
 * starts them anew, as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestCase {
    protected static final String SERIAL = "H35-0001234567";
    protected Application app;
    protected ScannerServiceStandIn service;

    @Before
    public void startDevice() throws Exception {
        ShadowBuild.setModel("H-35");
        for (Class<?> singleton : new Class<?>[]{ScannerManager.class, SoftwareScanner.class, SoftwareScanner_H35.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        // The user has allowed storage, so no permission dialog stands in front of the screens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = ScannerServiceStandIn.register(app, SERIAL);
    }

    /** Lets the main looper deliver what is due: broadcasts, fragment transactions, posts. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("OPTO_DEMO", Context.MODE_PRIVATE);
    }

    /** The lines of the work file whose name is stored under the given preference key. */
    protected List<String> workFileLines(String key) throws Exception {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), prefs().getString(key, "NULL"));
        return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
    }
}
