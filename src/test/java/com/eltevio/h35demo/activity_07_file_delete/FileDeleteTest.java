/*
 * Exercises the work-file delete screen: a file named in preferences is written into the app's
 * documents folder, survives until the confirmation's positive button is pressed, and is then
 * gone. Later presses report that no file exists, both when a name is stored but its file is
 * missing and when no name was stored. Dialogs are read as the latest one Robolectric recorded, so
 * each check applies to the dialog the preceding click opened.
 */
package com.eltevio.h35demo.activity_07_file_delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eltevio.h35demo.DeviceTestCase;
import com.eltevio.h35demo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class FileDeleteTest extends DeviceTestCase {

    @Test
    public void deletesAWorkFileAfterConfirmingAndSaysWhenThereIsNone() throws Exception {
        File dat1 = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "DAT1_4567_20240101120000.csv");
        Files.write(dat1.toPath(), "4567,1234,5\r\n".getBytes());
        // Preferences hold only the file name; the delete works because the screen finds it in the
        // same documents folder written to above.
        prefs().edit().putString("FILE_NAME_01", dat1.getName()).commit();
        Activity_07 activity = Robolectric.buildActivity(Activity_07.class).setup().get();

        activity.findViewById(R.id.btn_01_nyuka).performClick();
        AlertDialog confirm = latestDialog();
        assertEquals("入荷業務ファイルを削除しますか？", message(confirm, R.id.tv_dialog_message));
        assertTrue("nothing is deleted before the user confirms", dat1.exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dat1.exists());
        // The result dialog carries its text in the standard message view, unlike the
        // confirmation, which uses the custom tv_dialog_message view.
        assertEquals("入荷業務ファイルを削除しました", message(latestDialog(), android.R.id.message));

        // A name is stored but its file is gone; no name was ever stored.
        activity.findViewById(R.id.btn_01_nyuka).performClick();
        assertEquals("ファイルがありません", message(latestDialog(), R.id.tv_dialog_message));
        // FILE_NAME_02 was never stored, which covers the no-name case.
        activity.findViewById(R.id.btn_02_syukka).performClick();
        assertEquals("ファイルがありません", message(latestDialog(), R.id.tv_dialog_message));
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog, int id) {
        // Requiring the dialog to be showing stops a dismissed earlier dialog from passing for the
        // new one.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
