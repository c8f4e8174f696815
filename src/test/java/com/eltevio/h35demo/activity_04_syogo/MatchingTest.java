package com.eltevio.h35demo.activity_04_syogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.eltevio.h35demo.DeviceTestCase;
import com.eltevio.h35demo.R;
import com.eltevio.scannersdk.scanner.CodeId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MatchingTest extends DeviceTestCase {
    private static final String A = "4901234567894";
    private static final String B = "4512345678901";

    @Test
    public void matchesInEachModeAndAppendsEachResult() throws Exception {
        Activity_04 activity = Robolectric.buildActivity(Activity_04.class).setup().get();
        idle();

        // 1:1 — the [LF] suffix the screen asks the service for is stripped before comparing.
        assertEquals("照合OK", match(A, A));
        assertEquals("照合NG", match(A, B)); // NG also plays badread through AudioTrack

        // 1:1:1 — the three codes must all agree.
        activity.findViewById(R.id.btn_04_mode).performClick();
        assertEquals("照合OK", match(A, A, A));
        assertEquals("照合NG", match(A, A, B));

        // 1:N — the first code stays the reference for every later read.
        activity.findViewById(R.id.btn_04_mode).performClick();
        assertEquals("照合OK", match(A, A));
        assertEquals("照合NG", match(B));
        assertEquals("照合OK", match(A));

        List<String> rows = new ArrayList<>();
        for (String line : workFileLines("FILE_NAME_04")) {
            rows.add(line.replaceFirst(",\\d{4}/\\d{2}/\\d{2},\\d{2}:\\d{2}:\\d{2}$", ""));
        }
        assertEquals(List.of(
                "0000," + A + ",EAN-13," + A + ",EAN-13,OK",
                "0000," + A + ",EAN-13," + B + ",EAN-13,NG",
                "0000," + A + ",EAN-13," + A + ",EAN-13," + A + ",EAN-13,OK",
                "0000," + A + ",EAN-13," + A + ",EAN-13," + B + ",EAN-13,NG",
                "0000," + A + ",EAN-13," + A + ",EAN-13,OK",
                "0000," + A + ",EAN-13," + B + ",EAN-13,NG",
                "0000," + A + ",EAN-13," + A + ",EAN-13,OK"), rows);

        // The result dialogs close by themselves (OK after 1 s, NG after 2 s).
        Dialog last = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(last.isShowing());
    }

    /** Reads the codes in turn and returns the text of the result dialog the last one showed. */
    private String match(String... codes) {
        for (String code : codes) {
            service.trigger(code, CodeId.EAN_13);
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_dialog_okng)).getText().toString();
    }
}
