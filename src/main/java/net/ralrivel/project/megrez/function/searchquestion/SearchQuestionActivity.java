/*
 * Lets the user crop a photo and look up the question in it. The image named by the "path" extra
 * is decoded to about screen size and shown in a CropImageView driven by an ImageCropper. Saving
 * crops the image, writes it as a PNG and uploads it on a background executor. The upload's attach
 * URL is then posted for parsing, and a returned question opens QuestionParseActivity.
 * requestHandler receives both replies in that order, and progressHandler shows or hides a spinner
 * for the cropper.
 */
package net.ralrivel.project.megrez.function.searchquestion;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseActivity;
import net.ralrivel.project.megrez.dictionary.FileModelEnum;
import net.ralrivel.project.megrez.entity.CommonAttachDataEntity;
import net.ralrivel.project.megrez.entity.OtsPaperQuestion;
import net.ralrivel.project.megrez.function.common.ApiRequest;
import net.ralrivel.project.megrez.global.ApiPaths;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.utils.crop.CropImageView;
import net.ralrivel.project.megrez.utils.crop.ImageCropper;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/*
* 搜索答案
*
* */
public class SearchQuestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Absolute path of the last cropped PNG; it is set in unregisterConnectionReceiver before the
     * upload task reads it.
     */
    String croppedImagePath;
    private CropImageView cropImageView;
    private Button saveBtn, cancelBtn, rotateLeftBtn, rotateRightBtn;
    private Bitmap sourceBitmap;
    private ImageCropper cropHelper;
    private ProgressBar progressBar;
    private String imagePath = "";
    private String logTag = "SearchQuestionActivity";
    /**
     * Display size in pixels; it is filled in registerConnectionReceiver and used as the decode
     * limit for the source image.
     */
    public int screenWidth = 0, screenHeight = 0;
    private final File externalDir = Environment.getExternalStorageDirectory();
    private final File photoDir = new File(externalDir, "megrez/photo/");
    Bitmap croppedBitmap = null;
    String croppedFileName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_modify_avatar);
        registerConnectionReceiver();
    }

    /**
     * Spinner control handed to ImageCropper. Message 2000 shows the progress bar. Message 2001
     * hides it and also removes any 2000 still queued, so a late show cannot bring the spinner
     * back after the hide.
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
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Clears the view's previous image before showing the new one. It then replaces cropHelper
     * with a fresh ImageCropper bound to this view and progressHandler, so later rotate and crop
     * calls act on this bitmap.
     */
    private void showCropImage(Bitmap bmp) {
        // 清理图片工具里面的图片
        cropImageView.clear();
        cropImageView.setImageBitmap(bmp);
        cropImageView.setImageBitmapResetBase(bmp, true);
        cropHelper = new ImageCropper(SearchQuestionActivity.this, cropImageView, progressHandler);
        cropHelper.setBitmap(bmp);
    }

    /**
     * Second step of the search: sends the uploaded image's URL to the question endpoint, and the
     * reply comes back to requestHandler.
     */
    private void requestParse(String imgUrl) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imagePath", imgUrl);
        // 590081: 搜题解析请求
        ApiRequest.post(ApiPaths.otsQuestionPath, AppConstants.apiVersion1, params, requestHandler, 590081, OtsPaperQuestion.class);
    }

    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is closed for every parse reply, but for upload replies only on
            // error. It therefore stays up while a successful upload chains straight into
            // requestParse.
            if (msg.arg1 == 590081) {
                LoadingDialog.dismissLoading();
            }
            switch (msg.arg1) {
                case 589860://图片上传
                    if (msg.arg2 != 0) {
                        LoadingDialog.dismissLoading();
                        String errMsg = (String) msg.obj;
                        Toast.makeText(SearchQuestionActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        CommonAttachDataEntity data = (CommonAttachDataEntity) msg.obj;
                        String attachUrl = data.getAttachUrl();
                        // An empty attach URL ends the flow with a toast and closes the screen
                        // instead of asking for a parse.
                        if(StringUtils2.isNotEmpty(attachUrl)){
                            requestParse(attachUrl);
                        }else{
                            Toast.makeText(SearchQuestionActivity.this, "图片上传失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    break;
                case 590081:
                    if (msg.arg2 != 0) {
                        String errMsg = (String) msg.obj;
                        Toast.makeText(MegrezApplication.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        OtsPaperQuestion data = (OtsPaperQuestion) msg.obj;
                        if (data != null) {
                            Intent intent = new Intent(SearchQuestionActivity.this, QuestionParseActivity.class);
                            // The question entity goes to QuestionParseActivity as the "otsData"
                            // extra, and this screen finishes so that pressing back does not
                            // return to the cropper.
                            intent.putExtra("otsData", data);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(MegrezApplication.getInstance(), "获取试题失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    private Handler parseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 589862:
                    if (msg.arg2 != 0) {
                        String errMsg = (String) msg.obj;
                        Toast.makeText(SearchQuestionActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets up the crop screen from the intent: screen size, the "path" extra, and the four
     * buttons, all routed to onClick, then the decoded image. A missing or undecodable image shows
     * a toast and finishes, leaving cropHelper null; the rest of the method still runs, which is
     * why rotate is guarded.
     */
    private void registerConnectionReceiver() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        imagePath = getIntent().getStringExtra("path");
        Log.i(logTag, "得到的图片的路径是 = " + imagePath);

        cropImageView = (CropImageView) findViewById(R.id.gl_modify_avatar_image);

        saveBtn = (Button) findViewById(R.id.image_save_bt);
        cancelBtn = (Button) findViewById(R.id.image_cancle_bt);
        rotateLeftBtn = (Button) findViewById(R.id.gl_modify_avatar_rotate_left);
        rotateRightBtn = (Button) findViewById(R.id.gl_modify_avatar_rotate_right);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        rotateLeftBtn.setOnClickListener(this);
        rotateRightBtn.setOnClickListener(this);

        try {
            this.sourceBitmap = decodeSampledBitmap(imagePath, screenWidth, screenHeight);

            if (sourceBitmap == null) {
                Toast.makeText(SearchQuestionActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                showCropImage(sourceBitmap);
            }
        } catch (Exception e) {
            Toast.makeText(SearchQuestionActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
            finish();
        }

        // The spinner is laid over the content view, centered, and stays hidden until
        // progressHandler receives 2000.
        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addContentView(progressBar, lp);
        progressBar.setVisibility(View.INVISIBLE);
        if (cropHelper != null) {
            cropHelper.rotate(0.0F);
        }
    }

    /**
     * Runs when the save button is pressed. It shows the loading dialog, crops and saves the
     * bitmap under a generated .png name, and makes sure the file and its parent folders exist. It
     * then uploads the file with the user name and the Photo label on globalManager's executor,
     * reporting to requestHandler. cropHelper must be non-null, which holds only once an image has
     * been shown.
     */
    private void unregisterConnectionReceiver() {
        LoadingDialog.showLoading(SearchQuestionActivity.this, "获取试题中，\n请稍后。。。");
        this.croppedBitmap = cropHelper.cropBitmap();
        this.croppedFileName = StringUtils2.generateId() + ".png";
        cropHelper.saveBitmap(false, this.croppedBitmap, croppedFileName);
        croppedImagePath = photoDir.getPath() + "/" + croppedFileName;
        Log.i(logTag, "截取后图片的路径是 = " + croppedImagePath);
        File file = new File(croppedImagePath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // When the file already exists these steps do nothing; an IOException here is only
        // printed, and the upload is attempted anyway.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userManager.getCurrentUser().getUsername());
        params.put("modelName", FileModelEnum.Photo.getLabel());
        try {
            globalManager.execute(new Runnable() {
                @Override
                public void run() {
                    // 589860: 图片上传请求
                    ApiRequest.uploadFile(EnvironmentConfig.getInstance().getFileUrl(), requestHandler, 589860,
                            "uploadFile", new File(croppedImagePath), params, CommonAttachDataEntity.class);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions. The second decodes with a
     * subsampling factor equal to the integer part of the long side's ratio to its limit, plus
     * one. If either side is already below its limit, the ratio stays 0 and the image is decoded
     * at full size. Example: a 3000x4000 image with a 1080x1920 limit takes the height branch;
     * 4000/1920 is about 2.08, so inSampleSize is 3. An 800x600 image gives inSampleSize 1. Any
     * exception yields null.
     */
    public Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            double ratio = 0;
            if (imageWidth < reqWidth || imageHeight < reqHeight) {
                ratio = 0;
                reqWidth = imageWidth;
                reqHeight = imageHeight;
            } else {
                if (imageWidth > imageHeight) {
                    ratio = imageWidth / (double) reqWidth;
                    reqHeight = (int) (imageHeight / ratio);
                } else {
                    ratio = imageHeight / (double) reqHeight;
                    reqWidth = (int) (imageWidth / ratio);
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = ((int) ratio) + 1;
            options.inJustDecodeBounds = false;
            options.outHeight = reqHeight;
            options.outWidth = reqWidth;
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (Exception e) {

        }

        return bitmap;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sourceBitmap != null) {
            sourceBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Rotation is 270 degrees for the left button and 90 for the right, applied through
        // cropHelper to the current image.
        switch (v.getId()) {
            case R.id.image_save_bt:
                unregisterConnectionReceiver();
                break;
            case R.id.image_cancle_bt:
                finish();
                break;
            case R.id.gl_modify_avatar_rotate_left:
                cropHelper.rotate(270.0F);
                break;
            case R.id.gl_modify_avatar_rotate_right:
                cropHelper.rotate(90.0F);
                break;
        }
    }

}
