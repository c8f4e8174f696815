/*
 * Holds the expiry-date OCR options as public fields with default values, plus four enums backed
 * by ints. Each enum keeps one id per constant, and its valueOf(int) scans values() for that id,
 * so settings that arrive as numbers map back to constants.
 */
package com.eltevio.settings.ocr;

/**
 * Settings of the expiry date OCR. The defaults are the fallbacks the SDK's
 * ScannerServiceReceiver reads with.
 */
public class ExpiryDateOcr {

    public boolean enableExpiryDate = false;
    public boolean enableTargetSeparator = true;
    public boolean enableAlphabeticMonth = false;
    public DateFormat dateFormat = DateFormat.AUTO;
    public boolean enableFullDate = true;
    public boolean enableOmitDate = true;
    public boolean enableOcrCenterRead = true;
    public boolean enableDotChar = true;
    public boolean enableReverse180 = false;
    public boolean enableReverseBlackWhite = true;
    // "" leaves the date unlimited.
    public String limitMinDate = "";
    public String limitMaxDate = "";
    public OutputFormat outputFormat = OutputFormat.ISO_BASIC;
    public OutputSeparatorStr outputSeparator = OutputSeparatorStr.NONE;
    /**
     * start20 and startMD0 share the StartStr type, whose only constant is NONE, so both can hold
     * only NONE.
     */
    public StartStr start20 = StartStr.NONE;
    public StartStr startMD0 = StartStr.NONE;

    // Each enum's valueOf(int) gives its default constant for an unknown id.

    public enum DateFormat {
        /**
         * Ids start at 0 here but at 1 in OutputFormat, so OutputFormat.valueOf(0) finds no match
         * and returns ISO_BASIC.
         */
        AUTO(0),
        JP(1);

        /**
         * valueOf matches on this id, not on the ordinal, so AUTO and JP keep ids 0 and 1 whatever
         * order the constants are written in.
         */
        private final int id;

        DateFormat(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * A linear search over values(): valueOf(1) returns JP, while valueOf(5) matches nothing
         * and returns AUTO.
         */
        public static DateFormat valueOf(int id) {
            for (DateFormat value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return AUTO;
        }
    }

    public enum OutputFormat {
        /**
         * ISO_BASIC is both the field default of outputFormat and the value valueOf falls back to.
         */
        ISO_BASIC(1),
        ISO_EXTENSION(2);

        private final int id;

        OutputFormat(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static OutputFormat valueOf(int id) {
            for (OutputFormat value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return ISO_BASIC;
        }
    }

    /**
     * With NONE as the only constant, valueOf returns NONE for every id, 0 or not.
     */
    public enum OutputSeparatorStr {
        NONE(0);

        private final int id;

        OutputSeparatorStr(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static OutputSeparatorStr valueOf(int id) {
            for (OutputSeparatorStr value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return NONE;
        }
    }

    public enum StartStr {
        NONE(0);

        private final int id;

        StartStr(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static StartStr valueOf(int id) {
            for (StartStr value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return NONE;
        }
    }
}
