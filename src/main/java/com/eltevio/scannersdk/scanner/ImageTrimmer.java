/*
 * Turns the four-corner outline of a decoded area into images. It draws outlines onto a bitmap,
 * measures the outline's size, centre and tilt, and cuts the area out in two crops with a rotation
 * between them. Corner arrays hold at least four entries in the order p0, p1, p2, p3 around the
 * quadrilateral, with p0 to p1 as the top edge and p3 to p2 as the bottom edge. The drawing
 * methods change the bitmap they are given, while the rotate and trim methods return new bitmaps
 * cut from their input.
 */
package com.eltevio.scannersdk.scanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

public class ImageTrimmer {
    private static final String TAG = "ScannerSdk.ImageTrimmer";

    // バーコードマーカー表示
    static Bitmap drawLineSquare(Bitmap srcBmp, int[] x, int[] y, int strokeWidth, boolean isErrorText){
        // Canvas draws into srcBmp itself, so srcBmp must be mutable; the same object is returned
        // with the outline added.
        Canvas canvas = new Canvas(srcBmp);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.GREEN);
        if(isErrorText) {
            paint.setColor(Color.RED);
        }

        // Only the first two corners are logged.
        Log.d(TAG, "draw:(" + x[0] + "," + y[0] + ")(" + x[1] + "," + y[1] + ")");
        canvas.drawLine(x[0], y[0], x[1], y[1], paint); // p0 → p1
        canvas.drawLine(x[1], y[1], x[2], y[2], paint); // p1 → p2
        canvas.drawLine(x[2], y[2], x[3], y[3], paint); // p2 → p3
        canvas.drawLine(x[3], y[3], x[0], y[0], paint); // p3 → p0

        return srcBmp;
    }


    // バーコードマーカー表示
    static Bitmap addDecodeAreaOneChar(Bitmap srcBmp, JsonParseData jsonData, int dec2dException){
        // One outline per charPoints entry. When dec2dException is nonzero, matchRates is read at
        // the same index; a character without a rate is not outlined red.
        for(int i = 0; i < jsonData.charPoints.length; i++){
            int[]  x = new int[4];
            int[]  y = new int[4];
            for(int j = 0; j < 4; j++){
                x[j] = jsonData.charPoints[i][j][0];
                y[j] = jsonData.charPoints[i][j][1];
            }
            Log.d(TAG,"("+x[0]+","+y[0]+")" +"("+x[1]+","+y[1]+")"+"("+x[3]+","+y[3]+")"+"("+x[2]+","+y[2]+")");
            boolean isErrorText = false;
            if(dec2dException != 0) {
                if (i < jsonData.matchRates.length && jsonData.matchRates[i] < 46341)
                    isErrorText = true;
            }
            // Every outline is drawn onto the same bitmap, so all characters end up outlined
            // together on it.
            srcBmp = drawLineSquare(srcBmp, x, y, 1, isErrorText);
        }

        return srcBmp;
    }

    // バーコードマーカーの幅、高さ
    static ImageSize getDecodeArea(int[]  x, int[]  y){
        //各辺の長さを計算
        double dLengthUpper, dLengthLower, dLengthLeft, dLengthRight;
        dLengthUpper = Math.sqrt((x[1] - x[0]) * (x[1] - x[0]) + (y[1] - y[0]) * (y[1] - y[0]));
        dLengthLower = Math.sqrt((x[2] - x[3]) * (x[2] - x[3]) + (y[2] - y[3]) * (y[2] - y[3]));
        dLengthLeft = Math.sqrt((x[3] - x[0]) * (x[3] - x[0]) + (y[3] - y[0]) * (y[3] - y[0]));
        dLengthRight = Math.sqrt((x[2] - x[1]) * (x[2] - x[1]) + (y[2] - y[1]) * (y[2] - y[1]));
        //幅、高さ
        int w = (int) (dLengthUpper + dLengthLower) / 2;
        int h = (int) (dLengthLeft + dLengthRight) / 2;

        return new ImageSize(w, h);
    }


    // 画像回転
    static Bitmap rotateBitmap(Bitmap srcBmp, float degrees, int px, int py) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, px, py);
        // With a rotation matrix the new bitmap is sized to the bounds of the rotated source, so
        // it is usually larger than srcBmp.
        return Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
    }

    // バーコードマーカーの中心座標
    static Coordinate calcCenterCoordinate(int[]  x, int[]  y){
        // The centre is the average of the two diagonal midpoints, each step using integer
        // division: corners (0,0), (10,0), (10,5), (0,5) give midpoints (5,2) and (5,2), so the
        // centre is (5,2).
        Coordinate a = new Coordinate((x[0]+x[2])/2, (y[0]+y[2])/2);
        Coordinate b = new Coordinate((x[1]+x[3])/2, (y[1]+y[3])/2);

        return new Coordinate((a.getX()+b.getX())/2, (a.getY()+b.getY())/2);
    }

    // 矩形の角度
    static float calcSquareAngle(int[]  x, int[]  y){
        // Averages the direction of the top edge (p0 to p1) and the bottom edge (p3 to p2) as unit
        // vectors, so +179 and -179 degrees give 180 and not 0, then converts it to degrees.
        double topAngle = Math.atan2( y[1]-y[0], x[1]-x[0]);
        double bottomAngle = Math.atan2( y[2]-y[3], x[2]-x[3]);
        double angle = Math.atan2(Math.sin(topAngle) + Math.sin(bottomAngle), Math.cos(topAngle) + Math.cos(bottomAngle));
        // Image y grows downward, so a top edge that falls to the right gives a positive angle;
        // the caller rotates by the negated value to level it.
        angle = angle*180/Math.PI;
        return (float)angle;
    }

    // 余白のある画像をトリミング
    static Bitmap trimDecodeAreaRough(Bitmap srcBmp, int[]  x, int[]  y){
        // バーコードマーカーを囲む枠の座標
        int left = srcBmp.getWidth();
        int top = srcBmp.getHeight();
        int right = 0;
        int bottom = 0;
        for(int j = 0; j < 4; j++){
            if(x[j]<left) left = x[j];
            if(y[j]<top) top = y[j];
            if(x[j]>right) right = x[j];
            if(y[j]>bottom) bottom = y[j];
        }

        // Example: corners spanning x 100 to 300 and y 50 to 120 on a 640x480 bitmap give a crop
        // from (60,10) to (340,160), 280x150; each 40-pixel margin is clamped at the bitmap edges.
        left -= 40;
        if(left < 0) left = 0;
        top -= 40;
        if(top < 0) top = 0;

        right += 40;
        if(right > srcBmp.getWidth()) right = srcBmp.getWidth();
        bottom += 40;
        if(bottom > srcBmp.getHeight()) bottom = srcBmp.getHeight();

        return Bitmap.createBitmap(srcBmp, left, top, (right - left), (bottom - top));
    }


    // 余白をのせた画像をトリミング
    static Bitmap trimDecodeArea(Bitmap srcBmp, ImageSize imageSize){
        // The crop is centred on the bitmap: a 300x200 bitmap and a 180x60 area give left 40, top
        // 60 and size 220x80, which is 20 extra pixels on each side horizontally and 10
        // vertically.
        int left = srcBmp.getWidth()/2 - imageSize.getWidth()/2 - 20;
        int top = srcBmp.getHeight()/2 - imageSize.getHeight()/2 - 10;
        if(left < 0) left = 0;
        if(top < 0) top = 0;
        int width = imageSize.getWidth() + 40;
        int height = imageSize.getHeight() + 20;

        // 画像からはみ出さないように幅、高さを調整
        if(left + width > srcBmp.getWidth()) width = srcBmp.getWidth() - left;
        if(top + height > srcBmp.getHeight()) height = srcBmp.getHeight() - top;

        return Bitmap.createBitmap(srcBmp,left,top,width,height);
    }
}
