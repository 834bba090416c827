package com.ellelor.csms.business.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：图片压缩工具类
 */
public class BitmapUtils {

    /** Longest side of an uploaded picture, in pixels. */
    private static final int UPLOAD_MAX_SIDE = 1280;
    /** Size an uploaded picture is brought under, in KB. */
    private static final int UPLOAD_MAX_KB = 300;
    /** Size {@link #compressImage(Bitmap)} brings a bitmap under, in KB. */
    private static final int IMAGE_MAX_KB = 100;
    /** Lowest JPEG quality tried. */
    private static final int MIN_QUALITY = 20;

    /**
     * Recompresses the picture file at path in place, before it is uploaded: it is scaled down to
     * at most 1280 px on its longest side, turned upright by its EXIF orientation, and written as
     * JPEG at the highest quality that stays under 300 KB (down to quality 20). A file that cannot
     * be read as a picture, or one already within both limits, is left as it is.
     */
    public static void compressUpImage(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return;
        }
        if (file.length() / 1024 <= UPLOAD_MAX_KB
                && Math.max(bounds.outWidth, bounds.outHeight) <= UPLOAD_MAX_SIDE) {
            // already small enough: keep the original bytes
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, UPLOAD_MAX_SIDE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        bitmap = scaleToMaxSide(bitmap, UPLOAD_MAX_SIDE);
        bitmap = rotate(bitmap, readDegree(path));
        byte[] data = compressToSize(bitmap, UPLOAD_MAX_KB);
        bitmap.recycle();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns the bitmap as a JPEG decoded back, at the highest quality that stays under 100 KB
     * (down to quality 20). Null gives null.
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        byte[] data = compressToSize(image, IMAGE_MAX_KB);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, null);
    }

    private static byte[] compressToSize(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > MIN_QUALITY) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    private static int calculateInSampleSize(int width, int height, int maxSide) {
        int sample = 1;
        int longest = Math.max(width, height);
        // Power of two that still leaves at least maxSide on the longest side.
        while (longest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap scaleToMaxSide(Bitmap bitmap, int maxSide) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSide) {
            return bitmap;
        }
        float scale = maxSide / (float) longest;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
