package com.eltevio.h35demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eltevio.scannersdk.scanner.CodeId;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The screens that register records into a work file and page, edit and delete them in a history.
 * Shipping and stocktaking run the same way: first a customer or shelf (the first step), then
 * records, and a history of the first step's records.
 */
public abstract class HistoryScreenTestCase extends DeviceTestCase {
    protected Activity activity;
    String fileKey;
    String rowType;
    boolean hardwareEnter;

    /** Deleting the first step's last record in its history. */
    protected void registersPerFirstStepAndItsHistoryEditsAndDeletes(Class<? extends Activity> screen, int codeId,
                                                                     String fileKey) throws Exception {
        activity = Robolectric.buildActivity(screen).setup().get();
        this.fileKey = fileKey;
        rowType = "," + CodeId.getSymbolName(codeId) + ",";
        idle();

        firstStep("A", codeId);
        assertEquals("A", text(R.id.tv_02_torihikisaki));
        register("A1", "1");
        assertEquals("0001", text(R.id.textViewId));
        assertRows("A1,null,1");
        page(R.id.btn_01_rev); // 戻る: back to the first step
        hardwareEnter = true; // each press of the key acts once
        firstStep("B", codeId);
        register("B1", "2");
        hardwareEnter = false;
        page(R.id.btn_01_rev);
        firstStep("A", codeId);
        register("A2", "3");
        assertRows("A1,null,1", "B1,null,2", "A2,null,3");

        // A's history holds A1 and A2 only, and wraps both ways.
        menu(R.id.history);
        assertShown("A 0000 A1 1");
        page(R.id.btn_01_next);
        assertShown("A 0001 A2 3");
        page(R.id.btn_01_next);
        assertShown("A 0000 A1 1");
        page(R.id.btn_01_rev);
        assertShown("A 0001 A2 3");

        // 訂正 of A2 (the third row of the file) rewrites that row, not B1.
        menu(R.id.edit);
        dialogField(R.id.edit_01_pricecode).setText("A2x");
        dialogField(R.id.edit_01_num).setText("4");
        press(AlertDialog.BUTTON_POSITIVE);
        assertShown("A 0001 A2x 4");
        assertRows("A1,null,1", "B1,null,2", "A2x,null,4");

        // Deleting A's second record (viewOrder 1) threw IndexOutOfBoundsException.
        menu(R.id.delete);
        press(AlertDialog.BUTTON_POSITIVE);
        assertShown("A 0000 A1 1");
        assertRows("A1,null,1", "B1,null,2");

        // A's only record deleted, while B has one: 削除 and 訂正 have nothing to act on.
        menu(R.id.delete);
        press(AlertDialog.BUTTON_POSITIVE);
        assertRows("B1,null,2");
        assertNothingToEditOrDelete();
    }

    /** On an empty history 削除 and 訂正 open no dialog, only the toast. */
    protected void assertNothingToEditOrDelete() {
        for (int item : new int[]{R.id.delete, R.id.edit}) {
            menu(item);
            assertEquals("履歴がありません", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** A hardware Enter, or the scanner's line feed, on the focused field: a key down, then a key up. */
    protected void enterKey() {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
            idle();
        }
    }

    private void enter(EditText field) {
        if (hardwareEnter) enterKey();
        else field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The customer's or shelf's barcode is scanned; the wedge types it and its line feed acts as Enter. */
    private void firstStep(String name, int codeId) {
        service.trigger(name, codeId);
        idle();
        EditText field = activity.findViewById(R.id.edit_02_torihikisaki);
        field.requestFocus();
        field.setText(name);
        enter(field);
        idle();
    }

    /** Price code typed, Enter moves on to the quantity, quantity typed, Enter registers. */
    private void register(String pricecode, String num) {
        EditText code = activity.findViewById(R.id.edit_02_pricecode);
        code.requestFocus();
        code.setText(pricecode);
        enter(code);
        EditText quantity = activity.findViewById(R.id.edit_02_num);
        assertTrue(quantity.isFocused());
        quantity.setText(num);
        enter(quantity);
        idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Chooses an item of the options menu the screen shows now. */
    protected void menu(int id) {
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(id));
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    protected void page(int button) {
        activity.findViewById(button).performClick();
        idle();
    }

    protected void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    protected EditText dialogField(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void assertShown(String firstStepOrderPricecodeNum) {
        assertEquals(firstStepOrderPricecodeNum, text(R.id.tv_02_torihikisaki) + " "
                + text(R.id.tv_01_order) + " " + text(R.id.tv_01_pricecode) + " " + text(R.id.tv_01_num));
    }

    /** Each row holds the first step, its code type and the record. */
    private void assertRows(String... records) throws Exception {
        String[] starts = new String[records.length];
        for (int i = 0; i < records.length; i++) {
            starts[i] = records[i].substring(0, 1) + rowType + records[i] + ",";
        }
        assertRowStarts(fileKey, starts);
    }

    /** Each work-file row starts with the given fields and ends with the date and time. */
    protected void assertRowStarts(String fileKey, String... starts) throws Exception {
        List<String> lines = workFileLines(fileKey);
        assertEquals(lines.toString(), starts.length, lines.size());
        for (int i = 0; i < starts.length; i++) {
            assertTrue(lines.get(i), lines.get(i).matches(Pattern.quote(starts[i]) + "\\d{4}/\\d{2}/\\d{2},\\d{2}:\\d{2}:\\d{2}"));
        }
    }
}
