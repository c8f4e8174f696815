/*
 * Shows the symbology, character count and text of each barcode read by the first software-type
 * scanner listed by ScannerManager. onCreate picks that scanner and binds three text views.
 * onResume registers this activity as the barcode listener, calls init and clears the views, and
 * onPause calls deinit and then removes the listener. When the scanner reports a connection,
 * changeSettings edits the scanner's settings object and writes it back through setSettings. Each
 * onReadData call fills the three views from one ReadData.
 */
package com.eltevio.h35demo.activity_05_code_checker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

import java.util.List;
import java.util.Objects;

public class Activity_05 extends AppCompatActivity implements BarcodeEventListener {
    /**
     * Stays null when no listed scanner has the SOFTWARE_SCANNER type; every lifecycle method then
     * skips its scanner calls, so no barcode events or setting changes ever happen.
     */
    Scanner scanner;
    ScannerManager scannerManager;
    TextView tv_05_code_type;
    TextView tv_05_code_digit;
    TextView tv_05_code_data;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_05);
        //端末に接続されたスキャナのリストからH35スキャナを取得
        scannerManager = ScannerManager.getInstance(this);//get an instance of the scanner manager
        List<ScannerInfo> scannerInfoList = scannerManager.getScannerInfoList();
        // Only the first matching entry is used, because break ends the loop as soon as one is
        // found.
        for(ScannerInfo scannerInfo : scannerInfoList){
            if (scannerInfo.getType() == ScannerType.SOFTWARE_SCANNER) {//ソフトウェアスキャナ
                scanner = scannerManager.getScanner(scannerInfo);//get an instance of the scanner
                break;
            }
        }
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.activity_05_code_checker));
        }
        tv_05_code_type = findViewById(R.id.tv_05_code_type);
        tv_05_code_digit = findViewById(R.id.tv_05_code_digit);
        tv_05_code_data = findViewById(R.id.tv_05_code_data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is added before init, so callbacks that follow init, such as onConnect,
        // already reach this activity.
        if (scanner != null) {
            //スキャナのイベントリスナ登録
            scanner.addBarcodeEventListener(this);
            //スキャナ初期化
            scanner.init();
        }

        // The views are cleared on every return to the screen, so a code read before leaving is
        // not shown again.
        tv_05_code_type.setText("");
        tv_05_code_digit.setText("");
        tv_05_code_data.setText("");
    }

    @Override
    protected void onPause()
    {
        // This undoes onResume, with deinit first and listener removal second.
        if (scanner != null) {
            //スキャナの終了
            scanner.deinit();
            scanner.removeBarcodeEventListener();
        }
        super.onPause();
    }

    @Override
    public void onReadData(ReadData readData)
    {
        tv_05_code_type.setText(CodeId.getSymbolName(readData.getCodeID()));
        // The digit count is the length of the decoded text, e.g. "4901234567894" shows "13".
        // Concatenating with "" makes it a CharSequence, because TextView.setText(int) would treat
        // the number as a string resource id.
        tv_05_code_digit.setText(readData.getText().length()+ "");
        tv_05_code_data.setText(readData.getText());
    }

    /**
     * Reached only through the listener registered in onResume, which happens only when scanner is
     * non-null, so changeSettings can use scanner without checking it.
     */
    @Override
    public void onConnect()
    {
        //H35の設定変更
        changeSettings();
    }

    @Override
    public void onDisconnect()
    {

    }

    @Override
    public void onTimeout()
    {

    }

    @Override
    public void onDecodeStart()
    {

    }

    @Override
    public void onDecodeStop()
    {

    }

    @Override
    public void onImageData(Bitmap image, byte[] buffer, int resolution)
    {

    }

    //H35の設定変更
    void changeSettings()
    {
        //設定の取得
        ScannerSettings settings = scanner.getSettings();
        // When getSettings returns null, nothing is changed or saved.
        if (settings != null)
        {//H35設定変更
            settings.softwareScanner.h35.wedge.intentIsEnable = true;
            settings.softwareScanner.h35.wedge.intentAction = "com.eltevio.decode.action";
            settings.softwareScanner.h35.wedge.intentCategory = "com.eltevio.decode.category";
            settings.softwareScanner.h35.wedge.intentBarcodeType = "com.eltevio.decode.barcode_type";
            settings.softwareScanner.h35.wedge.intentBarcodeData = "com.eltevio.decode.barcode_data";
            settings.softwareScanner.h35.wedge.intentPackageName = "com.example.scannersdksample";
            // An empty suffix means nothing is appended to the read data.
            settings.format.suffix = "";
            // Key events go through the input method service; setSettings then stores the changed
            // object as a whole.
            settings.softwareScanner.h35.keyEventType = H35.KeyEventType.INPUT_METHOD_SERVICE;

            //設定値を保存
            scanner.setSettings(settings);
        }
    }
}
