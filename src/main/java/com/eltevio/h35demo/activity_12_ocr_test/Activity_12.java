/*
 * Runs an OCR test screen on the device's software scanner. onCreate picks the scanner and copies
 * two bundled JSON settings files into the app's Documents storage. onResume and onPause attach
 * this activity as barcode listener around init and deinit. Each read reaches onReadData, which
 * shows either parsed OCR text with a trimmed image or plain barcode text, plus warning lines. The
 * options menu applies preset ScannerSettings, loads or deletes a stored JSON settings file, or
 * opens a dialog that reads a menu QR code and sends the command it carries; while that dialog
 * shows, onReadData ignores reads.
 */
package com.eltevio.h35demo.activity_12_ocr_test;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.eltevio.h35demo.R;
import com.eltevio.scannersdk.scanner.BarcodeEventListener;
import com.eltevio.scannersdk.scanner.JsonParseData;
import com.eltevio.scannersdk.scanner.ReadData;
import com.eltevio.scannersdk.scanner.ReadDataExtra;
import com.eltevio.scannersdk.scanner.Scanner;
import com.eltevio.scannersdk.scanner.ScannerInfo;
import com.eltevio.scannersdk.scanner.ScannerManager;
import com.eltevio.scannersdk.scanner.ScannerType;
import com.eltevio.settings.ScannerSettings;
import com.eltevio.settings.ocr.ExpiryDateOcr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Activity_12 extends AppCompatActivity implements BarcodeEventListener {

    Scanner scanner;                    	//デバイスのScannerインスタンス
    ScannerManager scannerManager;        	//デバイスのScannerManagerインスタンス

    /**
     * Holds the QR dialog so onReadData can check whether it is showing. It is not cleared on
     * dismiss, so isShowing is what matters.
     */
    AlertDialog alertDialog;

    Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_12_ocr_test_menu, menu);

        this.menu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fresh ScannerSettings is made per selection, so each menu item starts from defaults
        // and earlier choices do not carry over. Without a scanner (see onCreate) the items that
        // need one do nothing.
        ScannerSettings settings = new ScannerSettings();

        switch (item.getItemId()) {

            // android.R.id.homeはActionBarの左上にある戻る矢印のID
            case android.R.id.home:
                onPressHome(); // 今のActivityを終了し、前に戻る
                return true;

            case R.id.default_settings:
                // An untouched ScannerSettings object puts the scanner back to the SDK defaults.
                if (null != scanner) scanner.setSettings(settings);

                return true;
            case R.id.hanyou:
                // Enables image decoding and passes a raw decode-command string to the scanner
                // unchanged. Its set lines turn on smart reading and limit the OCR character list.
                settings.softwareScanner.h35.decodeImageIsEnable = true;
                settings.readOption.decodeCommand = "[DPO\r[DPH\r" +
                        "set \"code/ocrg2/ocrg2_1/enable_smart_reading\":true\r" +
                        "set\"code/ocrg2/ocrg2_1\":{\"character_list\":[\"ABCDEFGHIJKLMNPQRSTUVWXYZ0123456789#$()*+-/@\\xE5\"]}\r";

                if (null != scanner) scanner.setSettings(settings);

                return true;
            case R.id.hiduke:
                // Turns on the expiry-date OCR options: dot separators, alphabetic months and
                // center reading, with the JP date format and ISO_EXTENSION output.
                settings.softwareScanner.h35.decodeImageIsEnable = true;

                settings.ocr.expiryDateOcr.enableExpiryDate   = true;
                settings.ocr.expiryDateOcr.enableDotChar      = true;
                settings.ocr.expiryDateOcr.outputFormat = ExpiryDateOcr.OutputFormat.ISO_EXTENSION;
                settings.ocr.expiryDateOcr.enableAlphabeticMonth = true;

                settings.ocr.expiryDateOcr.enableOcrCenterRead = true;
                settings.ocr.expiryDateOcr.dateFormat = ExpiryDateOcr.DateFormat.JP;

                if (null != scanner) scanner.setSettings(settings);

                return true;

            case R.id.readFile:
                // The file list is shown even without a scanner; only loading the chosen file
                // needs one.
                readFileSettings();
                return true;
            case R.id.readQR:
                // createDialog_qr uses scanner straight away, so this item does nothing when there
                // is no scanner.
                if (null == scanner) return true;
                alertDialog = createDialog_qr().create();
                alertDialog.show();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onCreate
     * Bundle savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_12);

        //Scannerインスタンス保持
        scannerManager = ScannerManager.getInstance(this);
        // scanner stays null when no SOFTWARE_SCANNER is listed, and onResume, onPause and the
        // menu check for that. The first matching entry wins.
        List<ScannerInfo> scannerInfos = scannerManager.getScannerInfoList();
        for(ScannerInfo info : scannerInfos){
            if(info.getType() == ScannerType.SOFTWARE_SCANNER){
                scanner = scannerManager.getScanner(info);
                break;
            }
        }

        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        // タイトルをセット
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.activity_12_ocr_test));
        }

        // Each copy is made only when the target file is missing, so edits to these files survive
        // later launches. The boolean result is ignored.
        copyAssetsFile("OCR汎用.json");
        copyAssetsFile("OCR日付.json");

        findViewById(R.id.btn_12_rev).setOnClickListener(onClickListener_btn_12_rev);
    }

    View.OnClickListener onClickListener_btn_12_rev = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            finish();
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        ////バーコードを読み取る上で必須となります。
        if (null != scanner)
        {
            //バーコードリスナーの設定
            scanner.addBarcodeEventListener(this);
            // The listener is added before init, and onPause undoes both steps in reverse order,
            // so this activity registers again on every resume.
            scanner.init();
        }
    }

    @Override
    protected void onPause()
    {
        ////バーコードを読み取る上で必須となります。
        if (null != scanner)
        {
            scanner.deinit();
            scanner.removeBarcodeEventListener();
        }
        super.onPause();
    }

    /**
     * onReadData
     * ScannerManagerDecodeカスタマイズ又はScannerManagerスキャンボタン等で読み取った
     * 場合に呼出しされるメソッド
     * final ReadData result -所得したバーコード情報
     */
    @Override
    public void onReadData(final ReadData result) {

        // While the QR dialog is showing, reads are left to that dialog's own listener, and this
        // screen keeps its previous output.
        boolean decodeEnable = true;

        if(alertDialog != null) {
            if(alertDialog.isShowing())
                decodeEnable = false;
        }

        Log.d("TTTT", "" + decodeEnable);

        if(decodeEnable) {
            // Each warning flag in the extra data appends one line that starts with a newline. The
            // alert view gets all of them at once, or empty text when no flag is set.
            ReadDataExtra rext = scanner.getReadDataExtra();

            String textViewAlert = "";

            if (rext.isPossible_misreading() == true) {
                textViewAlert += "\n一致率の低い文字があります";
            }

            if (rext.isPossible_shortened_reading() == true) {
                textViewAlert += "\n短縮読みの可能性があります";
            }

            if (rext.isUnclear_image() == true) {
                if (textViewAlert.equals("") == true) {
                    textViewAlert += "\n画像が不鮮明です";
                } else {
                    textViewAlert += "\n画像が不鮮明です";
                }
            }

            if (rext.isHalation() == true) {
                if (textViewAlert.equals("") == true) {
                    textViewAlert += "\nハレーションを検出しました";
                } else {
                    textViewAlert += "\nハレーションを検出しました";
                }
            }

            if (rext.isImbalance_text() == true) {
                if (textViewAlert.equals("") == true) {
                    textViewAlert += "\n文字の大きさが不揃いです";
                } else {
                    textViewAlert += "\n文字の大きさが不揃いです";
                }
            }

            String jsonData = rext.getJsonData();
            Log.d("TTTT", "" + jsonData);
            String readData;

            Bitmap bitmap = rext.getBitmapImage();

            // Without a bitmap the method returns before touching the views, so the previous text,
            // image and warnings stay on screen.
            if (bitmap == null) {
                return;
            }

            // Backslashes are doubled before parsing, turning \ into \\, so each one survives JSON
            // unescaping as a literal character.
            if (jsonData.contains("\\")) {
                jsonData = jsonData.replace("\\", "\\\\");
            }

            // "ocr_region" in the JSON marks an OCR result. Otherwise the plain barcode text is
            // shown with a fixed placeholder image.
            if (jsonData.contains("ocr_region") == true) {
                JsonParseData jsonParseData = new JsonParseData(jsonData);
                readData = jsonParseData.outputData;

                ImageView iv = findViewById(R.id.imageViewTrimming);
                iv.setImageBitmap(rext.getTrimImageBmp());
                iv.setScaleType(ImageView.ScaleType.FIT_START);

                // Parsed text longer than 100 characters is replaced by "SIZE OVER"; text of
                // exactly 100 characters is still shown.
                if (readData.length() > 100) {
                    readData = "SIZE OVER";
                }
            } else {
                readData = result.getText();

                ImageView iv = findViewById(R.id.imageViewTrimming);
                iv.setImageResource(R.drawable.decode_not_ocr_jp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            Log.d("TTTT", "" + readData);

            TextView tv = findViewById(R.id.textViewReadData);
            tv.setText(readData);

            tv = findViewById(R.id.textViewAlert);
            tv.setText(textViewAlert);
        }
    }

    /**
     * Listener
     */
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
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onImageData(final Bitmap bitmap, final byte[] bytes, final int typeNumber) {
    }

    @Override
    public void onBackPressed() {
        // The back key and the action-bar arrow both just finish the activity.
        onPressHome();
    }

    void onPressHome() {
        finish();
    }

    /**
     * Building the dialog already changes the scanner: it saves the current settings, sends "[BCD"
     * and adds a listener that captures menu text. The buttons and the dismiss handler then send
     * either the captured command or the saved decode command, and dismissal removes the listener.
     * A non-null scanner is required.
     */
    private AlertDialog.Builder createDialog_qr()
    {
        View view = getLayoutInflater().inflate(R.layout.dialog_qr, null, false);

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);

        final TextView textViewReadDataQr = view.findViewById(R.id.textView_qr_readdata);

        final ScannerSettings beforeSettings = scanner.getSettings();

        scanner.sendCommand("[BCD");

        // One-element arrays let the anonymous listeners change these values. sent records that
        // SET ran, so onDismiss does not resend the saved decode command.
        final boolean[] sent = {false};

        final String[] readQrData = {""};

        BarcodeEventListener barcodeEventListener = new BarcodeEventListener() {
            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void onReadData(ReadData result) {

                String readTextQrReadDataTemp = result.getText();

                // Text is shown only when getUnivCommand finds a menu block; any other code shows
                // the disabled message in the NG colour. readQrData is overwritten on every read,
                // so the last read wins, even when it gives an empty string.
                if(getUnivCommand(readTextQrReadDataTemp).equals("") == false) {
                    textViewReadDataQr.setText(getUnivCommand(readTextQrReadDataTemp));
                    textViewReadDataQr.setTextColor(getColor(R.color.black));
                } else {
                    textViewReadDataQr.setText(getString(R.string.menu_qr_readdata_disable));
                    textViewReadDataQr.setTextColor(getColor(R.color.ng));
                }

                readQrData[0] = getUnivCommand(result.getText());
            }
        };

        //バーコードリスナーの設定
        scanner.addBarcodeEventListener(barcodeEventListener);

        dlg.setPositiveButton("SET", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String readData = readQrData[0];

                //SETコマンド設定コマンドが読み取られているかを判別しデータを保持する
                if (textViewReadDataQr.getText().equals(getString(R.string.menu_qr_readdata_disable)) == false &&
                        textViewReadDataQr.getText().equals("") == false) {
                    scanner.sendCommand(readData);

                } else {
                    scanner.sendCommand(beforeSettings.readOption.decodeCommand);
                }

                sent[0] = true;
            }
        });

        dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel restores the saved command here. Because sent stays false, onDismiss then
                // sends it once more.
                scanner.sendCommand(beforeSettings.readOption.decodeCommand);
            }
        });

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Every way of closing the dialog arrives here. Back or an outside tap relies on
                // this branch to restore the saved decode command.
                if (!sent[0]) {
                    scanner.sendCommand(beforeSettings.readOption.decodeCommand);
                }

                scanner.removeBarcodeEventListener();
            }
        });

        dlg.setTitle("QRメニュー読込");

        dlg.setView(view);

        return dlg;
    }

    private String getUnivCommand(String readData) {
        String retStr = "";

        if(readData.contains("@MENU_OPTO") == true) {
            String menuEndMarker = "OTPO_UNEM";
            String menuStartMarker = "MENU_OPTO";

            //@で分割した各データをString配列に格納
            String[] menuStr = readData.split("@");
            // flg is true while the loop is inside the menu block.
            boolean flg = false;

            //MENU_OPTOからOTPO_UNEMまでの間のデータを結合し、
            // 3文字のデータには先頭に「[」を付けます。
            for (int i = 0; i < menuStr.length - 1; i++) {
                // The end check runs before appending and the start check after it, so neither
                // marker is appended. The loop stops at length - 1, so the last piece is never
                // examined.
                if (menuStr[i].equals(menuEndMarker))flg = false;

                if (flg && !menuStr[i].equals("ZZ") && !menuStr[i].equals("")) {
                    // The literal text \x0d (backslash, x, 0, d) is removed unless the piece both
                    // starts and ends with a single quote.
                    if (!menuStr[i].startsWith("'") || !menuStr[i].endsWith("'"))
                        menuStr[i] = menuStr[i].replace("\\x0d", "");
                    // The length test comes first, so a three-character piece such as "set" gets
                    // the [ prefix rather than the carriage-return wrapping.
                    if (menuStr[i].length() == 3)
                        retStr += ("[" + menuStr[i]);
                    else if (menuStr[i].contains("set"))
                        retStr += ("\r" + menuStr[i] + "\r");
                    else
                        retStr += menuStr[i];
                }

                if (menuStr[i].equals(menuStartMarker))flg = true;
            }
        }

        return retStr;
    }

    //外部ストレージの設定ファイル(.json)を読み込む
    void readFileSettings() {
        // Shows a single-choice list of JSON file names. OK loads the selected file into the
        // scanner, and Delete asks for confirmation before removing it. With no files, only a
        // title and Cancel appear.
        String[] files = getJsonFiles();
        // A one-element list holds the selected index so the inner listeners can change it. It
        // starts at 0 to match the preselected first item.
        List<Integer> checkedItem = new ArrayList<>();
        checkedItem.add(0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // This confirmation builder is shared; each Delete press sets its message and buttons
        // again before showing it.
        AlertDialog.Builder builderOkNg = new AlertDialog.Builder(this);

        // 設定ファイルが無い場合
        if (files.length == 0) {
            builder.setTitle(getString(R.string.empty_restore_settings));
        } else {
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String filePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + files[checkedItem.get(0)];
                    if (null != scanner) scanner.readFileSettings(filePath);

                }
            });

            builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The file name is fixed when Delete is pressed, and files is read once per
                    // call, so the list changes only the next time this method runs.
                    final String targetFile = files[checkedItem.get(0)];

                    builderOkNg.setMessage(R.string.delete_message);
                    builderOkNg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String filePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + targetFile;
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                            }

                        }
                    });
                    builderOkNg.setNegativeButton(R.string.cancel, null);
                    builderOkNg.show();
                }
            });
            builder.setTitle(getString(R.string.select_restore_settings));
        }

        builder.setSingleChoiceItems(files, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkedItem.clear();
                checkedItem.add(which);
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Returns the names of regular .json files directly inside the Documents directory, made
     * relative by removing the directory path and its slash. Subdirectories are not searched. A
     * null listFiles result gives an empty array, and the order is whatever listFiles returns,
     * which Java leaves unspecified.
     */
    private String[] getJsonFiles() {
        ArrayList<String> fileNameList = new ArrayList<>();
        File directory = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath());
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".json")) {
                    String fileName = f.getPath().replace(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/", "");
                    fileNameList.add(fileName);
                }
            }
        }
        return fileNameList.toArray(new String[fileNameList.size()]);
    }

    // assetsフォルダにあるファイルをStorageにコピーする
    private boolean copyAssetsFile(String filename) {
        // Returns true only when the asset was copied. It returns false when the directory cannot
        // be created, the file already exists or an IOException occurs.
        String slash = File.separator;
        File directory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }

        File file = new File(directory.getPath() + slash + filename);
        if (file.exists()) {
            return false;
        }

        try {
            InputStream inStream = getAssets().open(filename);
            // false selects overwrite mode, though an existing file has already caused an early
            // return above.
            FileOutputStream outStream = new FileOutputStream(file, false);
            // Copies in 1024-byte chunks until read returns -1. write uses len, so a short final
            // chunk is written without padding.
            byte[] buf = new byte[1024];
            int len;
            while (true) {
                len = inStream.read(buf);
                if (len < 0) {
                    break;
                }
                outStream.write(buf, 0, len);//ファイルに書き込み
            }
            outStream.close();// ファイルを閉じる
            inStream.close();// ファイルを閉じる
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
