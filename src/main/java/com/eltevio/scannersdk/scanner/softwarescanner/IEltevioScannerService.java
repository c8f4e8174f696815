package com.eltevio.scannersdk.scanner.softwarescanner;

import com.eltevio.scannersdk.scanner.ReadData;
import com.eltevio.scannersdk.scanner.ReadDataExtra;
import com.eltevio.settings.ScannerSettings;

/**
 * Callbacks from ScannerServiceReceiver, one per broadcast of the scanner service.
 */
public interface IEltevioScannerService {

    void onStartedService();

    void onGetAllSettings(ScannerSettings scannerSettings);

    void onReadData(ReadData readData, ReadDataExtra readDataExtra);

    void onTimeout();
}
