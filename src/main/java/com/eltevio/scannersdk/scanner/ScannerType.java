/*
 * The kind of scanner in ScannerInfo; SOFTWARE_SCANNER is its only constant.
 */
package com.eltevio.scannersdk.scanner;

public enum ScannerType {
    SOFTWARE_SCANNER
}
