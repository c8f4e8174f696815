/*
 * Groups the general OCR options with the nested ExpiryDateOcr settings. OCRAlertLevel maps id 0
 * to LOW and id 1 to NORMAL.
 */
package com.eltevio.settings.ocr;

/**
 * OCR settings.
 */
public class Ocr {

    public boolean enableAlertWindow = true;
    public OCRAlertLevel ocrAlertLevel = OCRAlertLevel.NORMAL;
    public ExpiryDateOcr expiryDateOcr = new ExpiryDateOcr();

    public enum OCRAlertLevel {
        LOW(0),
        NORMAL(1);

        private final int id;

        OCRAlertLevel(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * An unknown id gives the default, NORMAL.
         */
        public static OCRAlertLevel valueOf(int id) {
            // For example, valueOf(0) gives LOW, while valueOf(2) matches nothing and falls
            // through to NORMAL.
            for (OCRAlertLevel value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return NORMAL;
        }
    }
}
