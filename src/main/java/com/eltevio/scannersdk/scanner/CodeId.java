/*
 * Maps the int symbology ids that reads carry to display names through getSymbolName. The ids are
 * plain int constants, not an enum, so any int can reach the switch.
 */
package com.eltevio.scannersdk.scanner;

/**
 * Symbology ids carried by each read (ReadData.getCodeID) and their display names. The names of
 * the EAN and UPC families contain "EAN" or "UPC", which the screens test for.
 */
public class CodeId {

    /**
     * Zero names no symbology of its own and shares the default branch of getSymbolName with ids
     * outside 1 to 17.
     */
    public static final int UNKNOWN = 0;
    public static final int EAN_13 = 1;
    public static final int EAN_8 = 2;
    public static final int UPC_A = 3;
    public static final int UPC_E = 4;
    public static final int CODE_39 = 5;
    public static final int CODABAR = 6;
    public static final int ITF = 7;
    public static final int CODE_93 = 8;
    public static final int CODE_128 = 9;
    /**
     * GS1_128 has its own id apart from CODE_128, so getSymbolName tells the two apart.
     */
    public static final int GS1_128 = 10;
    public static final int GS1_DATABAR = 11;
    public static final int QR_CODE = 12;
    public static final int MICRO_QR = 13;
    public static final int DATA_MATRIX = 14;
    public static final int PDF417 = 15;
    public static final int AZTEC = 16;
    /**
     * 17 is the highest id, and each id from 1 to 17 has its own case in getSymbolName.
     */
    public static final int OCR = 17;

    /**
     * Any id not listed above, UNKNOWN included, gives "UNKNOWN".
     */
    public static String getSymbolName(int codeId) {
        // A switch on the constants: for example 9 matches CODE_128 and returns "Code128", while
        // 18 or -1 matches no case and reaches default.
        switch (codeId) {
            case EAN_13:
                return "EAN-13";
            case EAN_8:
                return "EAN-8";
            case UPC_A:
                return "UPC-A";
            case UPC_E:
                return "UPC-E";
            case CODE_39:
                return "Code39";
            case CODABAR:
                // The only name with a second name in brackets.
                return "Codabar(NW-7)";
            case ITF:
                return "ITF";
            case CODE_93:
                return "Code93";
            case CODE_128:
                return "Code128";
            case GS1_128:
                return "GS1-128";
            case GS1_DATABAR:
                return "GS1 DataBar";
            case QR_CODE:
                return "QR Code";
            case MICRO_QR:
                return "Micro QR";
            case DATA_MATRIX:
                return "Data Matrix";
            case PDF417:
                return "PDF417";
            case AZTEC:
                return "Aztec";
            case OCR:
                return "OCR";
            default:
                return "UNKNOWN";
        }
    }
}
