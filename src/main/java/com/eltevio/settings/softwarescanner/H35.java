package com.eltevio.settings.softwarescanner;

/**
 * Settings that only the H-35's software scanner has.
 */
public class H35 {

    public Wedge wedge = new Wedge();
    public KeyEventType keyEventType = KeyEventType.KEYBOARD;
    // When true, reads carry their image.
    public boolean decodeImageIsEnable = false;

    /**
     * Output of each read as a broadcast intent with these action, category, extra keys and
     * target package.
     */
    public static class Wedge {
        public boolean intentIsEnable = false;
        public String intentAction = "";
        public String intentCategory = "";
        public String intentBarcodeType = "";
        public String intentBarcodeData = "";
        public String intentPackageName = "";
    }

    public enum KeyEventType {
        KEYBOARD(0),
        INPUT_METHOD_SERVICE(1);

        private final int id;

        KeyEventType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * An unknown id gives the default, KEYBOARD.
         */
        public static KeyEventType valueOf(int id) {
            for (KeyEventType value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            return KEYBOARD;
        }
    }
}
