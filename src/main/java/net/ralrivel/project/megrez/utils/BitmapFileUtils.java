/*
 * Writes a bitmap to a file path, creating missing parent folders and choosing PNG or JPEG from
 * the extension. It reports failure by returning false instead of throwing.
 */
package net.ralrivel.project.megrez.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 位图文件读写
 */
public class BitmapFileUtils {

    /**
     * 把位图保存到文件(.png为PNG格式,其它为JPEG),目录不存在时创建
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmap(String filePath, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // A directory at the target path is deleted so the stream can open a file there.
        // File.delete only removes an empty directory, so a non-empty one makes the open below
        // fail and the call return false.
        if (file.isDirectory()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // Quality 90 applies to JPEG; PNG is lossless and ignores it. The extension test
            // ignores case, so "A.PNG" is saved as PNG and "a.webp" as JPEG.
            boolean result = bitmap.compress(format, 90, out);
            out.flush();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
