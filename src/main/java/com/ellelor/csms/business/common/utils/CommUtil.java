package com.ellelor.csms.business.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：通用工具（尺寸换算、保存图片）
 */
public class CommUtil {

    private static CommUtil mInstance;

    private CommUtil() {
    }

    public static synchronized CommUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CommUtil();
        }
        return mInstance;
    }

    /**
     * dp to px with the display density, rounded.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Writes bitmap to dir/fileName, creating dir as needed: PNG when the name ends in ".png",
     * else JPEG at quality 100. An existing file is replaced. Returns whether it was written.
     */
    public boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null || StringUtils.isEmpty(dir) || StringUtils.isEmpty(fileName)) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        File file = new File(folder, fileName);
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean written = bitmap.compress(format, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
