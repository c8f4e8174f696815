package com.eltevio.h35demo.activity_01_nyuka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.eltevio.h35demo.HistoryScreenTestCase;
import com.eltevio.h35demo.R;
import com.eltevio.scannersdk.scanner.CodeId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** Receiving (入荷) into the DAT1 work file, with its history. */
public class ReceivingTest extends HistoryScreenTestCase {

    @Test
    public void registersRecordsAndPagesEditsAndDeletesThemInTheHistory() throws Exception {
        prefs().edit().putString("DEVICE_SERIAL", "4567").commit(); // as the main menu left it
        open();

        // A scanned EAN-13: the service reports its symbology, the wedge types it with a line feed.
        service.trigger("4901234567894", CodeId.EAN_13);
        idle();
        type(R.id.edit_01_pricecode, "4901234567894");
        type(R.id.edit_01_num, "3");
        assertTrue(prefs().getString("FILE_NAME_01", "").matches("DAT1_4567_\\d{14}\\.csv"));
        assertRows("H-35,4901234567894,EAN-13,3,");
        assertEquals("0001", text(R.id.textViewId));
        assertEquals("", text(R.id.edit_01_pricecode));

        // Typed by hand and registered with 登録; the row keeps the last scan's symbology.
        field(R.id.edit_01_pricecode).requestFocus();
        field(R.id.edit_01_pricecode).setText("111");
        field(R.id.edit_01_num).requestFocus();
        field(R.id.edit_01_num).setText("5");
        activity.findViewById(R.id.btn_01_next).performClick();
        idle();
        assertRows("H-35,4901234567894,EAN-13,3,", "H-35,111,EAN-13,5,");

        menu(R.id.history);
        assertShown("0000", "4901234567894", "3");
        page(R.id.btn_01_next);
        assertShown("0001", "111", "5");
        page(R.id.btn_01_next); // past the last: wraps to the first
        assertShown("0000", "4901234567894", "3");
        page(R.id.btn_01_rev); // before the first: wraps to the last
        assertShown("0001", "111", "5");

        // 訂正 with a field emptied changes nothing; with both filled it rewrites the record.
        menu(R.id.edit);
        dialogField(R.id.edit_01_num).setText("");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("データを入力してください", ShadowToast.getTextOfLatestToast());
        assertRows("H-35,4901234567894,EAN-13,3,", "H-35,111,EAN-13,5,");
        menu(R.id.edit);
        assertEquals("111", dialogField(R.id.edit_01_pricecode).getText().toString());
        dialogField(R.id.edit_01_pricecode).setText("222");
        dialogField(R.id.edit_01_num).setText("7");
        press(AlertDialog.BUTTON_POSITIVE);
        assertShown("0001", "222", "7");
        assertRows("H-35,4901234567894,EAN-13,3,", "H-35,222,EAN-13,7,");

        // 削除 of the last record: the history wraps to the first one.
        menu(R.id.delete);
        press(AlertDialog.BUTTON_POSITIVE);
        assertShown("0000", "4901234567894", "3");
        assertRows("H-35,4901234567894,EAN-13,3,");

        // Once the only record is deleted, 削除 and 訂正 have nothing to act on.
        menu(R.id.delete);
        press(AlertDialog.BUTTON_POSITIVE);
        assertRows();
        assertNothingToEditOrDelete();
    }

    /** A hardware Enter (or the scanner's line feed) acts once per press. */
    @Test
    public void theEnterKeyMovesOnAndRegistersOncePerPress() throws Exception {
        open();
        field(R.id.edit_01_pricecode).requestFocus();
        field(R.id.edit_01_pricecode).setText("111");
        enterKey();
        assertTrue(field(R.id.edit_01_num).isFocused());
        field(R.id.edit_01_num).setText("5");
        enterKey();
        assertTrue(field(R.id.edit_01_pricecode).isFocused());
        assertRows("H-35,111,null,5,");
    }

    @Test
    public void anEmptyFieldGivesAToastAndSavesNothing() throws Exception {
        open();
        activity.findViewById(R.id.btn_01_next).performClick();
        assertEquals("商品コードを入力してください", ShadowToast.getTextOfLatestToast());
        field(R.id.edit_01_pricecode).requestFocus();
        field(R.id.edit_01_pricecode).setText("111");
        field(R.id.edit_01_num).requestFocus();
        field(R.id.edit_01_num).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("数量を入力してください", ShadowToast.getTextOfLatestToast());
        assertEquals(0, workFileLines("FILE_NAME_01").size());
    }

    private void open() {
        activity = Robolectric.buildActivity(Activity_01.class).setup().get();
        idle();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /** The user focuses the field, types (or the wedge does) and presses Enter. */
    private void type(int id, String text) {
        EditText edit = field(id);
        edit.requestFocus();
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private void assertShown(String order, String pricecode, String num) {
        assertEquals(order + " " + pricecode + " " + num,
                text(R.id.tv_01_order) + " " + text(R.id.tv_01_pricecode) + " " + text(R.id.tv_01_num));
    }

    private void assertRows(String... starts) throws Exception {
        assertRowStarts("FILE_NAME_01", starts);
    }
}
