package com.eltevio.scannersdk.scanner;

/**
 * The text of one read and the CodeId of its symbology.
 */
public class ReadData {

    private String mText;
    private int mCodeId;

    public ReadData(String text, int codeId) {
        mText = text;
        mCodeId = codeId;
    }

    public String getText() {
        return mText;
    }

    public int getCodeID() {
        return mCodeId;
    }
}
