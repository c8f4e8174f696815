/*
 * Runs the shipping-entry screen, which moves through three fragments in one FrameLayout: a
 * customer entry, a shipping entry that appends records, and a history view that browses, edits or
 * deletes the records of the chosen customer. Three boolean flags record which fragment is
 * showing, and the shared back and next buttons, the back key and the options menu all branch on
 * them. Records live in a Csv_02_manager whose dataList is saved after every change. The history
 * view reads that list through dataListPick and dataListPickOrder, which map a position among the
 * customer's records to an index in dataList. A software scanner, when one exists, supplies the
 * symbology names stored with each record.
 */
package com.eltevio.h35demo.activity_02_syukka;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.eltevio.h35demo.R;
import com.eltevio.scannersdk.scanner.BarcodeEventListener;
import com.eltevio.scannersdk.scanner.CodeId;
import com.eltevio.scannersdk.scanner.ReadData;
import com.eltevio.scannersdk.scanner.Scanner;
import com.eltevio.scannersdk.scanner.ScannerInfo;
import com.eltevio.scannersdk.scanner.ScannerManager;
import com.eltevio.scannersdk.scanner.ScannerType;
import com.eltevio.settings.ScannerSettings;
import com.eltevio.settings.softwarescanner.H35;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements the three fragments' callback interfaces, so they can report enter keys and their own
 * creation back here, and the scanner's listener interface for decode and connection events.
 */
public class Activity_02 extends AppCompatActivity implements BarcodeEventListener ,
        Fragment_02_torihikisaki.OnClickListener,
        Fragment_02_syukka.OnClickListener,
        Fragment_02_rireki.OnFragment_01_edit_Listener{

    /**
     * First scanner of software type reported by the manager; it stays null when there is none,
     * and onResume and onPause then skip every scanner call.
     */
    Scanner scanner;
    ScannerManager scannerManager;
    /**
     * Holds the latest edit or delete dialog, so that onPause can cancel it.
     */
    AlertDialog alertDialog;

    /* ----- text ----- */
    String codeType;
    /**
     * Symbology names from the latest scans: codeTypeTorihikisaki from a scan on the customer
     * screen, codeType from an EAN or UPC scan elsewhere. Both are null until such a scan, and
     * both are copied into each new record.
     */
    String codeTypeTorihikisaki;

    /* ----- button ----- */
    Button btn_02_rev;
    Button btn_02_next;

    /* ----- fragment ----- */
    Fragment_02_torihikisaki fragment_02_torihikisaki;
    Fragment_02_syukka fragment_02_syukka;
    Fragment_02_rireki fragment_02_rireki;
    FragmentTransaction transaction;

    /* ----- flag ----- */
    boolean showingFragmentTorihikisaki = false;
    /**
     * After any show method exactly one of these three flags is true; all three false means no
     * fragment has been added yet, which is how the show methods choose add over replace.
     */
    boolean showingFragmentSyukka = false;
    boolean showingFragmentRireki = false;

    /* ----- util ----- */
    FrameLayout frameLayout;
    /**
     * Zero-based position of the shown record among the chosen customer's records; the history
     * buttons wrap it around at both ends.
     */
    int viewOrder = 0;
    int viewPickListOrder = 0;
    /**
     * Customer typed on the first screen and kept while moving on; it tags each new record and
     * selects which records the history shows.
     */
    String torihikisaki = "";

    Csv_02_manager csv_02_manager;
    /**
     * Menu last passed to onCreateOptionsMenu, kept so the show methods can rebuild its items
     * whenever the screen changes.
     */
    Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Items from the previous screen are removed before inflating, because the show methods
        // also call this directly on the same menu.
        if (menu.hasVisibleItems()) {
            menu.clear();
        }

        // The customer screen gets no items, while the shipping and history screens each inflate
        // their own menu resource.
        if (showingFragmentTorihikisaki) {
            // nothing
        } else if (showingFragmentSyukka) {
            getMenuInflater().inflate(R.menu.activity_01_nyuka_menu, menu);
        } else if (showingFragmentRireki) {
            getMenuInflater().inflate(R.menu.activity_01_rireki_menu, menu);
        }
        this.menu = menu;

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        /* 描画されているFragmentによって処理を変えることができる */
        switch (item.getItemId()) {
            // The action bar's up arrow behaves exactly like the back key.
            case android.R.id.home:
                onPressHome();
                return true;

            case R.id.history:
                // History always opens on the customer's first record.
                viewOrder = 0;
                showFragmentRireki();
                return true;

            case R.id.edit:
                /* 履歴画面編集ボタン */
                // A customer without records has none to edit or delete: only the toast appears.
                if (csv_02_manager.dataListPick.size() == 0) {
                    Toast.makeText(getApplicationContext(), "履歴がありません", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // The dialog starts with the code and quantity shown in the history fragment,
                // which belong to the record at viewOrder.
                AlertDialog.Builder alertDialogBuilder_editViewPickHistory = new AlertDialog.Builder(this);
                LayoutInflater layoutInflater_editViewPickHistory = Activity_02.this.getLayoutInflater();
                View dialogView_editViewPickHistory = layoutInflater_editViewPickHistory.inflate(R.layout.dialog_rireki_edit, null, false);

                TextView tv_dialog_rireki_edit_title = dialogView_editViewPickHistory.findViewById(R.id.tv_dialog_rireki_edit_title);
                TextView tv_dialog_rireki_edit_title_order = dialogView_editViewPickHistory.findViewById(R.id.tv_dialog_rireki_edit_title_order);
                tv_dialog_rireki_edit_title.setText("出荷 履歴 訂正");
                tv_dialog_rireki_edit_title_order.setText(fragment_02_rireki.tv01_order.getText());

                EditText edit01_pricecode = dialogView_editViewPickHistory.findViewById(R.id.edit_01_pricecode);
                EditText edit01_num = dialogView_editViewPickHistory.findViewById(R.id.edit_01_num);
                edit01_pricecode.setText(fragment_02_rireki.tv01_pricecode.getText());
                edit01_num.setText(fragment_02_rireki.tv01_num.getText());

                Button btn01_code_clear = dialogView_editViewPickHistory.findViewById(R.id.btn_01_pricecode_clear);
                btn01_code_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edit01_pricecode.setText("");
                        edit01_pricecode.requestFocus();
                    }
                });

                Button btn01_num_clear = dialogView_editViewPickHistory.findViewById(R.id.btn_01_num_clear);
                btn01_num_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        edit01_num.setText("");
                        edit01_num.requestFocus();
                    }
                });

                alertDialogBuilder_editViewPickHistory.setPositiveButton("訂正", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If either field is empty, only a toast appears and the record is
                        // unchanged; the dialog still closes.
                        if (edit01_pricecode.getText().toString().equals("") || edit01_num.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "データを入力してください", Toast.LENGTH_SHORT).show();
                        } else {
                            // dataListPickOrder turns the position among the customer's records
                            // into a dataList index, so the change lands on the stored record.
                            // onCreate_fragment then redraws it before the file is saved.
                            csv_02_manager.dataList.get(csv_02_manager.dataListPickOrder.get(viewOrder)).pricecode = edit01_pricecode.getText().toString();
                            csv_02_manager.dataList.get(csv_02_manager.dataListPickOrder.get(viewOrder)).num = edit01_num.getText().toString();
                            onCreate_fragment();
                            csv_02_manager.saveFile();
                        }
                    }
                });

                alertDialogBuilder_editViewPickHistory.setNegativeButton("キャンセル", null);
                alertDialogBuilder_editViewPickHistory.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {}
                });

                alertDialogBuilder_editViewPickHistory.setView(dialogView_editViewPickHistory);
                alertDialog = alertDialogBuilder_editViewPickHistory.create();
                alertDialog.show();
                return true;

            case R.id.delete:
                /* 削除ボタン */
                if (csv_02_manager.dataListPick.size() == 0) {
                    Toast.makeText(getApplicationContext(), "履歴がありません", Toast.LENGTH_SHORT).show();
                    return true;
                }
                AlertDialog.Builder alertDialogBuilder_deleteViewPickHistory = new AlertDialog.Builder(this);
                LayoutInflater layoutInflater_deleteViewPickHistory = Activity_02.this.getLayoutInflater();
                View dialogView_deleteViewPickHistory = layoutInflater_deleteViewPickHistory.inflate(R.layout.dialog_rireki_delete, null, false);

                TextView tv_dialog_rireki_delete_title = dialogView_deleteViewPickHistory.findViewById(R.id.tv_dialog_rireki_edit_title);
                TextView tv_dialog_rireki_delete_title_order = dialogView_deleteViewPickHistory.findViewById(R.id.tv_dialog_rireki_edit_title_order);
                tv_dialog_rireki_delete_title.setText("出荷 履歴 データ削除");
                tv_dialog_rireki_delete_title_order.setText(fragment_02_rireki.tv01_order.getText());

                TextView tv01_pricecode = dialogView_deleteViewPickHistory.findViewById(R.id.tv_01_pricecode);
                TextView tv01_num = dialogView_deleteViewPickHistory.findViewById(R.id.tv_01_num);
                tv01_pricecode.setText(fragment_02_rireki.tv01_pricecode.getText());
                tv01_num.setText(fragment_02_rireki.tv01_num.getText());

                alertDialogBuilder_deleteViewPickHistory.setPositiveButton("削除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both removals pass an int, so they remove by position: first the record
                        // from dataList, then its entry from the position map.
                        int deleteId = csv_02_manager.dataListPickOrder.get(viewOrder);
                        csv_02_manager.dataList.remove(deleteId);
                        csv_02_manager.dataListPickOrder.remove(viewOrder);
                        // onCreate_fragment filters again and then clamps viewOrder; for example,
                        // with 2 records left and viewOrder at 2, it wraps to 0.
                        onCreate_fragment();
                        csv_02_manager.saveFile();
                    }
                });

                alertDialogBuilder_deleteViewPickHistory.setNegativeButton("キャンセル", null);
                alertDialogBuilder_deleteViewPickHistory.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                alertDialogBuilder_deleteViewPickHistory.setView(dialogView_deleteViewPickHistory);
                alertDialog = alertDialogBuilder_deleteViewPickHistory.create();
                alertDialog.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen is built anew below, so the fragments saved when the activity is recreated (a
        // rotation) are not restored as well: they would lie under the new one and call back into it.
        super.onCreate(null);
        setContentView(R.layout.activity_01);

        // Only the first scanner of software type is taken; the loop stops there.
        scannerManager = ScannerManager.getInstance(Activity_02.this);
        for (ScannerInfo scannerInfo : scannerManager.getScannerInfoList()) {
            if (scannerInfo.getType() == ScannerType.SOFTWARE_SCANNER) {
                scanner = scannerManager.getScanner(scannerInfo);
                break;
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.activity_02_syukka));
        }

        /* Activity要素 */
        frameLayout = findViewById(R.id.frameLayout);

        // The layout's btn_01 buttons serve as this screen's back and next buttons, and each show
        // method relabels them for its fragment.
        btn_02_rev = findViewById(R.id.btn_01_rev);
        btn_02_next = findViewById(R.id.btn_01_next);
        btn_02_rev.setOnClickListener(onClickListener_btn_01_rev);
        btn_02_next.setOnClickListener(onClickListener_btn_01_next);

        /* Function */
        csv_02_manager = new Csv_02_manager(getApplicationContext());

        /* onCreate Fragment */
        showFragmentTorihikisaki();
    }

    @Override
    protected void onResume() {

        // The listener is added before init and removed only after deinit, so it stays registered
        // for as long as the scanner is initialised.
        if(scanner != null) {
            scanner.addBarcodeEventListener(Activity_02.this);
            scanner.init();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {

        // An open edit or delete dialog is cancelled, so its buttons can no longer act on a record
        // once the activity pauses.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }

        if(scanner != null) {
            scanner.deinit();
            scanner.removeBarcodeEventListener();
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {

        onPressHome();
    }

    /**
     * Goes back one screen: from history to shipping entry, from shipping entry to customer entry,
     * and from customer entry out of the activity.
     */
    void onPressHome() {
        if (showingFragmentTorihikisaki) {
            finish();
        } else if (showingFragmentSyukka) {
            showFragmentTorihikisaki();
        } else if(showingFragmentRireki) {
            showFragmentSyukka();
        }
    }

    /**
     * Always creates a new fragment, which is added when nothing is showing yet and otherwise
     * replaces the current one. The flags are updated only after that choice, because the choice
     * reads their old values.
     */
    void showFragmentTorihikisaki() {

        btn_02_rev.setText("戻る");
        btn_02_next.setText("進む");

        fragment_02_torihikisaki = new Fragment_02_torihikisaki();
        transaction = getSupportFragmentManager().beginTransaction();

        if ( (!showingFragmentTorihikisaki) && (!showingFragmentSyukka) && (!showingFragmentRireki)) {
            transaction.add(R.id.frameLayout, fragment_02_torihikisaki);
        } else {
            transaction.replace(R.id.frameLayout, fragment_02_torihikisaki);
        }

        transaction.commit();

        showingFragmentTorihikisaki = true;
        showingFragmentSyukka = false;
        showingFragmentRireki = false;

        if (menu != null) {
            onCreateOptionsMenu(menu);
        }

        // requireNonNull throws if the activity has no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Same pattern as showFragmentTorihikisaki, with the next button relabelled for registering a
     * record.
     */
    void showFragmentSyukka() {

        btn_02_rev.setText("戻る");
        btn_02_next.setText("登録");

        fragment_02_syukka = new Fragment_02_syukka();
        transaction = getSupportFragmentManager().beginTransaction();

        if ( (!showingFragmentTorihikisaki) && (!showingFragmentSyukka) && (!showingFragmentRireki)) {
            transaction.add(R.id.frameLayout, fragment_02_syukka);
        } else {
            transaction.replace(R.id.frameLayout, fragment_02_syukka);
        }

        transaction.commit();

        showingFragmentTorihikisaki = false;
        showingFragmentSyukka = true;
        showingFragmentRireki = false;

        if (menu != null) {
            onCreateOptionsMenu(menu);
        }

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The history item exists only in menus inflated once the shipping or history screen is
     * showing, so a fragment is always present and replace suffices.
     */
    void showFragmentRireki() {

        btn_02_rev.setText("前へ");
        btn_02_next.setText("次へ");

        fragment_02_rireki = new Fragment_02_rireki();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, fragment_02_rireki);
        transaction.commit();

        showingFragmentTorihikisaki = false;
        showingFragmentSyukka = false;
        showingFragmentRireki = true;

        if (menu != null) {
            onCreateOptionsMenu(menu);
        }

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    /**
     * On history, the back button steps to the previous record and wraps from the first to the
     * last: with 3 records, position 0 becomes 2.
     */
    View.OnClickListener onClickListener_btn_01_rev = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (showingFragmentTorihikisaki) {
                finish();

            } else if (showingFragmentSyukka) {
                showFragmentTorihikisaki();

            } else if (showingFragmentRireki) {
                viewOrder--;

                if (viewOrder < 0) {
                    viewOrder = csv_02_manager.dataListPick.size() - 1;
                }

                onCreate_fragment();
            }

        }
    };

    /**
     * The next button moves from customer to shipping entry, registers a record on the shipping
     * screen, and steps forward on history.
     */
    View.OnClickListener onClickListener_btn_01_next = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (showingFragmentTorihikisaki) {
                // The customer is read from the fragment before that fragment is replaced.
                torihikisaki = fragment_02_torihikisaki.edit02_torihikisaki.getText().toString();
                showFragmentSyukka();

            } else if (showingFragmentSyukka) {
                // Code and quantity must both be filled; the first empty field gets a toast and
                // the focus, and nothing is stored.
                if(fragment_02_syukka.edit01_pricecode.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "商品コードを入力してください", Toast.LENGTH_SHORT).show();
                    fragment_02_syukka.edit01_pricecode.requestFocus(20);
                } else if(fragment_02_syukka.edit01_num.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "数量を入力してください", Toast.LENGTH_SHORT).show();
                    fragment_02_syukka.edit01_num.requestFocus(20);
                } else {
                    // A record is built only when the fragment's flagNum is set; otherwise the
                    // click does nothing further.
                    if (fragment_02_syukka.flagNum) {

                        /* cv data */
                        Csv_02_data csv_02_data = new Csv_02_data();
                        csv_02_data.torihikisaki = torihikisaki;
                        // Besides the customer, each new record takes the two symbology names left
                        // by the latest scans.
                        csv_02_data.deviceId = "H-35";
                        csv_02_data.torihikisakiType = codeTypeTorihikisaki;
                        csv_02_data.codeType = codeType;
                        csv_02_data.date = new Date(System.currentTimeMillis());
                        csv_02_data.pricecode = fragment_02_syukka.edit01_pricecode.getText().toString();
                        csv_02_data.num = fragment_02_syukka.edit01_num.getText().toString();
                        // Date and time are formatted separately, because they fill separate CSV
                        // columns.
                        csv_02_data.yyyyMMdd = (new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN)).format(new Date(System.currentTimeMillis()));
                        csv_02_data.hhmmss = (new SimpleDateFormat("HH:mm:ss", Locale.JAPAN)).format(new Date(System.currentTimeMillis()));

                        /* csv data list */
                        csv_02_manager.dataList.add(csv_02_data);
                        // The file is saved right after each added record.
                        csv_02_manager.saveFile();

                        /* 各editを空にする、id数を更新する、focusさせる */
                        fragment_02_syukka.edit01_pricecode.setText("");
                        fragment_02_syukka.edit01_num.setText("");
                        // onView02Created shows the new record count in the ID label before the
                        // focus returns to the code field.
                        onView02Created();
                        fragment_02_syukka.edit01_pricecode.requestFocus(20);
                    }
                }

            } else if (showingFragmentRireki) {
                // Steps forward with wrap: past the last record it returns to position 0.
                viewOrder++;

                if (csv_02_manager.dataListPick.size() <= viewOrder) {
                    viewOrder = 0;
                }

                onCreate_fragment();
            }

        }
    };

    @Override
    public void onReadData(ReadData barcodeData) {

        /* 計測結果を取得する */
        String codeName = CodeId.getSymbolName(barcodeData.getCodeID());

        // Only the symbology name is kept; the decoded text is not taken from barcodeData here. On
        // the customer screen any symbology is accepted, while elsewhere only names containing EAN
        // or UPC replace codeType.
        if (showingFragmentTorihikisaki) {
            codeTypeTorihikisaki = codeName;

        } else {
            if (codeName.contains("EAN") || codeName.contains("UPC")) {
                codeType = codeName;
            }
        }
    }

    @Override
    public void onConnect() {
        // The settings are applied again each time the scanner reports a connection.
        changeSettings();
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onDecodeStart() {
    }

    @Override
    public void onDecodeStop() {
    }

    @Override
    public void onImageData(Bitmap previewImage, byte[] jpgImage, int version) {
    }

    /**
     * Reads the current settings, sets the wedge intent fields, the suffix and the key event type,
     * and writes them back. When getSettings returns null, nothing changes.
     */
    void changeSettings() {
        ScannerSettings settings = scanner.getSettings();
        if (settings != null) {
            settings.softwareScanner.h35.wedge.intentIsEnable = true;
            settings.softwareScanner.h35.wedge.intentAction = "com.eltevio.decode.action";
            settings.softwareScanner.h35.wedge.intentCategory = "com.eltevio.decode.category";
            settings.softwareScanner.h35.wedge.intentBarcodeType = "com.eltevio.decode.barcode_type";
            settings.softwareScanner.h35.wedge.intentBarcodeData = "com.eltevio.decode.barcode_data";
            settings.softwareScanner.h35.wedge.intentPackageName = "com.example.scannersdksample";
            settings.format.suffix = "[LF]";
            settings.softwareScanner.h35.keyEventType = H35.KeyEventType.INPUT_METHOD_SERVICE;
            scanner.setSettings(settings);
        }
    }

    /**
     * Enter in the customer field acts like the next button.
     */
    @Override
    public void onClick_torihikisaki_enter() {
        if (fragment_02_torihikisaki != null) {
            btn_02_next.performClick();
        }
    }

    /**
     * Enter in the code field moves on to the quantity; enter in the quantity registers the record
     * through the next button.
     */
    @Override
    public void onClick_pricecode_enter() {
        if (fragment_02_syukka != null) {
            fragment_02_syukka.edit01_num.requestFocus(20);
        }
    }

    @Override
    public void onClick_num_enter() {
        if (fragment_02_syukka != null) {
            btn_02_next.performClick();
        }
    }

    @Override
    public void onClick_pricecode_enter_edit() {
    }

    @Override
    public void onClick_num_enter_edit() {
    }

    /**
     * Shows the total number of stored records, for all customers, padded to four digits: 7
     * becomes 0007, 42 becomes 0042, and from 1000 upward the number is shown as is.
     */
    @Override
    public void onView02Created() {

        String textId = csv_02_manager.dataList.size() + "";

        if (textId.length() < 4) {
            if (textId.length() == 3) {
                textId = "0" + textId;
            } else if (textId.length() == 2) {
                textId = "00" + textId;
            } else if (textId.length() == 1) {
                textId = "000" + textId;
            }
        }

        fragment_02_syukka.textViewId.setText(textId);
    }

    /**
     * Called by the shipping fragment, so that it shows the customer chosen on the first screen.
     */
    @Override
    public void onCreateFragment_syukka() {
        if (fragment_02_syukka != null) {
            fragment_02_syukka.tv02_torihikisaki.setText(torihikisaki);
        }
    }

    /**
     * Filters the records for the current customer, clamps viewOrder into range and shows that
     * record. It serves as the history fragment's callback and also runs after each step, edit or
     * delete.
     */
    @Override
    public void onCreate_fragment() {
        // 選択した仕入先のデータだけ取り出す
        csv_02_manager.pickDataList(torihikisaki);

        // A negative position goes to the last record, and a position past the end goes to the
        // first.
        if (viewOrder < 0) {
            viewOrder = csv_02_manager.dataListPick.size() - 1;
        }

        if (csv_02_manager.dataListPick.size() <= viewOrder) {
            viewOrder = 0;
        }

        // With no records only a toast appears, and the history labels keep their earlier text.
        if (csv_02_manager.dataListPick.size() == 0) {
            Toast.makeText(getApplicationContext(), "履歴がありません", Toast.LENGTH_SHORT).show();
        } else {
            // The order label is the zero-based position padded to four digits: position 3 shows
            // 0003.
            String dataOrder = "" + viewOrder;
            int num = 4 - dataOrder.length();
            if (num > 0) {
                for (int i = 0; i < num; i++) {
                    dataOrder = "0" + dataOrder;
                }
            }

            fragment_02_rireki.tv02_torihikisaki.setText(torihikisaki);
            fragment_02_rireki.tv01_order.setText(dataOrder);
            fragment_02_rireki.tv01_pricecode.setText(csv_02_manager.dataList.get(csv_02_manager.dataListPickOrder.get(viewOrder)).pricecode);
            fragment_02_rireki.tv01_num.setText(csv_02_manager.dataList.get(csv_02_manager.dataListPickOrder.get(viewOrder)).num);
        }
    }

}
