/*
 * Exposes one shared Scanner for the whole process and forwards every Scanner call to a
 * model-specific scanner picked from ScannerInfo's name. getInstance creates the instance on first
 * use and otherwise re-runs setContext with the new context and info, so the latest call decides
 * the target. Only the name "H-35" selects a target, which comes from
 * SoftwareScanner_H35.getInstance.
 */
package com.eltevio.scannersdk.scanner;

import android.content.Context;
import android.util.Log;

import com.eltevio.scannersdk.scanner.softwarescanner.SoftwareScanner_H35;
import com.eltevio.settings.ScannerSettings;

public class SoftwareScanner implements Scanner {


    private static SoftwareScanner INSTANCE = null;
    private static String[] models = {"H-35"};
    /**
     * Target of all forwarding methods. It is null until a ScannerInfo named "H-35" has been
     * passed, and while it is null each forwarding call throws NullPointerException.
     */
    private Scanner scanner = null;

    private SoftwareScanner(Context context, ScannerInfo info) {
        Log.e("create", "start");
        setContext(context,info);
    }

    public static SoftwareScanner getInstance(Context context, ScannerInfo info) {
        if (INSTANCE == null) {
            INSTANCE = new SoftwareScanner(context, info);
        } else {
            INSTANCE.setContext(context,info);
        }
        return INSTANCE;
    }

    public void setContext(Context context,ScannerInfo info){

        Log.e("info.getName",info.getName());
        // Any other name leaves scanner as it was, keeping an earlier H-35 target or staying null.
        switch(info.getName()){
            case "H-35":
                scanner = SoftwareScanner_H35.getInstance(context,info);
                Log.e("created","H-35");
                break;
        }
    }


    /**
     * Exact, case-sensitive comparison against the models list: "H-35" passes, "h-35" does not.
     */
    public static boolean isIncludedModels(String model){
        for(String s:models){
            if(s.equals(model)){
                return true;
            }
        }
        return false;
    }


    @Override
    public ScannerInfo getScannerInfo() {
        return scanner.getScannerInfo();
    }

    @Override
    public boolean isConnected() {
        return scanner.isConnected();
    }


    @Override
    public boolean startScan() {
        return scanner.startScan();
    }

    @Override
    public boolean stopScan() {
        return scanner.stopScan();
    }

    @Override
    public boolean takePicture(int exposure) {
        return scanner.takePicture(exposure);
    }

    @Override
    public boolean init() {
        return scanner.init();
    }

    @Override
    public boolean deinit() {
        return scanner.deinit();
    }


    @Override
    public boolean addBarcodeEventListener(BarcodeEventListener listener) {
        return scanner.addBarcodeEventListener(listener);
    }

    @Override
    public boolean removeBarcodeEventListener() {
        return scanner.removeBarcodeEventListener();
    }


    @Override
    public ScannerSettings getSettings() {
        return scanner.getSettings();
    }

    @Override
    public boolean setSettings(ScannerSettings settings) {
        return scanner.setSettings(settings);
    }
    @Override
    public boolean setDefaultSettings() {
        return scanner.setDefaultSettings();
    }

    @Override
    public boolean sendCommand(String cmd) {
        return scanner.sendCommand(cmd);
    }

    @Override
    public ReadDataExtra getReadDataExtra(){
        return scanner.getReadDataExtra();
    }

    @Override
    public boolean saveFileSettings(String name, ScannerSettings scannerSettings) {
        return scanner.saveFileSettings(name, scannerSettings);
    }

    @Override
    public ScannerSettings readFileSettings(String name) {
        return scanner.readFileSettings(name);
    }
}
