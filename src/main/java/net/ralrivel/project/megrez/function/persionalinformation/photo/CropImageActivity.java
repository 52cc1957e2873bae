/*
 * Lets the user crop and rotate a picked photo and upload it as the current user's avatar.
 * onCreate sets the layout and swaps in its own progress handler. It then loads the image named by
 * the "path" extra, scaled to the screen, into a CropImageView driven by an ImageCropper. The save
 * button crops the image and uploads it on a background thread, and uploadHandler takes the reply.
 * On success it posts the new URL to the user-info API, writes the cropped PNG under
 * megrez/headerImg/, returns that path as the activity result and finishes. fileName, savedPath
 * and croppedBitmap are set by the click and read later by uploadHandler, so a save click must
 * come before its upload reply.
 */
package net.ralrivel.project.megrez.function.persionalinformation.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chatuidemo.domain.User;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.dictionary.FileModelEnum;
import net.ralrivel.project.megrez.entity.CommonAttachDataEntity;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.utils.BitmapFileUtils;
import net.ralrivel.project.megrez.utils.ContactUtils;
import net.ralrivel.project.megrez.utils.crop.CropImageView;
import net.ralrivel.project.megrez.utils.crop.ImageCropper;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * @ClassName: CropImageActivity
 * @Description: 图片裁剪
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    // 日志标签
    private String logTag = "CropImageActivity";

    // 手机屏幕宽像素
    public int screenWidth = 0;

    // 手机屏幕高像素
    public int screenHeight = 0;

    // 图片路径
    private String sourcePath;

    // 当前位图
    private Bitmap sourceBitmap;

    // 裁剪view
    private CropImageView cropView;

    // 保存按钮
    private Button saveButton;

    // 取消按钮
    private Button cancelButton;

    // 向左旋转
    private Button rotateLeftButton;

    // 向右旋转
    private Button rotateRightButton;

    // 进度条
    private ProgressBar progressBar;

    /**
     * Built anew by showBitmap for every bitmap shown; onClick calls it directly, so the buttons
     * rely on the image having loaded.
     */
    private ImageCropper cropper;

    private boolean isBusy;

    /**
     * 本地磁盘目录
     */
    private final File storageDir = Environment.getExternalStorageDirectory();

    /**
     * 图片的存放目录:megrez/headerImg/
     */
    private final File headerDir = new File(storageDir, "megrez/headerImg/");

    /**
     * 图片的指定存放目录:megrez/headerImg/文件名
     */
    String savedPath;

    // 裁剪后图片
    Bitmap croppedBitmap = null;

    /**
     * A generated id plus ".png", set on each save click; uploadHandler reuses it to write the PNG
     * into headerDir, so it names the same file as savedPath.
     */
    String fileName = null;

    /**
     * Shows the progress bar on what 2000 and hides it on 2001, dropping any still-queued 2000 so
     * a late show cannot follow the hide. onCreate replaces this instance before the cropper is
     * built, so the cropper receives the replacement.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2001:
                    progressHandler.removeMessages(2000);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * 上传头像的Handler,上传成功后调用接口更新用户头像URL并保存裁剪后的图片
     */
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the request code given to ApiRequest.uploadFile (589860); arg2 0 means
            // success with a CommonAttachDataEntity in obj, and any other value puts an error
            // string in obj.
            switch (msg.arg1) {
                case 589860:
                    if (msg.arg2 == 0) {
                        CommonAttachDataEntity entity = (CommonAttachDataEntity) msg.obj;
                        String headerUrl = entity.getAttachUrl();
                        // An empty URL skips every update and falls through to finish() with no
                        // result set.
                        if (StringUtils2.isNotEmpty(headerUrl)) {
                            //用户ID和用户名不为空时加入参数
                            Map<String, String> params = new HashMap<String, String>();
                            // userId and username are each sent only when non-null; avatar is
                            // always sent and is the one name listed in listParams.
                            if (userManager.getCurrentUser().getUserId() != null) {
                                params.put("userId", userManager.getCurrentUser().getUserId());
                            }
                            if (userManager.getCurrentUser().getUsername() != null) {
                                params.put("username", userManager.getCurrentUser().getUsername());
                            }
                            params.put("avatar", headerUrl);
                            List<String> listParams = new ArrayList<String>(1);
                            listParams.add("avatar");
                            //调用API更新后台的用户头像URL
                            ApiRequest.post(ApiPaths.updateUserInfoPath, AppConstants.apiVersion3, params, listParams,
                                            avatarHandler, 589862, new TypeToken<User>() {
                                            });
                            // The avatar-update post is already sent before this save and is not
                            // undone if the save fails; the break leaves the switch and so skips
                            // finish(), keeping the user on the page to retry.
                            if (BitmapFileUtils.saveBitmap(headerDir.getPath() + "/" + fileName, croppedBitmap) == false) {
                                Toast.makeText(CropImageActivity.this, "头像上传失败，请重试！", Toast.LENGTH_LONG)
                                     .show();
                                //保存失败时停留在当前页面
                                break;
                            } else {
                                Toast.makeText(CropImageActivity.this, "头像上传成功!", Toast.LENGTH_LONG).show();
                                // The returned path equals the file just written, since savedPath
                                // and this save both join headerDir and fileName.
                                Intent src = new Intent();
                                //传过来表示保存以后的地址
                                src.putExtra("path", savedPath);
                                //返回图片赋值给上一个页面
                                setResult(RESULT_OK, src);
                                userManager.getCurrentUser().setAvatar(headerUrl);//同时更新当前用户的头像URL
                                // Recycled only after saveBitmap above has finished reading it.
                                ContactUtils.recycle(croppedBitmap);
                            }
                        }
                        finish();
                    } else {
                        // On failure the page stays open.
                        String message = (String) msg.obj;
                        Toast.makeText(CropImageActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private Handler avatarHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 589862:
                    // Replies to the avatar post (request code 589862); success is not acted on,
                    // and only a failure shows its message.
                    if (msg.arg2 != 0) {
                        String message = (String) msg.obj;
                        Toast.makeText(CropImageActivity.this, message, Toast.LENGTH_SHORT).show();//当API调用不成功时提示
                    }
                    break;
            }
        }
    };

    private User currentUser;

    /**
     * Resets the view to the new bitmap and binds a fresh ImageCropper to it with the current
     * progressHandler, replacing any earlier cropper.
     */
    private void showBitmap(Bitmap bitmap) {
        cropView.clear();
        cropView.setImageBitmap(bitmap);
        cropView.setImageBitmapResetBase(bitmap, true);
        cropper = new ImageCropper(this, cropView, progressHandler);
        cropper.setBitmap(bitmap);
    }

    /**
     * 初始化控件并加载图片
     */
    private void unregisterConnectionReceiver() {
        // Must run first, because decodeSampledBitmap below uses the screen size as its target.
        readScreenSize();//读取屏幕宽度和高度
        // 得到图片的绝对路径
        sourcePath = getIntent().getStringExtra("path");
        Log.i(logTag, "得到的图片的路径是 = " + sourcePath);
        cropView = (CropImageView) findViewById(R.id.gl_modify_avatar_image);
        saveButton = (Button) findViewById(R.id.image_save_bt);
        cancelButton = (Button) findViewById(R.id.image_cancle_bt);
        rotateLeftButton = (Button) findViewById(R.id.gl_modify_avatar_rotate_left);
        rotateRightButton = (Button) findViewById(R.id.gl_modify_avatar_rotate_right);
        // 设置监听
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        // 加载位图
        try {
            // A null result and an exception both mean the image could not be read; the page
            // toasts and closes, returning before the progress bar is added or the cropper is
            // rotated.
            sourceBitmap = decodeSampledBitmap(sourcePath, screenWidth, screenHeight);
            if (sourceBitmap == null) {
                Toast.makeText(CropImageActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                showBitmap(sourceBitmap);
            }
        } catch (Exception e) {
            Toast.makeText(CropImageActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Reached only after a successful load, when showBitmap has already built the cropper that
        // the next line rotates.
        registerConnectionReceiver();
        cropper.rotate(0.0f);
    }

    /**
     * @Description: 读取屏幕大小
     * @return: void
     */
    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * @Description: 按指定宽高计算采样率并加载图片
     */
    public Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        // Decodes only the bounds first to read the size, then scales down only when both sides
        // reach the target. Example: a 4000x3000 photo on a 1080x1920 screen is wider than tall,
        // so scale = 4000/1080 ≈ 3.70 and inSampleSize = 3 + 1 = 4. An 800x3000 photo fails the
        // width test, so scale stays 0 and it loads at full size with inSampleSize 1. Any
        // exception returns null.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            double scale = 0.0;
            if (width >= reqWidth && height >= reqHeight) {
                if (width > height) {
                    scale = (double) width / reqWidth;
                    height = (int) (height / scale);
                    width = reqWidth;
                } else {
                    scale = (double) height / reqHeight;
                    width = (int) (width / scale);
                    height = reqHeight;
                }
            }
            options = new BitmapFactory.Options();
            // Truncating and adding one rounds a fractional ratio up but also adds one to a whole
            // ratio, e.g. scale 2.0 gives 3.
            options.inSampleSize = (int) scale + 1;
            options.inJustDecodeBounds = false;
            options.outHeight = height;
            options.outWidth = width;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
        }
        return null;
    }

    protected void registerConnectionReceiver() {
        // Created in code and laid over the existing content, centred, and starts hidden.
        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                       ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.CENTER;
        addContentView(progressBar, layout);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_save_bt:
                // cropper.saveBitmap writes under the new fileName, and savedPath is built from
                // that same name, so the upload below reads the file just produced.
                croppedBitmap = cropper.cropBitmap();
                fileName = StringUtils2.generateId()+ ".png";
                cropper.saveBitmap(true, croppedBitmap, fileName);
                savedPath = headerDir.getPath() + "/" + fileName;
                Log.i(logTag, "截取后图片的路径是 = " + savedPath);
                final File imageFile = new File(savedPath);
                if (!imageFile.exists())
                    imageFile.mkdirs();

                // 获取图片大小
                try {
                    // The returned size is discarded, and a failure here is only logged.
                    FileUtils.getFileSize(savedPath);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // 创建文件
                if (!imageFile.exists()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // 组装请求报文
                final Map params = new HashMap();
                params.put("username", userManager.getCurrentUser().getUsername());
                params.put("modelName", FileModelEnum.HeaderImage.getLabel());

                // 调用接口上传文件
                try {
                    // The upload runs off the main thread; its reply reaches uploadHandler tagged
                    // 589860, which must match the case checked there.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            ApiRequest.uploadFile(EnvironmentConfig.getInstance().getFileUrl(), uploadHandler,
                                                  589860,
                                                  "uploadFile", new File(savedPath), params,
                                                  CommonAttachDataEntity.class);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.image_cancle_bt:
                finish();
                break;
            case R.id.gl_modify_avatar_rotate_left:
                // 向左旋转
                cropper.rotate(360f - 90f);
                break;
            case R.id.gl_modify_avatar_rotate_right:
                // 向右旋转
                cropper.rotate(90f);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.gl_modify_avatar);
        currentUser = LoginUserManager.getInstance().getCurrentUser();
        // Replaces the field's initial handler before unregisterConnectionReceiver builds the
        // cropper, so any message the cropper sends only sets isBusy to false.
        progressHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isBusy = false;
            }

        };
        unregisterConnectionReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the reference is dropped; the bitmap is not recycled here.
        if (sourceBitmap != null) {
            sourceBitmap = null;
        }
    }

}
