/*
 * Receives the scanner service's broadcasts and passes each one to the single registered
 * IEltevioScannerService callback. onReceive works in two steps: the action string is mapped to a
 * small code, and the code then picks the handling. The caller builds the IntentFilter with
 * setFilter and registers this receiver with it. registerCallback must run before any matching
 * broadcast arrives, since every handled case calls the callback. The receiver also keeps the
 * latest read text, image and settings in fields that callers can read afterwards.
 */
package com.eltevio.scannersdk.scanner.softwarescanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.eltevio.scannersdk.scanner.CodeId;
import com.eltevio.scannersdk.scanner.ReadData;
import com.eltevio.scannersdk.scanner.ReadDataExtra;
import com.eltevio.settings.ScannerSettings;
import com.eltevio.settings.ocr.ExpiryDateOcr;
import com.eltevio.settings.ocr.Ocr;

public class ScannerServiceReceiver extends BroadcastReceiver {

    final String TAG="ScannerServiceReceiver";
    final String SERVICE_STARTED = "com.eltevio.scannerservice.SERVICE_STARTED";
    final String DATA_RESULT = "com.eltevio.scannerservice.DATA_RESULT";
    final String TIMEOUT = "com.eltevio.scannerservice.TIMEOUT";
    final String ALL_SETTINGS = "com.eltevio.scannerservice.ALL_SETTINGS";
    final String IMAGE_DATA = "com.eltevio.scannerService.IMAGE_DATA";

    // DATA_RESULT extras
    final String DATA = "DATA";
    final String CODE_ID = "CODE_ID";
    final String SYMBOL_AREA_X = "SYMBOL_AREA_X";
    final String SYMBOL_AREA_Y = "SYMBOL_AREA_Y";
    final String ELTEVIO_ID = "ELTEVIO_ID";
    final String AIM_ID = "AIM_ID";
    final String IMAGE_TYPE = "IMAGE_TYPE";
    final String IMAGE = "IMAGE";
    final String JSON = "JSON";
    final String DEC2D_EXCEPTION = "DEC2D_EXCEPTION";

    /**
     * Replaced on each ALL_SETTINGS broadcast. getRes stays true from then until
     * getResScannerSettings is called.
     */
    ScannerSettings resScannerSettings;
    public String recentReadData = "";
    public Bitmap recentImageData;
    boolean getRes = false;

    private IEltevioScannerService callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Stays -1 for any action not listed below, and the second switch then does nothing. For
        // example, an IMAGE_DATA action maps to -1 and is dropped.
        int actionSw = -1;
        Log.d(TAG, "action:" + action);
        switch (action){
            case SERVICE_STARTED:
                actionSw = 0;
                break;
            case DATA_RESULT:
                actionSw = 2;
                break;
            case TIMEOUT:
                actionSw = 1;
                break;

            case ALL_SETTINGS:
                actionSw = 3;
                break;

        }

        switch(actionSw){
            case 0:
                Log.d(TAG, "service started");
                callback.onStartedService();
                break;

            case 1:
                callback.onTimeout();
                break;

            case 2:
                // Absent extras give "", zero corners and no image, so ReadDataExtra never meets null.
                String data = intent.getStringExtra(DATA);
                recentReadData = (data != null) ? data : "";
                // decodeByteArray returns null for bytes it cannot decode, so recentImageData can
                // be null even when an IMAGE extra is present.
                byte[] image = intent.getByteArrayExtra(IMAGE);
                recentImageData = (image != null) ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
                int[] areaX = intent.getIntArrayExtra(SYMBOL_AREA_X);
                int[] areaY = intent.getIntArrayExtra(SYMBOL_AREA_Y);
                String json = intent.getStringExtra(JSON);
                // A missing area array becomes new int[4], i.e. four zero coordinates. A missing
                // ELTEVIO_ID, IMAGE_TYPE or DEC2D_EXCEPTION reads as 0, and a missing AIM_ID stays
                // null.
                ReadDataExtra readDataExtra = new ReadDataExtra((areaX != null) ? areaX : new int[4], (areaY != null) ? areaY : new int[4],
                        intent.getIntExtra(ELTEVIO_ID, 0), intent.getStringExtra(AIM_ID), intent.getIntExtra(IMAGE_TYPE, 0),
                        recentImageData, (json != null) ? json : "", intent.getIntExtra(DEC2D_EXCEPTION, 0));
                // CODE_ID falls back to CodeId.UNKNOWN when the extra is absent.
                callback.onReadData(new ReadData(recentReadData, intent.getIntExtra(CODE_ID, CodeId.UNKNOWN)), readDataExtra);
                break;

            case 3:
                // The Parcelable carries the full object. The flat extras then overwrite the OCR
                // and readOption fields, and any missing extra falls back to the default written
                // in its call. For example, if "ocr.ocrAlertLevel" is absent,
                // Ocr.OCRAlertLevel.valueOf(1) is used.
                resScannerSettings = intent.getParcelableExtra("ScannerSettings");

                resScannerSettings.ocr.enableAlertWindow = intent.getBooleanExtra("ocr.enableAlertWindow", true);
                resScannerSettings.ocr.ocrAlertLevel = Ocr.OCRAlertLevel.valueOf(intent.getIntExtra("ocr.ocrAlertLevel", 1));
                resScannerSettings.ocr.expiryDateOcr.enableExpiryDate = intent.getBooleanExtra("ocr.expiryDateOcr.enableExpiryDate", false);
                resScannerSettings.ocr.expiryDateOcr.enableTargetSeparator = intent.getBooleanExtra("ocr.expiryDateOcr.enableTargetSeparator", true);
                resScannerSettings.ocr.expiryDateOcr.enableAlphabeticMonth = intent.getBooleanExtra("ocr.expiryDateOcr.enableAlphabeticMonth", false);
                resScannerSettings.ocr.expiryDateOcr.dateFormat = ExpiryDateOcr.DateFormat.valueOf(intent.getIntExtra("ocr.expiryDateOcr.dateFormat", 0));
                resScannerSettings.ocr.expiryDateOcr.enableFullDate = intent.getBooleanExtra("ocr.expiryDateOcr.enableFullDate", true);
                resScannerSettings.ocr.expiryDateOcr.enableOmitDate = intent.getBooleanExtra("ocr.expiryDateOcr.enableOmitDate", true);
                resScannerSettings.ocr.expiryDateOcr.enableOcrCenterRead = intent.getBooleanExtra("ocr.expiryDateOcr.enableOcrCenterRead", true);
                resScannerSettings.ocr.expiryDateOcr.enableDotChar = intent.getBooleanExtra("ocr.expiryDateOcr.enableDotChar", true);
                resScannerSettings.ocr.expiryDateOcr.enableReverse180 = intent.getBooleanExtra("ocr.expiryDateOcr.enableReverse180", false);
                resScannerSettings.ocr.expiryDateOcr.enableReverseBlackWhite = intent.getBooleanExtra("ocr.expiryDateOcr.enableReverseBlackWhite", true);
                // getStringExtra has no default argument, so a missing limit date sets the field
                // to null.
                resScannerSettings.ocr.expiryDateOcr.limitMinDate = intent.getStringExtra("ocr.expiryDateOcr.limitMinDate");
                resScannerSettings.ocr.expiryDateOcr.limitMaxDate = intent.getStringExtra("ocr.expiryDateOcr.limitMaxDate");
                resScannerSettings.ocr.expiryDateOcr.outputFormat = ExpiryDateOcr.OutputFormat.valueOf(intent.getIntExtra("ocr.expiryDateOcr.outputFormat", 1));
                resScannerSettings.ocr.expiryDateOcr.outputSeparator = ExpiryDateOcr.OutputSeparatorStr.valueOf(intent.getIntExtra("ocr.expiryDateOcr.outputSeparator", 0));
                resScannerSettings.ocr.expiryDateOcr.start20 = ExpiryDateOcr.StartStr.valueOf(intent.getIntExtra("ocr.expiryDateOcr.start20", 0));
                resScannerSettings.ocr.expiryDateOcr.startMD0 = ExpiryDateOcr.StartStr.valueOf(intent.getIntExtra("ocr.expiryDateOcr.startMD0", 0));

                resScannerSettings.readOption.enableDoubleReading =
                    intent.getBooleanExtra("readOption.enableDoubleReading", false);
                Log.d(TAG, "enableDoubleReading:" + resScannerSettings.readOption.enableDoubleReading);

                // Set before the callback runs, so code called from onGetAllSettings already sees
                // the result as available.
                getRes = true;

                callback.onGetAllSettings(resScannerSettings);
                Log.d(TAG, "GET_SETTINGS");
                break;
        }
    }

    /**
     * Adds only the four actions that onReceive handles; the caller registers the receiver with
     * this filter.
     */
    public void setFilter(IntentFilter intentFilter){
        intentFilter.addAction(SERVICE_STARTED);
        intentFilter.addAction(DATA_RESULT);
        intentFilter.addAction(TIMEOUT);
        intentFilter.addAction(ALL_SETTINGS);
    }

    /**
     * Clears getRes and returns the last settings received, which is null if no ALL_SETTINGS
     * broadcast has arrived yet.
     */
    public ScannerSettings getResScannerSettings(){
        getRes = false;
        return resScannerSettings;
    }

    /**
     * Replaces any earlier callback; only one listener is held at a time.
     */
    public void registerCallback(IEltevioScannerService callback) {
        this.callback = callback;
    }

}
