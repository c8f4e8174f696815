package com.eltevio.scannersdk.scanner;

import com.eltevio.settings.ScannerSettings;

/**
 * One scanner as the screens see it. Calls that only send a request to the scanner service
 * return true once the request is sent; the answer, if any, arrives through the listeners.
 */
public interface Scanner {

    ScannerInfo getScannerInfo();

    /**
     * True between the arrival of the service's settings after init and the next deinit.
     */
    boolean isConnected();

    boolean startScan();

    boolean stopScan();

    boolean takePicture(int exposure);

    /**
     * Starts listening to the scanner service and asks it for its settings. Listeners get
     * onConnect when they arrive.
     */
    boolean init();

    /**
     * Stops listening to the scanner service. Listeners get onDisconnect.
     */
    boolean deinit();

    boolean addBarcodeEventListener(BarcodeEventListener listener);

    /**
     * Removes the listener added last. False when there is none.
     */
    boolean removeBarcodeEventListener();

    /**
     * The settings last received from or sent to the service; null before the first arrive.
     */
    ScannerSettings getSettings();

    boolean setSettings(ScannerSettings settings);

    boolean setDefaultSettings();

    boolean sendCommand(String cmd);

    /**
     * The extra data (corners, image, OCR JSON) of the last read; null before the first read.
     */
    ReadDataExtra getReadDataExtra();

    boolean saveFileSettings(String name, ScannerSettings scannerSettings);

    ScannerSettings readFileSettings(String name);
}
