/*
 * Holds one read result for callers: the symbol outline, ids, image and raw JSON. When the JSON
 * carries "ocr_region", it also holds per-character corner lists, match rates, a cropped image of
 * the symbol and five warning flags. The second constructor parses the JSON with JsonParseData,
 * draws and crops with ImageTrimmer, then decodes the exception value into the flags. The first
 * constructor, and JSON without "ocr_region", leave those extras at their empty defaults. The
 * getters return the stored objects themselves, so a caller that changes a returned array or list
 * changes this object's state.
 */
package com.eltevio.scannersdk.scanner;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

public class ReadDataExtra{

    /**
     * Corner x and y of the whole symbol in the source image's pixel coordinates, in
     * ImageTrimmer's p0 to p3 order.
     */
    private int[] mSymbolAreaX;
    private int[] mSymbolAreaY;
    private int mEltevioId;
    private String mAimId;
    private Bitmap mImageBmp;
    private int mImageType;
    private String jsonData;
    /**
     * One list of four Coordinates per character, in the corner order of JsonParseData.charPoints.
     */
    private ArrayList<ArrayList<Coordinate>> mSymbolAreaOneChar;
    private Bitmap mTrimImageBmp;
    private int[] matchRates;
    private boolean possible_misreading = false;
    private boolean possible_shortened_reading = false;
    private boolean unclear_image = false;
    private boolean halation = false;
    private boolean imbalance_text = false;

    private int decodeException = 0;

    public ReadDataExtra(int[] x, int []y, int eltevioId, String aimId, int imageType, Bitmap imageBmp){
        mSymbolAreaX = x;
        mSymbolAreaY = y;
        mEltevioId = eltevioId;
        mAimId = aimId;
        mImageType = imageType;
        mImageBmp = imageBmp;
        jsonData = "";
        mSymbolAreaOneChar = new ArrayList<>();
        mTrimImageBmp = null;
        matchRates = new int[0];
        possible_misreading = false;
        possible_shortened_reading = false;
        unclear_image = false;
        halation = false;
        imbalance_text = false;
    }

    public ReadDataExtra(int[] x, int []y, int eltevioId, String aimId, int imageType, Bitmap imageBmp, String jsonData, int dec2dException){
        mSymbolAreaX = x;
        mSymbolAreaY = y;
        mEltevioId = eltevioId;
        mAimId = aimId;
        mImageType = imageType;
        mImageBmp = imageBmp;
        this.jsonData = jsonData;
        // This is a plain substring test, so the key name appearing anywhere in the text, even
        // inside a value, selects the parsing path.
        if(!this.jsonData.contains("ocr_region")){
            mSymbolAreaOneChar = new ArrayList<>();
            mTrimImageBmp =  null;
            matchRates = new int[0];
            possible_misreading = false;
            possible_shortened_reading = false;
            unclear_image = false;
            halation = false;
            imbalance_text = false;
        } else {
            // バックスラッシュをエスケープしてから解析
            String parseData = this.jsonData;
            if (parseData.contains("\\")) {
                // Every backslash is doubled so the JSON parser keeps it as a literal character
                // instead of reading it as an escape; jsonData itself stays unchanged for
                // getJsonData.
                parseData = parseData.replace("\\", "\\\\");
            }
            JsonParseData jsonParseData = new JsonParseData(parseData);

            mSymbolAreaOneChar = new ArrayList<>();
            for (int i = 0, n = jsonParseData.charPoints.length; i < n; i++) {
                ArrayList<Coordinate> oneCharArray = new ArrayList<Coordinate>();
                oneCharArray.add(new Coordinate(jsonParseData.charPoints[i][0][0], jsonParseData.charPoints[i][0][1]));
                oneCharArray.add(new Coordinate(jsonParseData.charPoints[i][1][0], jsonParseData.charPoints[i][1][1]));
                oneCharArray.add(new Coordinate(jsonParseData.charPoints[i][2][0], jsonParseData.charPoints[i][2][1]));
                oneCharArray.add(new Coordinate(jsonParseData.charPoints[i][3][0], jsonParseData.charPoints[i][3][1]));
                mSymbolAreaOneChar.add(oneCharArray);
            }

            if (imageBmp != null) {

                // 文字ごとのマーカー表示→余白付きトリミング→回転→バーコードマーカー部をトリミング→エラー時は外枠表示
                Bitmap bmpOneChar = imageBmp.copy(Bitmap.Config.ARGB_8888, true);
                bmpOneChar = ImageTrimmer.addDecodeAreaOneChar(bmpOneChar, jsonParseData, dec2dException);
                // Outlines are drawn before any crop because charPoints and x, y are in the full
                // image's coordinates.
                bmpOneChar = ImageTrimmer.trimDecodeAreaRough(bmpOneChar, x, y);
                float bmpOneCharAngle = ImageTrimmer.calcSquareAngle(x, y);
                Coordinate centerCoordinate = ImageTrimmer.calcCenterCoordinate(x, y);
                // Rotating by the negated tilt levels the symbol's top edge; the next crop then
                // keeps the symbol's averaged size plus margins, taken from the rotated bitmap's
                // centre.
                bmpOneChar = ImageTrimmer.rotateBitmap(bmpOneChar, -bmpOneCharAngle, centerCoordinate.getX(), centerCoordinate.getY());
                ImageSize imageSize = ImageTrimmer.getDecodeArea(x, y);
                bmpOneChar = ImageTrimmer.trimDecodeArea(bmpOneChar, imageSize);

                // This check sees the original exception value, because the flag decoding below
                // overwrites the parameter; the image steps must stay before it.
                if (dec2dException != 0) {
                    int w = bmpOneChar.getWidth();
                    int h = bmpOneChar.getHeight();
                    // Draws a red border with stroke width 4 along the edges of the cropped image.
                    bmpOneChar = ImageTrimmer.drawLineSquare(bmpOneChar, new int[]{0, w, w, 0}, new int[]{0, 0, h, h}, 4, true);
                }
                mTrimImageBmp = bmpOneChar;
            } else {
                mTrimImageBmp = null;
            }

            matchRates = jsonParseData.matchRates;

            // 例外フラグを上位ビットから判定
            Log.d("TEST", "dec2dException:" + dec2dException);
            // Tests bits from 0x20 down to 0x02 by subtracting each weight and adding it back when
            // the result is negative. Example: 22 gives -10 (restored to 22), then 6 (halation),
            // -2 (restored to 6), 2 (shortened reading) and 0 (misreading). Bit 0x01 is never
            // tested, negative input sets no flag, and values of 64 or more are not masked: 64
            // sets all five flags.
            dec2dException -= 32;//16進数表示0x20
            Log.d("-32", "dec2dException:" + dec2dException);
            if (dec2dException >= 0) {
                imbalance_text = true;
            } else {
                dec2dException += 32;
            }
            dec2dException -= 16;//16進数表示0x10
            Log.d("-16", "dec2dException:" + dec2dException);
            if (dec2dException >= 0) {
                halation = true;
            } else {
                dec2dException += 16;
            }
            dec2dException -= 8;//16進数表示0x08
            Log.d("-8", "dec2dException:" + dec2dException);
            if (dec2dException >= 0) {
                unclear_image = true;
            } else {
                dec2dException += 8;
            }
            dec2dException -= 4;//16進数表示0x04
            Log.d("-4", "dec2dException:" + dec2dException);
            if (dec2dException >= 0) {
                possible_shortened_reading = true;
            } else {
                dec2dException += 4;
            }
            dec2dException -= 2;//16進数表示0x02
            Log.d("-2", "dec2dException:" + dec2dException);
            if (dec2dException >= 0) {
                Log.d("-2", "dec2dException:" + dec2dException);
                possible_misreading = true;
            }

            Log.d("misreading", "dec2dException:" + possible_misreading);
            Log.d("short", "dec2dException:" + possible_shortened_reading);
            Log.d("unclear", "dec2dException:" + unclear_image);
            Log.d("halation", "dec2dException:" + halation);
            Log.d("imbalance", "dec2dException:" + imbalance_text);
        }
    }

    public int[] getSymbolAreaX() {
        return mSymbolAreaX;
    }

    public int[] getSymbolAreaY() {
        return mSymbolAreaY;
    }

    public int getEltevioId() {
        return mEltevioId;
    }

    public String getAimId() {
        return mAimId;
    }

    public Bitmap getBitmapImage() {
        return mImageBmp;
    }

    public String getJsonData() {
        return jsonData;
    }

    public ArrayList<ArrayList<Coordinate>> getSymbolAreaOneChar() {
        return mSymbolAreaOneChar;
    }

    /**
     * Null when no image was given or the JSON had no "ocr_region".
     */
    public Bitmap getTrimImageBmp() { return mTrimImageBmp; }

    public int[] getMatchRates() {
        return matchRates;
    }

    public boolean isPossible_misreading() {
        return possible_misreading;
    }

    public boolean isPossible_shortened_reading() {
        return possible_shortened_reading;
    }

    public boolean isHalation() {
        return halation;
    }

    public boolean isImbalance_text() {
        return imbalance_text;
    }

    public boolean isUnclear_image() {
        return unclear_image;
    }
}
