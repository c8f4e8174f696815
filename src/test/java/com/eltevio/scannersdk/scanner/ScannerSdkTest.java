/*
 * Exercises the scanner SDK from the app side through its real classes. It covers Activity_05's
 * connection across pause and resume, how listeners receive events and which one is removed, and
 * settings passed through an Intent parcel and a settings file. It also covers scanner discovery
 * by device model, scan, command and settings calls reaching the service, the system-info request,
 * and the OCR JSON and marker-angle helpers. Tests take the H-35 scanner from ScannerManager, fire
 * reads or timeouts through the inherited service, and call idle() after each step so that
 * broadcasts arrive before the assertions. Settings are compared as Gson JSON text, which checks
 * every serialised field at once.
 */
package com.eltevio.scannersdk.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.eltevio.h35demo.DeviceTestCase;
import com.eltevio.h35demo.R;
import com.eltevio.h35demo.activity_05_code_checker.Activity_05;
import com.eltevio.scannersdk.scanner.softwarescanner.SystemInfo;
import com.eltevio.settings.ScannerSettings;
import com.eltevio.settings.ocr.ExpiryDateOcr;
import com.eltevio.settings.softwarescanner.H35;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The scanner connection through the SDK's real classes and the scanner service stand-in. */
public class ScannerSdkTest extends DeviceTestCase {

    @Test
    public void screenIsConnectedAndGetsReadsOnlyWhileResumed() {
        // (That the screen pushes its own settings on connect is CodeCheckerTest's part.)
        ActivityController<Activity_05> controller = Robolectric.buildActivity(Activity_05.class).setup();
        idle();
        Scanner scanner = h35Scanner();
        // The connection is only complete after idle(), as the listener test shows with init().
        assertTrue(scanner.isConnected());

        TextView data = controller.get().findViewById(R.id.tv_05_code_data);
        service.trigger("4901234567894", CodeId.EAN_13);
        idle();
        assertEquals("4901234567894", data.getText().toString());

        controller.pause();
        // Pause disconnects at once, without idle(), so the LATE read that follows is never shown.
        assertFalse(scanner.isConnected());
        service.trigger("LATE", CodeId.CODE_39);
        idle();
        assertEquals("4901234567894", data.getText().toString());

        // Resuming initialises the scanner again and the screen gets reads again.
        controller.resume();
        idle();
        assertTrue(scanner.isConnected());
        service.trigger("AGAIN", CodeId.CODE_39);
        idle();
        assertEquals("AGAIN", data.getText().toString());
    }

    @Test
    public void everyListenerGetsEachEventAndTheLastAddedIsRemovedFirst() {
        // The scanner is not initialised yet; both listeners are added first so that each of them
        // sees the connect event.
        Scanner scanner = h35Scanner();
        Events first = new Events();
        Events second = new Events();
        scanner.addBarcodeEventListener(first);
        scanner.addBarcodeEventListener(second);

        scanner.init();
        // init() connects asynchronously, and the scanner reports no connection until the queued
        // work runs.
        assertFalse(scanner.isConnected());
        idle();
        assertTrue(scanner.isConnected());
        service.trigger("4901234567894", CodeId.EAN_13);
        service.timeout();
        idle();
        List<String> both = Arrays.asList("connect", "read 4901234567894 EAN-13", "timeout");
        assertEquals(both, first.log);
        assertEquals(both, second.log);

        // Removes only the listener added last, second, and returns true; first stays registered
        // and gets the ABC read.
        assertTrue(scanner.removeBarcodeEventListener());
        service.trigger("ABC", CodeId.CODE_39);
        idle();
        assertEquals(both, second.log);

        scanner.deinit();
        assertFalse(scanner.isConnected());
        service.trigger("AFTER", CodeId.CODE_39);
        service.timeout();
        idle();
        // deinit() reports disconnect to the remaining listener. The AFTER read and the timeout
        // that follow are not logged, so nothing reaches the listener once the scanner is
        // deinitialised.
        assertEquals(Arrays.asList("connect", "read 4901234567894 EAN-13", "timeout", "read ABC Code39", "disconnect"),
                first.log);
    }

    @Test
    public void settingsTravelThroughAnIntentAndASettingsFile() {
        ScannerSettings settings = new ScannerSettings();
        settings.readOption.decodeCommand = "[DPO\rset \"code/ocrg2/ocrg2_1/enable_smart_reading\":true\r";
        settings.format.suffix = "[LF]";
        settings.softwareScanner.h35.decodeImageIsEnable = true;
        settings.softwareScanner.h35.keyEventType = H35.KeyEventType.INPUT_METHOD_SERVICE;
        settings.softwareScanner.h35.wedge.intentAction = "com.eltevio.decode.action";
        settings.ocr.expiryDateOcr.dateFormat = ExpiryDateOcr.DateFormat.JP;
        settings.ocr.expiryDateOcr.outputFormat = ExpiryDateOcr.OutputFormat.ISO_EXTENSION;

        Parcel parcel = Parcel.obtain();
        // Writing the whole Intent to a Parcel and reading it back sends the settings through
        // their Parcelable code, as a broadcast between processes would.
        new Intent("X").putExtra("settings", settings).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras need the class loader that knows ScannerSettings to rebuild it from the
        // parcel.
        received.setExtrasClassLoader(ScannerSettings.class.getClassLoader());
        assertEquals(json(settings), json(received.getParcelableExtra("settings")));

        Scanner scanner = h35Scanner();
        scanner.init();
        idle();
        String file = new File(app.getFilesDir(), "settings.json").getPath();
        // The file sits in the app's private files folder; saving it must report true.
        assertTrue(scanner.saveFileSettings(file, settings));
        assertEquals(json(new ScannerSettings()), json(service.getSettings()));   // saving applies nothing
        // readFileSettings returns the parsed settings at once and also pushes them to the
        // service, which holds them only after idle().
        assertEquals(json(settings), json(scanner.readFileSettings(file)));
        idle();
        assertEquals(json(settings), json(service.getSettings()));
        assertEquals(json(settings), json(scanner.getSettings()));

        // A missing file gives null and leaves the settings as they are.
        assertNull(scanner.readFileSettings(file + ".missing"));
        // A failed read leaves the scanner's current settings as they were.
        assertEquals(json(settings), json(scanner.getSettings()));
    }

    @Test
    public void onlyTheH35IsOfferedASoftwareScanner() {
        List<ScannerInfo> infos = ScannerManager.getInstance(app).getScannerInfoList();
        assertEquals(1, infos.size());
        assertEquals("H-35", infos.get(0).getName());
        assertEquals(ScannerType.SOFTWARE_SCANNER, infos.get(0).getType());
        // The single entry is named H-35, has the software type, and maps to a SoftwareScanner.
        assertTrue(ScannerManager.getInstance(app).getScanner(infos.get(0)) instanceof SoftwareScanner);

        ShadowBuild.setModel("X");
        // Any model other than H-35 gives an empty list; X is just a name that does not match.
        assertEquals(Collections.emptyList(), ScannerManager.getInstance(app).getScannerInfoList());
        // A screen on another model has no scanner and still opens and closes.
        Robolectric.buildActivity(Activity_05.class).setup().pause().stop().destroy();
    }

    @Test
    public void scannerCallsAndSystemInfoReachTheService() {
        Scanner scanner = h35Scanner();
        scanner.init();
        idle();

        scanner.startScan();
        idle();
        assertTrue(service.scanning);
        scanner.stopScan();
        idle();
        assertFalse(service.scanning);

        scanner.sendCommand("[BCD");
        idle();
        // sendCommand replaces the service's command string with exactly what was passed.
        assertEquals("[BCD", service.commands);

        ScannerSettings settings = scanner.getSettings();
        settings.readOption.decodeCommand = "[DPO";
        // The settings taken from the scanner are changed and sent back, and only the decode
        // command differs from the defaults.
        scanner.setSettings(settings);
        idle();
        assertEquals("[DPO", service.getSettings().readOption.decodeCommand);
        scanner.setDefaultSettings();
        idle();
        assertEquals(json(new ScannerSettings()), json(service.getSettings()));
        // setDefaultSettings resets both the service's settings and the scanner's own copy to a
        // fresh ScannerSettings.
        assertEquals(json(new ScannerSettings()), json(scanner.getSettings()));

        SystemInfo info = new SystemInfo(app);
        // Constructing SystemInfo sends the request; the answer arrives during idle() and sets
        // isGettable and phoneSerial.
        idle();
        assertTrue(info.isGettable);
        assertEquals(SERIAL, info.phoneSerial);
        // One answer per request: a later broadcast of the action no longer reaches it.
        app.sendBroadcast(new Intent("com.eltevio.scannerservice.SEND_SYSTEM_INFO").putExtra("KEY_PHONE_SERIAL", "OTHER"));
        idle();
        // Still SERIAL and not OTHER, so the object takes no further broadcasts after its first
        // answer.
        assertEquals(SERIAL, info.phoneSerial);
    }

    @Test
    public void ocrJsonWithoutOptionalKeysAndUpsideDownMarkers() {
        // Without ocr_match_rate the date data that follows is still read.
        JsonParseData parsed = new JsonParseData("{\"read_data\":\"2612\",\"output_data\":\"2612\","
                + "\"ocr_region\":[[0,0],[4,0],[4,4],[0,4]],\"date_order\":[\"YM\"],\"output_date_data\":[\"2026/12\"]}");
        assertEquals("2026/12", parsed.outputData);
        // outputData is 2026/12 from output_date_data rather than 2612 from output_data, and the
        // one four-point region gives one character box.
        assertEquals(1, parsed.charPoints.length);

        // Text naming ocr_region that does not parse gives no character corners instead of a crash.
        ReadDataExtra extra = new ReadDataExtra(new int[4], new int[4], 0, "]Z0", 0, null, "{\"ocr_region\":", 0);
        assertEquals(0, extra.getSymbolAreaOneChar().size());

        // A marker nearly upside down: its edges point at +174 and -174 degrees, so it is turned by 180.
        float angle = ImageTrimmer.calcSquareAngle(new int[]{10, 0, 0, 10}, new int[]{0, 1, 9, 10});
        // abs() accepts either +180 or -180, with a tolerance of 0.01.
        assertEquals(180, Math.abs(angle), 0.01);
    }

    private Scanner h35Scanner() {
        ScannerManager manager = ScannerManager.getInstance(app);
        // get(0) relies on the H-35 list holding exactly one entry; on a model with an empty list
        // it would throw.
        return manager.getScanner(manager.getScannerInfoList().get(0));
    }

    private static String json(ScannerSettings settings) {
        // The JSON text of the settings serves as their equality in every comparison here.
        return new Gson().toJson(settings);
    }

    /** A plain listener that only overrides what it records. */
    private static class Events implements BarcodeEventListener {
        /**
         * Events are added in arrival order, and tests compare the whole list.
         */
        final List<String> log = new ArrayList<>();

        @Override
        public void onConnect() {
            log.add("connect");
        }

        @Override
        public void onDisconnect() {
            log.add("disconnect");
        }

        @Override
        public void onTimeout() {
            log.add("timeout");
        }

        @Override
        public void onReadData(ReadData readData) {
            // Records the text with CodeId's symbol name, for example "read 4901234567894 EAN-13".
            log.add("read " + readData.getText() + " " + CodeId.getSymbolName(readData.getCodeID()));
        }
    }
}
