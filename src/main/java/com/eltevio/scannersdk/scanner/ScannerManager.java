package com.eltevio.scannersdk.scanner;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

/**
 * Lists the scanners of this device and hands them out.
 */
public class ScannerManager {

    /**
     * A single shared instance. Later getInstance calls reuse it with the newest context.
     */
    private static ScannerManager INSTANCE = null;
    private Context context;

    private ScannerManager(Context context) {
        this.context = context;
    }

    public static ScannerManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ScannerManager(context);
        } else {
            INSTANCE.context = context;
        }
        return INSTANCE;
    }

    /**
     * One SOFTWARE_SCANNER entry named after the device model when SoftwareScanner supports that
     * model, otherwise an empty list.
     */
    public ArrayList<ScannerInfo> getScannerInfoList() {
        ArrayList<ScannerInfo> list = new ArrayList<>();
        if (SoftwareScanner.isIncludedModels(Build.MODEL)) {
            list.add(new ScannerInfo(Build.MODEL, ScannerType.SOFTWARE_SCANNER));
        }
        return list;
    }

    /**
     * The scanner for an entry of getScannerInfoList.
     */
    public Scanner getScanner(ScannerInfo info) {
        return SoftwareScanner.getInstance(context, info);
    }
}
