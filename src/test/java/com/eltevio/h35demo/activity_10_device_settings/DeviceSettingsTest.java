/*
 * Checks the device-settings screen's FTP settings from start to save. A first start writes a
 * default host, port and path into the inherited preferences. The FTP button opens a dialog filled
 * from those preferences, and its positive button writes the edited fields back. A later start
 * must not overwrite the saved values, and an emptied port field must leave the stored port while
 * the other fields are still saved.
 */
package com.eltevio.h35demo.activity_10_device_settings;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.eltevio.h35demo.DeviceTestCase;
import com.eltevio.h35demo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DeviceSettingsTest extends DeviceTestCase {

    @Test
    public void firstStartStoresDefaultsAndTheFtpDialogEditsAndSavesThem() {
        // setup() takes the activity through its start-up lifecycle, and the defaults must already
        // be in the preferences when it returns.
        Activity_10 activity = Robolectric.buildActivity(Activity_10.class).setup().get();
        assertEquals("files.sample-host.example", prefs().getString("FTP_HOST", null));
        assertEquals(21, prefs().getInt("FTP_PORT", 0));
        assertEquals("Import", prefs().getString("FTP_PATH", null));

        activity.findViewById(R.id.btn_10_ftp).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("files.sample-host.example", edit(dialog, R.id.edit_10_host).getText().toString());
        assertEquals("21", edit(dialog, R.id.edit_10_port).getText().toString());
        // The user name has no default, so the dialog shows it empty; the password field is not
        // checked before it is edited.
        assertEquals("", edit(dialog, R.id.edit_10_user_name).getText().toString());
        assertEquals("Import", edit(dialog, R.id.edit_10_path).getText().toString());

        edit(dialog, R.id.edit_10_host).setText("127.0.0.1");
        edit(dialog, R.id.edit_10_port).setText("2121");
        edit(dialog, R.id.edit_10_user_name).setText("shop");
        edit(dialog, R.id.edit_10_password).setText("secret");
        edit(dialog, R.id.edit_10_path).setText("Upload");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs queued work so that the save has landed before the second start and the
        // checks below read the preferences.
        idle();

        // A second start keeps what was saved rather than storing the defaults again.
        Robolectric.buildActivity(Activity_10.class).setup();
        SharedPreferences prefs = prefs();
        assertEquals("127.0.0.1", prefs.getString("FTP_HOST", null));
        assertEquals(2121, prefs.getInt("FTP_PORT", 0));
        assertEquals("shop", prefs.getString("FTP_USER_NAME", null));
        assertEquals("secret", prefs.getString("FTP_PASSWORD", null));
        assertEquals("Upload", prefs.getString("FTP_PATH", null));

        // An emptied port keeps the stored one, and the other values are still saved.
        activity.findViewById(R.id.btn_10_ftp).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        edit(dialog, R.id.edit_10_port).setText("");
        edit(dialog, R.id.edit_10_path).setText("Export");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The port is still 2121 from the first save while the path changed to Export, so the
        // empty field was skipped without stopping the rest of the save.
        assertEquals(2121, prefs.getInt("FTP_PORT", 0));
        assertEquals("Export", prefs.getString("FTP_PATH", null));
    }

    /**
     * Looks the id up in the dialog's own view tree, because the form fields belong to the dialog
     * and not to the activity.
     */
    private static EditText edit(AlertDialog dialog, int id) {
        return dialog.findViewById(id);
    }
}
