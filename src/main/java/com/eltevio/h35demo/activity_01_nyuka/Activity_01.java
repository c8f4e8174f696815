/*
 * Runs an entry screen and a history screen that take turns in one frame layout and share two
 * bottom buttons, whose labels and actions depend on which fragment is shown. In the entry view, a
 * price code and a quantity become a Csv_01_data record. The record is appended to
 * Csv_01_manager's dataList and saved at once. The history view steps through that list by
 * viewOrder, wrapping at both ends, and the menu's edit and delete dialogs change the record at
 * that index before saving again. A software scanner, if one is listed, is attached in onResume
 * and detached in onPause, and its read events set the code type stored in each new record.
 */
package com.eltevio.h35demo.activity_01_nyuka;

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

public class Activity_01 extends AppCompatActivity implements
                                                          BarcodeEventListener,
                                                          Fragment_01_nyuka.OnClickListener,
                                                          Fragment_01_rireki.OnFragment_01_edit_Listener {

    ScannerManager scannerManager;
    /**
     * Stays null when no software scanner is listed; onResume and onPause check for that before
     * any scanner call.
     */
    Scanner scanner;

    FrameLayout frameLayout;
    Button btn_01_rev, btn_01_next;

    Fragment_01_nyuka fragment_01_nyuka;
    Fragment_01_rireki fragment_01_rireki;
    FragmentTransaction transaction;

    /**
     * Both flags are false only before the first fragment is added, which is how showFragmentNyuka
     * chooses add over replace; after that exactly one is true, and it picks the menu, the button
     * actions and the Back/Home behaviour.
     */
    boolean showingFragmentNyuka = false;
    boolean showingFragmentRireki = false;

    /**
     * Index into csv_01_manager.dataList of the history record on show; the buttons and
     * onCreate_fragment wrap it into 0..size-1, and the edit and delete dialogs act on this index.
     */
    int viewOrder = 0;
    Csv_01_manager csv_01_manager;

    // バーコード種別
    String codeType;

    // ダイアログ
    AlertDialog alertDialog;

    //*****************************************************************************************

    /* メニュー */
    Menu menu;
    // メニューインフレータ
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // メニューがあれば削除
        if (menu.hasVisibleItems()) menu.clear();

        // The framework calls this, and so do showFragmentNyuka and showFragmentRireki with the
        // stored menu, so the clear above lets the menu be rebuilt in place for whichever fragment
        // is now shown.
        if (showingFragmentNyuka) {
            // 「入荷 数量 読取」のメニューを設定
            getMenuInflater().inflate(R.menu.activity_01_nyuka_menu, menu);
        } else if (showingFragmentRireki) {
            // 「入荷 履歴」のメニューを設定
            getMenuInflater().inflate(R.menu.activity_01_rireki_menu, menu);
        }

        // Kept so the show methods can rebuild the menu themselves when the fragment changes.
        this.menu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onPressHome();
                return true;

            case R.id.history:
                showFragmentRireki();
                return true;

            // ダイアログ - 履歴データの編集
            case R.id.edit:
                // An empty history has no record to edit or delete: only the toast appears.
                if (csv_01_manager.dataList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "履歴がありません", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // The dialog is prefilled from the history fragment's text views, so it shows what
                // is on screen for viewOrder rather than reading dataList again.
                AlertDialog.Builder builder_edit = new AlertDialog.Builder(this);
                LayoutInflater inflater_edit = getLayoutInflater();
                View view_edit = inflater_edit.inflate(R.layout.dialog_rireki_edit, null, false);
                TextView tv_dialog_rireki_edit_title = view_edit.findViewById(R.id.tv_dialog_rireki_edit_title);
                TextView tv_dialog_rireki_edit_title_order = view_edit.findViewById(R.id.tv_dialog_rireki_edit_title_order);
                tv_dialog_rireki_edit_title.setText("入荷 履歴 訂正");
                tv_dialog_rireki_edit_title_order.setText(fragment_01_rireki.tv01_order.getText());
                EditText edit01_pricecode = view_edit.findViewById(R.id.edit_01_pricecode);
                EditText edit01_num = view_edit.findViewById(R.id.edit_01_num);
                edit01_pricecode.setText(fragment_01_rireki.tv01_pricecode.getText());
                edit01_num.setText(fragment_01_rireki.tv01_num.getText());
                Button btn_01_pricecode_clear = view_edit.findViewById(R.id.btn_01_pricecode_clear);
                btn_01_pricecode_clear.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        edit01_pricecode.setText("");
                        edit01_pricecode.requestFocus();
                    }
                });
                Button btn_01_num_clear = view_edit.findViewById(R.id.btn_01_num_clear);
                btn_01_num_clear.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        edit01_num.setText("");
                        edit01_num.requestFocus();
                    }
                });

                builder_edit.setPositiveButton("訂正", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both fields must be non-empty; otherwise only a toast appears and the
                        // record is unchanged, while the button still closes the dialog.
                        if ((!edit01_pricecode.getText().toString().equals("")) && (!edit01_num.getText().toString().equals(""))) {
                            csv_01_manager.dataList.get(viewOrder).pricecode = edit01_pricecode.getText().toString();
                            csv_01_manager.dataList.get(viewOrder).num = edit01_num.getText().toString();
                            // The view is redrawn from the edited list first; saveFile then
                            // rewrites the file and reloads dataList from it.
                            onCreate_fragment();
                            csv_01_manager.saveFile();
                        } else {
                            Toast.makeText(getApplicationContext(), "データを入力してください", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder_edit.setNegativeButton("キャンセル", null);
                builder_edit.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                builder_edit.setView(view_edit);
                // Stored so onPause can cancel the dialog if it is still open.
                alertDialog = builder_edit.create();
                alertDialog.show();
                return true;

            case R.id.delete:
                // ダイアログ - 履歴データの削除
                if (csv_01_manager.dataList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "履歴がありません", Toast.LENGTH_SHORT).show();
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_rireki_delete, null, false);
                TextView tv_dialog_rireki_delete_title1 = view.findViewById(R.id.tv_dialog_rireki_edit_title);
                TextView tv_dialog_rireki_delete_title_order1 = view.findViewById(R.id.tv_dialog_rireki_edit_title_order);
                tv_dialog_rireki_delete_title1.setText("入荷 履歴 データ削除");
                tv_dialog_rireki_delete_title_order1.setText(fragment_01_rireki.tv01_order.getText());

                TextView tv_01_pricecode = view.findViewById(R.id.tv_01_pricecode);
                TextView tv_01_num = view.findViewById(R.id.tv_01_num);
                tv_01_pricecode.setText(fragment_01_rireki.tv01_pricecode.getText());
                tv_01_num.setText(fragment_01_rireki.tv01_num.getText());

                builder.setPositiveButton("削除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removing shifts later records down, so viewOrder now names the next one;
                        // onCreate_fragment wraps it to 0 if the last record was removed, or only
                        // shows the empty-history toast if none remain.
                        csv_01_manager.dataList.remove(viewOrder);
                        onCreate_fragment();
                        csv_01_manager.saveFile();
                    }
                });
                builder.setNegativeButton("キャンセル", null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                builder.setView(view);
                alertDialog = builder.create();
                alertDialog.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* メインメソッド */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen is built anew below, so the fragments saved when the activity is recreated (a
        // rotation) are not restored as well: they would lie under the new one and call back into it.
        super.onCreate(null);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_01);

        scannerManager = ScannerManager.getInstance(this);
        for (ScannerInfo scannerInfo : scannerManager.getScannerInfoList()) {
            if (scannerInfo.getType() == ScannerType.SOFTWARE_SCANNER) { // Using software scan
                // Takes the first listed scanner of the software type; if there is none, scanner
                // stays null and no scan events arrive.
                scanner = scannerManager.getScanner(scannerInfo);
                break;
            }
        }

        // ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(getString(R.string.activity_01_nyuka));
        }

        frameLayout = findViewById(R.id.frameLayout);

        btn_01_rev = findViewById(R.id.btn_01_rev);
        btn_01_next = findViewById(R.id.btn_01_next);

        btn_01_rev.setOnClickListener(onClickListener_btn_01_rev);
        btn_01_next.setOnClickListener(onClickListener_btn_01_next);

        // Csvデータ管理
        csv_01_manager = new Csv_01_manager(this.getApplicationContext());

        // Runs after the buttons are found, since it sets their labels, and after csv_01_manager
        // is built, since the callbacks from the shown fragments read its list.
        showFragmentNyuka();

    }

    @Override
    protected void onResume() {

        // バーコードリーダーの調整
        if (scanner != null) {
            // The listener is added before init and removed after deinit in onPause, so scan and
            // connect events reach this activity only between resume and pause.
            scanner.addBarcodeEventListener(this);
            scanner.init();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {

        // ダイアログの終了
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                // Cancels an open edit or delete dialog so it does not stay up over the paused
                // screen.
                alertDialog.cancel();
            }
        }

        // バーコードリーダーの調整
        if (scanner != null) {
            scanner.deinit();
            scanner.removeBarcodeEventListener();
        }
        super.onPause();
    }

    // Returnキーを無効に
    @Override
    public void onBackPressed() {
        // Back does the same as the Home arrow: from history it returns to the entry view, and
        // from the entry view it closes the activity.
        onPressHome();
    }

    // 「Home」キー押下時
    void onPressHome() {
        if (showingFragmentNyuka == true) {
            finish();
        } else {
            showFragmentNyuka();
        }
    }

    /* ボタンリスナー */
    // 「前へ」ボタンリスナー
    View.OnClickListener onClickListener_btn_01_rev = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // In the entry view this button closes the screen; in history it steps back one
            // record.
            if (showingFragmentNyuka) {
                // Fragment_01_nyuka
                finish();

            } else if (showingFragmentRireki) {
                // Fragment_01_rireki

                viewOrder--;
                // データ最初にいくときは最後に戻る
                if (viewOrder < 0) {
                    // Example: with 3 records at index 0, stepping back gives -1, which wraps to
                    // 2; with an empty list it also becomes -1, and onCreate_fragment then only
                    // shows the toast.
                    viewOrder = csv_01_manager.dataList.size() - 1;
                }

                onCreate_fragment();
            }
        }
    };

    // 「次へ」ボタンリスナー
    View.OnClickListener onClickListener_btn_01_next = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // In the entry view this button checks and records the entry, asking first for the
            // price code and then for the quantity; in history it steps forward one record.
            if (showingFragmentNyuka) {
                // Fragment_01_nyuka

                if (fragment_01_nyuka.edit01_pricecode.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "商品コードを入力してください", Toast.LENGTH_SHORT).show();
                    fragment_01_nyuka.edit01_pricecode.requestFocus(20);
                } else if (fragment_01_nyuka.edit01_num.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "数量を入力してください", Toast.LENGTH_SHORT).show();
                    fragment_01_nyuka.edit01_num.requestFocus(20);
                } else {
                    // A record is written only when the entry fragment's flagNum is true;
                    // otherwise the press does nothing and shows no message.
                    if (fragment_01_nyuka.flagNum == true) {

                        // データの登録
                        Csv_01_data csv_01_data = new Csv_01_data();
                        // deviceId is a fixed literal; codeType is the last EAN or UPC symbology
                        // seen by onReadData and stays null if no such code has been read.
                        csv_01_data.deviceId = "H-35";
                        csv_01_data.codeType = codeType;
                        csv_01_data.date = new Date(System.currentTimeMillis());
                        csv_01_data.pricecode = fragment_01_nyuka.edit01_pricecode.getText().toString();
                        csv_01_data.num = fragment_01_nyuka.edit01_num.getText().toString();
                        // Only yyyyMMdd and hhmmss reach the file through getLineData; date is
                        // rebuilt from those two strings when the file is read back.
                        csv_01_data.yyyyMMdd = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(new Date(System.currentTimeMillis()));
                        csv_01_data.hhmmss = new SimpleDateFormat("HH:mm:ss", Locale.JAPAN).format(new Date(System.currentTimeMillis()));
                        csv_01_manager.dataList.add(csv_01_data);
                        // The whole list is written out and then reread, so dataList is replaced
                        // by what the file holds (a failed write leaves it as it is).
                        csv_01_manager.saveFile();


                        // 画面を初期化
                        fragment_01_nyuka.edit01_pricecode.setText("");
                        fragment_01_nyuka.edit01_num.setText("");

                        // IDの加算と表示
                        onView01Created();

                        // After the fields are cleared, onView01Created shows the new list size as
                        // the next ID, and focus returns to the price code for the next scan.
                        fragment_01_nyuka.edit01_pricecode.requestFocus(20);
                    }
                }
            } else if (showingFragmentRireki) {
                // Fragment_01_rireki

                viewOrder++;
                // Example: with 3 records, stepping past index 2 gives 3, which is not below the
                // size and wraps to 0.
                if (csv_01_manager.dataList.size() <= viewOrder) {
                    viewOrder = 0;
                }

                onCreate_fragment();

            }

        }
    };

    /* Fragment */
    // Fragment_01_nyuka の表示
    // アクションバーは消さない
    void showFragmentNyuka() {

        btn_01_rev.setText("戻る");
        btn_01_next.setText("登録");

        // A new fragment instance is created on each show, so nothing typed in an earlier entry
        // view is kept.
        fragment_01_nyuka = new Fragment_01_nyuka();

        transaction = getSupportFragmentManager().beginTransaction();

        // The first call, from onCreate, adds into the empty frame; later calls replace the
        // history fragment.
        if (!showingFragmentNyuka && !showingFragmentRireki) {
            transaction.add(R.id.frameLayout, fragment_01_nyuka);
        } else {
            transaction.replace(R.id.frameLayout, fragment_01_nyuka);
        }
        // commit schedules the change instead of running it at once, so the new fragment's views
        // may not exist yet when this method returns.
        transaction.commit();

        showingFragmentNyuka = true;
        showingFragmentRireki = false;

        // メニュー設定
        if (menu != null) {
            // menu is null until the framework has first called onCreateOptionsMenu, so the first
            // fragment gets its menu from that call instead.
            onCreateOptionsMenu(menu);
        }

        // ナビゲーションアイコン設定
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    // Fragment_01_rireki の表示
    void showFragmentRireki() {

        btn_01_rev.setText("前へ");
        btn_01_next.setText("次へ");

        fragment_01_rireki = new Fragment_01_rireki();

        transaction = getSupportFragmentManager().beginTransaction();

        // Always replace: onCreate has already put the entry fragment in the frame before history
        // can be opened from the menu.
        transaction.replace(R.id.frameLayout, fragment_01_rireki);

        transaction.commit();

        showingFragmentNyuka = false;
        // viewOrder is not reset here, so history keeps the position it had when it was last left.
        showingFragmentRireki = true;

        // メニュー設定
        if (menu != null) {
            onCreateOptionsMenu(menu);
        }

        // ナビゲーションアイコン設定
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    /* バーコードリーダーメソッド */
    // 「pricecode」スキャン完了時
    @Override
    public void onClick_pricecode_enter() {

        if (fragment_01_nyuka != null) {
            // Moves focus from the price code to the quantity field; the null check covers a call
            // before the entry fragment exists.
            fragment_01_nyuka.edit01_num.requestFocus(20);
        }
    }

    @Override
    public void onClick_pricecode_enter_edit() {
    }

    // 「数量」スキャン完了時
    @Override
    public void onClick_num_enter() {

        if (fragment_01_nyuka != null) {
            // Finishing the quantity acts as pressing the second button, which in the entry view
            // checks and records the entry.
            btn_01_next.performClick();
        }
    }

    @Override
    public void onClick_num_enter_edit() {
    }

    /* Fragment_01_rirekiメソッド */
    // 「ID」カウントアップ
    @Override
    public void onView01Created() {
        // 現在の ID の値を加算して表示
        int currentId = csv_01_manager.dataList.size();
        // Pads the current list size to four digits: 7 gives 0007, 42 gives 0042, and 1234 or more
        // is shown as is. Because this is the count of saved records, it equals the index the next
        // record will get.
        String currentIdString;

        if (currentId < 10) {
            currentIdString = "000" + currentId;
        } else if (currentId < 100) {
            currentIdString = "00" + currentId;
        } else if (currentId < 1000) {
            currentIdString = "0" + currentId;
        } else {
            currentIdString = "" + currentId;
        }

        // Writes into the entry fragment, which must already exist when this runs.
        fragment_01_nyuka.textViewId.setText(currentIdString);

    }

    @Override
    public void onCreate_fragment() {

        // With an empty list only the toast appears, and the history views keep whatever they
        // showed before.
        if (csv_01_manager.dataList.size() == 0) {
            Toast.makeText(getApplicationContext(), "履歴がありません", Toast.LENGTH_SHORT).show();
        } else {

            // VieworderがdataListの数を超えてた時処理
            if (viewOrder < 0) {
                // Wraps an out-of-range viewOrder, for example after a delete or when the list has
                // shrunk since the index was last set.
                viewOrder = csv_01_manager.dataList.size() - 1;
            }
            if (csv_01_manager.dataList.size() <= viewOrder) {
                viewOrder = 0;
            }

            // 表示用 order の作成
            String currentOrderString = "" + viewOrder;
            // Left-pads the zero-based index to four digits: 5 becomes 0005; for 12345, zeroSize
            // is negative and no zeros are added.
            int zeroSize = 4 - currentOrderString.length();
            if (zeroSize > 0) {
                for (int i = 0; i < zeroSize; i++) {
                    currentOrderString = "0" + currentOrderString;
                }
            }
            fragment_01_rireki.tv01_order.setText(currentOrderString);

            // データの引用
            fragment_01_rireki.tv01_pricecode.setText(csv_01_manager.dataList.get(viewOrder).pricecode);
            fragment_01_rireki.tv01_num.setText(csv_01_manager.dataList.get(viewOrder).num);

        }
    }

    /* デコードイベントメソッド */
    @Override
    public void onDecodeStart() {
    }

    @Override
    public void onDecodeStop() {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onImageData(Bitmap bitmap, byte[] bytes, int i) {
    }

    @Override
    public void onReadData(ReadData readData) {
        String symbolName = CodeId.getSymbolName(readData.getCodeID());

        // バーコードの種別判断
        if (symbolName.contains("EAN") || symbolName.contains("UPC")) {
            // Only EAN or UPC reads overwrite codeType; any other symbology leaves the earlier
            // value, which then goes into the next record.
            this.codeType = symbolName;
        }
    }

    /* 接続イベントメソッド */
    @Override
    public void onConnect() {
        // Settings are applied again on every connect event.
        changeSettings();
    }

    @Override
    public void onDisconnect() {
    }

    void changeSettings() {
        ScannerSettings settings = scanner.getSettings();
        // Returns without changing anything when the scanner gives no settings.
        if (settings == null) return;

        // 疑似キーボードに変更
        settings.softwareScanner.h35.wedge.intentIsEnable = true;
        // Enables the wedge's intent output with these fixed action, category, extra and package
        // names, sets a line-feed suffix after each read, and sends key events through the input
        // method service; none of this applies until setSettings below.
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
