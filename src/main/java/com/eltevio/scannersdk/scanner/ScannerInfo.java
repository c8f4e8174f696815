package com.eltevio.scannersdk.scanner;

/**
 * Name and kind of one scanner offered by ScannerManager. For the software scanner the name is
 * the device model, which SoftwareScanner uses to choose its delegate.
 */
public class ScannerInfo {

    private String mName;
    private ScannerType mType;

    public ScannerInfo(String name, ScannerType type) {
        mName = name;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public ScannerType getType() {
        return mType;
    }
}
