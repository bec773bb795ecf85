// Replacement for the custom QR encoder: draws a ZXing (com.google.zxing:core) QR matrix into a Bitmap.
package com.zxing.custom;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncode {

    private final int backgroundColor;
    private final int codeColor;
    private final int padding;
    private final int width;
    private final int height;

    private QRCodeEncode(Builder b) {
        backgroundColor = b.backgroundColor;
        codeColor = b.codeColor;
        padding = b.padding;
        width = b.width;
        height = b.height;
    }

    public static class Builder {
        private int backgroundColor = 0xffffffff;
        private int codeColor = 0xff000000;
        private int padding;
        private int width = 400;
        private int height = 400;

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setCodeColor(int color) {
            codeColor = color;
            return this;
        }

        /** Extra border in pixels, outside the code's own quiet zone. */
        public Builder setOutputBitmapPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder setOutputBitmapWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setOutputBitmapHeight(int height) {
            this.height = height;
            return this;
        }

        public QRCodeEncode build() {
            return new QRCodeEncode(this);
        }
    }

    /**
     * Encodes the text (UTF-8) into an opaque RGB_565 bitmap; colours are taken as RGB, their alpha
     * ignored. Returns null when the text cannot be encoded.
     */
    public Bitmap encode(String content) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    Math.max(0, width - 2 * padding), Math.max(0, height - 2 * padding), hints);
        } catch (WriterException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        int mw = matrix.getWidth();
        int mh = matrix.getHeight();
        int w = mw + 2 * padding;
        int h = mh + 2 * padding;
        int bg = backgroundColor | 0xff000000;
        int fg = codeColor | 0xff000000;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int mx = x - padding;
                int my = y - padding;
                boolean set = mx >= 0 && my >= 0 && mx < mw && my < mh && matrix.get(mx, my);
                pixels[y * w + x] = set ? fg : bg;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
