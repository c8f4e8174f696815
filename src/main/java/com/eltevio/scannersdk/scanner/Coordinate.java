/*
 * Holds an x and y pair that is set only by the constructor and then just read through the
 * getters.
 */
package com.eltevio.scannersdk.scanner;

/**
 * One point in image pixels.
 */
public class Coordinate {

    private int x;
    private int y;

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
