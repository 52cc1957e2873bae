/*
 * Holds one bitmap for a CropImageView and works on it. setBitmap shows a bitmap in the view.
 * rotate builds a rotated copy and shows it through setBitmap, and cropBitmap cuts the view's crop
 * rectangle out of the current bitmap. saveBitmap writes any given bitmap under external storage.
 * rotate brackets its work with SHOW_PROGRESS and REMOVE_PROGRESS messages to the optional
 * handler.
 */
package net.ralrivel.project.megrez.utils.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

import net.ralrivel.project.megrez.utils.BitmapFileUtils;

/**
 * 图片裁剪: 配合CropImageView旋转、裁剪并保存位图。
 * 耗时操作开始时向handler发送what=2000(显示进度),结束时发送what=2001(隐藏进度)
 */
public class ImageCropper {

    public static final int SHOW_PROGRESS = 2000;

    public static final int REMOVE_PROGRESS = 2001;

    private Context context;

    private CropImageView imageView;

    private Handler handler;

    private Bitmap bitmap;

    public ImageCropper(Context context, CropImageView imageView, Handler handler) {
        this.context = context;
        this.imageView = imageView;
        this.handler = handler;
    }

    /**
     * 设置要裁剪的位图
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The second argument true tells the view to reset its base along with the new bitmap, so
        // each rotation replaces what the crop view shows.
        imageView.setImageBitmapResetBase(bitmap, true);
    }

    /**
     * 顺时针旋转位图degrees度(0或360的整数倍时不变)
     */
    public void rotate(float degrees) {
        if (bitmap == null || degrees % 360f == 0f) {
            return;
        }
        sendProgress(SHOW_PROGRESS);
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The filter flag true smooths the rotated pixels; for 90 degrees the width and height
            // swap, e.g. a 400x300 bitmap becomes 300x400.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            setBitmap(rotated);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            sendProgress(REMOVE_PROGRESS);
        }
    }

    /**
     * 按裁剪框裁剪出新位图
     */
    public Bitmap cropBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect rect = imageView.getCropRect();
        if (rect == null) {
            // Without a crop rectangle the held bitmap itself is returned, not a new one.
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * 保存位图到存储卡: 头像保存到 megrez/headerImg/,其它保存到 megrez/photo/
     *
     * @param isHeader 是否为头像
     * @param bitmap 位图
     * @param fileName 文件名
     * @return 保存的文件路径,失败时为null
     */
    public String saveBitmap(boolean isHeader, Bitmap bitmap, String fileName) {
        // The bitmap argument is separate from the held bitmap, so callers can pass the result of
        // cropBitmap or any other bitmap.
        File dir = new File(Environment.getExternalStorageDirectory(), isHeader ? "megrez/headerImg/" : "megrez/photo/");
        String path = new File(dir, fileName).getPath();
        // The path is returned only when BitmapFileUtils.saveBitmap reports success.
        return BitmapFileUtils.saveBitmap(path, bitmap) ? path : null;
    }

    private void sendProgress(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
