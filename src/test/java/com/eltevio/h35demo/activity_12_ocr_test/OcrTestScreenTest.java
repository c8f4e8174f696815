/*
 * Drives the Activity_12 screen through its options menu and the dialogs it opens, and checks what
 * reaches the service each time. The menu items push settings objects to the service. Settings
 * files in the app's documents folder are listed, applied or deleted. A menu-code QR dialog sends
 * a command or puts one back. Reads are shown with their text, alerts and picture. Every test
 * opens the screen through open(), fires reads through the inherited service's trigger(...), and
 * calls idle() after each action so that broadcasts and screen updates land before the assertions.
 */
package com.eltevio.h35demo.activity_12_ocr_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eltevio.h35demo.DeviceTestCase;
import com.eltevio.h35demo.R;
import com.eltevio.scannersdk.scanner.CodeId;
import com.eltevio.scannersdk.scanner.ScannerManager;
import com.eltevio.settings.ScannerSettings;
import com.eltevio.settings.ocr.ExpiryDateOcr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The OCR test screen's settings menu, settings files, QR menu dialog and read display.
 * Legacy graphics on purpose: native graphics has no Linux Arm runtime, and legacy bitmaps keep
 * the decoded image's real size, which is all these reads need.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OcrTestScreenTest extends DeviceTestCase {
    /**
     * The exact decode command that both the hanyou menu item and the OCR汎用.json file must leave
     * in the settings; sharing one constant keeps the two checks in step.
     */
    private static final String HANYOU_COMMAND = "[DPO\r[DPH\rset \"code/ocrg2/ocrg2_1/enable_smart_reading\":true\r"
            + "set\"code/ocrg2/ocrg2_1\":{\"character_list\":[\"ABCDEFGHIJKLMNPQRSTUVWXYZ0123456789#$()*+-/@\\xE5\"]}\r";

    @Test
    public void menuItemsPushDefaultGeneralAndDateSettings() {
        Activity_12 activity = open();

        menu(activity, R.id.hanyou);
        ScannerSettings settings = service.getSettings();
        assertTrue(settings.softwareScanner.h35.decodeImageIsEnable);
        assertEquals(HANYOU_COMMAND, settings.readOption.decodeCommand);

        // Each item starts from defaults, so the date settings drop the general command.
        menu(activity, R.id.hiduke);
        settings = service.getSettings();
        assertTrue(settings.softwareScanner.h35.decodeImageIsEnable);
        assertEquals("", settings.readOption.decodeCommand);
        assertTrue(settings.ocr.expiryDateOcr.enableExpiryDate);
        assertEquals(ExpiryDateOcr.DateFormat.JP, settings.ocr.expiryDateOcr.dateFormat);
        assertEquals(ExpiryDateOcr.OutputFormat.ISO_EXTENSION, settings.ocr.expiryDateOcr.outputFormat);

        menu(activity, R.id.default_settings);
        settings = service.getSettings();
        // default_settings turns decode images and expiry-date reading back off, undoing what the
        // hiduke item set.
        assertFalse(settings.softwareScanner.h35.decodeImageIsEnable);
        assertFalse(settings.ocr.expiryDateOcr.enableExpiryDate);
    }

    @Test
    public void bundledSettingsFilesAreListedAppliedAndDeleted() {
        Activity_12 activity = open();
        // The file checks below look in this app-specific external documents folder, so the screen
        // must keep its settings files here.
        File documents = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        menu(activity, R.id.readFile);
        AlertDialog dialog = latestDialog();
        choose(dialog, "OCR汎用.json");
        // The file is picked from the list first, and the positive button then applies it; the
        // result must match what the hanyou menu item pushed.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ScannerSettings settings = service.getSettings();
        assertTrue(settings.softwareScanner.h35.decodeImageIsEnable);
        assertEquals(HANYOU_COMMAND, settings.readOption.decodeCommand);

        menu(activity, R.id.readFile);
        dialog = latestDialog();
        choose(dialog, "OCR日付.json");
        // The neutral button starts deleting the chosen file and asks for confirmation in a second
        // dialog, which is why the latest dialog is fetched again.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);   // 削除しますか？ → OK
        assertFalse(new File(documents, "OCR日付.json").exists());
        // The other file is left in place, so only the chosen name is deleted.
        assertTrue(new File(documents, "OCR汎用.json").exists());
        // Deleting applies nothing.
        assertEquals(HANYOU_COMMAND, service.getSettings().readOption.decodeCommand);
    }

    @Test
    public void qrMenuDialogSetsOrRestoresTheCommandAndTheScreenStillGetsReads() {
        Activity_12 activity = open();
        // hanyou is pushed first so that a known decode command exists for the QR dialog's Cancel
        // to go back to.
        menu(activity, R.id.hanyou);

        // SET sends the command the menu code holds.
        menu(activity, R.id.readQR);
        // The command "[BCD" reaches the service as soon as the dialog opens, before any code is
        // read.
        assertEquals("[BCD", service.commands);
        AlertDialog dialog = latestDialog();
        TextView shown = dialog.findViewById(R.id.textView_qr_readdata);
        // A menu code read with an image, empty JSON and no exception flags; the dialog's text
        // view must show the command taken from it, [WA2.
        service.trigger("@MENU_OPTO@ZZ@WA2@ZZ@OTPO_UNEM@", CodeId.QR_CODE, image(), "", 0);
        idle();
        assertEquals("[WA2", shown.getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button sends the shown command, and it replaces the service's command
        // string.
        assertEquals("[WA2", service.commands);

        // A code that is no menu code is refused; Cancel restores the previous command.
        menu(activity, R.id.readQR);
        dialog = latestDialog();
        shown = dialog.findViewById(R.id.textView_qr_readdata);
        service.trigger("4901234567894", CodeId.EAN_13, image(), "", 0);
        idle();
        assertEquals(activity.getString(R.string.menu_qr_readdata_disable), shown.getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The commands were [WA2 after the first dialog's OK, yet after Cancel they equal
        // HANYOU_COMMAND, so the value put back is the decode command held in the settings.
        assertEquals(HANYOU_COMMAND, service.commands);

        // Reads made while the dialogs were open did not reach the screen; the dialog's listener is
        // gone and the screen's own one shows a barcode with an image beside the placeholder.
        TextView readData = activity.findViewById(R.id.textViewReadData);
        // Still empty, which shows that neither dialog's reads were passed on to the screen.
        assertEquals("", readData.getText().toString());
        service.trigger("4901234567894", CodeId.EAN_13, image(), "", 0);
        idle();
        assertEquals("4901234567894", readData.getText().toString());
        ImageView picture = activity.findViewById(R.id.imageViewTrimming);
        // The drawable is identified by the resource id it was created from.
        assertEquals(R.drawable.decode_not_ocr_jp, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ocrReadShowsItsOutputAlertsAndTrimmedImage() {
        Activity_12 activity = open();
        menu(activity, R.id.hanyou);

        String json = "{\"read_data\":\"AB\",\"output_data\":\"AB\","
                + "\"ocr_region\":[[2,2],[18,2],[18,18],[2,18],[22,2],[38,2],[38,18],[22,18]],"
                + "\"ocr_match_rate\":[50000,40000]}";
        // Match rates 50000 and 40000 with flags 0x0A must produce the two alert lines checked
        // below. The region holds eight corner points, four for each character of AB.
        service.trigger("AB", CodeId.OCR, image(), json, 0x0A);
        idle();

        assertEquals("AB", ((TextView) activity.findViewById(R.id.textViewReadData)).getText().toString());
        // Each alert line is preceded by a newline, so the text starts with one.
        assertEquals("\n一致率の低い文字があります\n画像が不鮮明です",
                ((TextView) activity.findViewById(R.id.textViewAlert)).getText().toString());
        // The picture shown is the SDK's trimmed image of this read, not the raw frame.
        ScannerManager manager = ScannerManager.getInstance(app);
        // The trimmed bitmap comes from the last read's extra on the SDK scanner object;
        // assertSame checks that the screen shows that very instance rather than an equal copy.
        Bitmap trimmed = manager.getScanner(manager.getScannerInfoList().get(0)).getReadDataExtra().getTrimImageBmp();
        ImageView shown = activity.findViewById(R.id.imageViewTrimming);
        assertSame(trimmed, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    /** A device that lists no software scanner; the menu items that need one do nothing. */
    @Test
    public void menuItemsDoNothingWithoutAScanner() {
        // With the model set to H-30 the scanner list is empty, so the screen has no scanner to
        // act on.
        ShadowBuild.setModel("H-30");
        Activity_12 activity = open();
        for (int item : new int[]{R.id.default_settings, R.id.hanyou, R.id.hiduke, R.id.readQR}) {
            menu(activity, item);
        }
        // No dialog is shown at all, not even the QR one, after the four items are clicked.
        assertNull(ShadowDialog.getLatestDialog());
        menu(activity, R.id.readFile);
        // The file dialog still opens, but OK with nothing chosen leaves the decode command empty.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", service.getSettings().readOption.decodeCommand);
    }

    private Activity_12 open() {
        Activity_12 activity = Robolectric.buildActivity(Activity_12.class).setup().get();
        // Lets work queued during start-up run before the test uses the menu.
        idle();
        return activity;
    }

    private static void menu(Activity_12 activity, int itemId) {
        // clickMenuItem goes through the activity's options-item handling; idle() then lets any
        // broadcasts it sends reach the service.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Picks the named file in the settings-file dialog's list. */
    private static void choose(AlertDialog dialog, String name) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i).toString())) {
                // A null view is enough for the list's click listener here; position and id are
                // both passed as i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test with the missing name when no adapter item's text matches.
        throw new AssertionError(name + " is not listed");
    }

    private static Bitmap image() {
        // The OCR regions used above reach at most x=38 and y=18, so they fit inside this 40×20
        // frame.
        return Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    }
}
