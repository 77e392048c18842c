/*
 * Renders text as a QR code Bitmap using ZXing. A hint table carries the charset, error-correction
 * level and margin, and QRCodeWriter produces a BitMatrix at the requested size. Each module is
 * then painted in the foreground or background colour into an ARGB_8888 bitmap. Empty content, a
 * negative size or an encoding failure all return null.
 */
package com.garbelix.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtils {
    /**
     * 生成二维码图
     *
     * @param content 二维码中所要包含的内容
     * @param width   二维码的宽
     * @param height  二维码的高
     */

    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        // The defaults are the UTF-8 charset, the highest error-correction level "H", a margin of
        // 2 modules, and opaque black on opaque white.
        return createQRCodeBitmap(content, width, height, "UTF-8", "H", "2", 0xff000000, 0xffffffff);
    }

    public static Bitmap createQRCodeBitmap(String content, int width, int height, String charSet, String errorCorrectLevel, String margin,
                                            int foreColor, int backColor) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }

        try {
            Hashtable<EncodeHintType, String> kvHashtable = new Hashtable<>();
            // An empty charset, level or margin leaves that hint out, so ZXing's own default
            // applies.
            if (!TextUtils.isEmpty(charSet)) {
                kvHashtable.put(EncodeHintType.CHARACTER_SET, charSet);
            }
            if (!TextUtils.isEmpty(errorCorrectLevel)) {
                kvHashtable.put(EncodeHintType.ERROR_CORRECTION, errorCorrectLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                kvHashtable.put(EncodeHintType.MARGIN, margin);
            }

              /*
             * 1.实例化QRCodeWriter类
             * 2.调用encode()方法指定内容,编码类型、生成图片宽度、生成图片高度对内容进行编码
             * 3.创建BitMatrix矩阵
             * 4.外层for循环是二维数组的y坐标，里层循环为x坐标.
             * 5.通过BitMatrix矩阵的get()方法获得boolean值,黑为true，白为false
             * 6.通过把黑白转换成int值，赋值给一维数据,生成Bitmap对象
             * */
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, kvHashtable);
            // Pixels are stored row by row at index y*width+x; for example, (x=3, y=2) in a
            // 100-wide image lands at 203.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = foreColor;
                    } else {
                        pixels[y * width + x] = backColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because each row is packed with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // Only WriterException is caught here; it is printed and null is returned.
            e.printStackTrace();
            return null;
        }
    }
}
