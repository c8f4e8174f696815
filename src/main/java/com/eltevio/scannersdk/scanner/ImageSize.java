/*
 * Stores a width and height that are set once by the constructor; any int, negative ones included,
 * is accepted.
 */
package com.eltevio.scannersdk.scanner;

/**
 * A width and height in pixels.
 */
public class ImageSize {

    private int width;
    private int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
