/*
 * Checks that opening the code checker replaces the scanner service settings another screen left
 * behind, then that a scan shows its symbology name, digit count and data. The service settings
 * are shared by all screens, so the matching screen is opened first to leave a line-feed suffix
 * for the code checker to clear.
 */
package com.eltevio.h35demo.activity_05_code_checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.eltevio.h35demo.DeviceTestCase;
import com.eltevio.h35demo.R;
import com.eltevio.h35demo.activity_04_syogo.Activity_04;
import com.eltevio.scannersdk.scanner.CodeId;
import com.eltevio.settings.ScannerSettings;
import com.eltevio.settings.softwarescanner.H35;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CodeCheckerTest extends DeviceTestCase {

    @Test
    public void connectPushesTheScreensSettingsAndAReadShowsNameDigitsAndText() {
        // Code matching was used before: it left the service appending a line feed to each read.
        Robolectric.buildActivity(Activity_04.class).setup().pause().stop();
        idle();
        assertEquals("[LF]", service.getSettings().format.suffix);

        Activity_05 activity = Robolectric.buildActivity(Activity_05.class).setup().get();
        idle();
        ScannerSettings settings = service.getSettings();
        // An empty suffix here proves the code checker pushed its own settings during setup rather
        // than inheriting the matching screen's.
        assertEquals("", settings.format.suffix);
        assertEquals(H35.KeyEventType.INPUT_METHOD_SERVICE, settings.softwareScanner.h35.keyEventType);
        assertTrue(settings.softwareScanner.h35.wedge.intentIsEnable);
        assertEquals("com.eltevio.decode.action", settings.softwareScanner.h35.wedge.intentAction);
        assertEquals("com.eltevio.decode.barcode_data", settings.softwareScanner.h35.wedge.intentBarcodeData);

        service.trigger("4901234567894", CodeId.EAN_13);
        idle();
        assertEquals(CodeId.getSymbolName(CodeId.EAN_13), text(activity, R.id.tv_05_code_type));
        // The digit count is the length of the data: the EAN-13 value has 13 characters.
        assertEquals("13", text(activity, R.id.tv_05_code_digit));
        assertEquals("4901234567894", text(activity, R.id.tv_05_code_data));
    }

    private static String text(Activity_05 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
