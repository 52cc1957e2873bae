/*
 * Shows one attachment, given by intent as a file name and a remote URL, and lets the user save it
 * into the local reference library or open the saved copy. onCreate reads both extras,
 * registerSendReceiver binds the views and picks an icon, and layoutHeaderAndContent then picks
 * the download or the open area by checking whether a file of that name already sits in the
 * library folder. Clicks go to updateNetworkView, which downloads the file and records a
 * DatumeBaseEntity, or to initHeader, which hands the local file to FileOpener. fileName, filePath
 * and localPath are the state these steps share.
 */
package net.ralrivel.project.megrez.function.study;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dao.DatumeBaseDao;
import net.ralrivel.project.megrez.entity.DatumeBaseEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.FileDownloader;
import net.ralrivel.project.megrezlib.util.FileOpener;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.ImageLoader2;

/**
 * 查看附件详情
 */
public class AttachmentActivity extends SubFragmentActivity implements View.OnClickListener {
    //文件名
    private String fileName;
    //文件链接地址
    private String filePath;
    /**
     * Relative name of the saved copy; set to fileName just before a download starts and compared
     * with the path the downloader reports back.
     */
    private String localPath;
    //预览提示
    private TextView previewTip;
    //标题
    private TextView fileNameView;
    //文件大小
    private TextView fileSizeView;
    //文件图标
    private ImageView fileTypeIcon;
    //下载区域
    private LinearLayout downloadParent;
    //打开区域
    private LinearLayout openParent;

    /**
     * Binds the views, makes this activity the click listener for both action areas, then picks
     * the icon from the file extension. fileName must already be set, and this must run before
     * layoutHeaderAndContent, which uses downloadParent and openParent.
     */
    private void registerSendReceiver() {
        previewTip = (TextView) findViewById(R.id.activity_notice_preview_file_tip);
        //文件类型图标
        fileTypeIcon = (ImageView) findViewById(R.id.activity_attachment_preview_file_type_icon);
        //标题
        fileNameView = (TextView) findViewById(R.id.activity_attachment_preview_file_name);
        //文件大小
        fileSizeView = (TextView) findViewById(R.id.activity_attachment_preview_file_size);

        //下载区域
        downloadParent = (LinearLayout) findViewById(R.id.activity_attachment_preview_file_download_parent);
        downloadParent.setOnClickListener(this);

        //打开区域
        openParent = (LinearLayout) findViewById(R.id.activity_attachment_preview_file_open_parent);
        openParent.setOnClickListener(this);

        // With a null or empty name the layout's default icon and title stay as they are;
        // otherwise the title is cut at the first dot, so "Report.Final.PDF" is shown as "Report".
        if (StringUtils2.isNotEmpty(fileName)) {

            //文件格式
            int len1 = fileName.lastIndexOf(".");
            // Takes the text from the last dot and lowercases it, so "Report.Final.PDF" gives
            // ".pdf" and the pdf icon; a name with no dot gives an empty type and falls through to
            // the generic icon.
            String type = len1 >= 0 ? fileName.substring(len1, fileName.length()).toLowerCase() : "";
            //设置不同的类型展示
            if (type.equals(".docx") || type.equals(".doc")) {
                fileTypeIcon.setImageResource(R.mipmap.file_type_doc);
            } else if (type.equals(".ppt") || type.equals(".pptx")) {
                fileTypeIcon.setImageResource(R.mipmap.file_type_ppt);
            } else if (type.equals(".xls") || type.equals(".xlsx")) {
                fileTypeIcon.setImageResource(R.mipmap.file_type_xls);
            } else if (type.equals(".pdf")) {
                fileTypeIcon.setImageResource(R.mipmap.file_type_pdf);
            } else if (type.equals(".txt")) {
                fileTypeIcon.setImageResource(R.mipmap.file_type_txt);
            } else if (type.equals(".png") || type.equals(".jpg") || type.equals(".jpeg") || type.equals(".gif") || type.equals(".bmp")) {
                // Image files show the remote image itself as the icon, with the default avatar
                // drawable as placeholder; the preview tip is hidden only in this branch.
                if (StringUtils2.isNotEmpty(filePath)) {
                    ImageLoader2.getInstance().displayImage(MegrezApplication.getInstance(), filePath, fileTypeIcon, getResources().getDrawable(R.mipmap.default_avatar),
                            null);
                }
                previewTip.setVisibility(View.GONE);
            } else {
                fileTypeIcon.setImageResource(R.mipmap.file);
            }
            // 设置文件名
            fileNameView.setText(fileName.indexOf(".") >= 0 ? fileName.substring(0, fileName.indexOf(".")) : fileName);
        }
    }

    /**
     * Shows the open area when the file exists in the library folder and the download area when it
     * does not. The database lookup inside the first branch can only confirm the open state again;
     * it never switches back to download.
     */
    private void layoutHeaderAndContent() {
        //检测是否下载过这个参考资料或者附件
        File checkFile = new File(AppConstants.databaseFilesDir + "/" + fileName);
        if (checkFile != null && checkFile.exists()) {
            downloadParent.setVisibility(View.GONE);
            openParent.setVisibility(View.VISIBLE);
            // The record is looked up by a newly generated id; if one is found, its local URL
            // becomes localPath and the open area is shown again when that file exists.
            NoticeAttachEntity attachEntity = new DatumeBaseDao(this).getAttachByResId(StringUtils2.generateId());
            if (attachEntity != null) {
                localPath = attachEntity.getLocalUrl();
                File localFile = new File(AppConstants.databaseFilesDir + localPath);
                if (StringUtils2.isNotEmpty(localPath) && localFile.exists()) {
                    downloadParent.setVisibility(View.GONE);
                    openParent.setVisibility(View.VISIBLE);
                }
            }
        } else {
            downloadParent.setVisibility(View.VISIBLE);
            openParent.setVisibility(View.GONE);
        }
    }

    //下载附件并保存到资料库
    private void updateNetworkView() {
        // Made unclickable while the download runs so a second tap cannot start another one; the
        // handler makes it clickable again when a result message arrives.
        downloadParent.setClickable(false);
        //进度框
        LoadingDialog.showLoading(AttachmentActivity.this, "下载中，请稍后...", new LoadingDialog.Callback() {
                    }
        );

        // The file is saved under its own name in the library folder, the same place
        // layoutHeaderAndContent checks on the next visit.
        localPath = fileName;

        FileDownloader downloadTask = new FileDownloader(filePath, AppConstants.databaseFilesDir);
        downloadTask.download(localPath,
                //下载结果回调，UI刷新
                new Handler() {
                    // A Handler built with the no-argument constructor uses the looper of the
                    // creating thread, here the UI thread that ran onClick, so the toasts and view
                    // changes below run there.
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        //隐藏下载框
                        LoadingDialog.dismissLoading();
                        downloadParent.setClickable(true);
                        // Only messages whose arg1 is 629145 are acted on. For those, an arg2 of
                        // -1 shows the failure toast, 1 the already-exists toast and 0 the saved
                        // toast.
                        switch (msg.arg1) {
                            case 629145:
                                if (msg.arg2 == -1) {
                                    Toast.makeText(AttachmentActivity.this, "保存到资料库失败，存储空间不足或网络状态不佳，请稍后重试！", Toast.LENGTH_LONG).show();
                                    break;
                                }
                                // obj holds the path the downloader reports. The library record is
                                // written before that path is compared, so it is saved for both
                                // the new and the already-present case.
                                String path = (String) msg.obj;
                                //将该下载文件入库为参考资料
                                DatumeBaseDao dao = new DatumeBaseDao(AttachmentActivity.this);
                                DatumeBaseEntity entity = new DatumeBaseEntity();
                                entity.setId(StringUtils2.generateId());
                                entity.setResId(StringUtils2.generateId());
                                entity.setUserId(userManager.getCurrentUser().getUserId());
                                entity.setName(fileName);
                                entity.setPath(localPath);
                                entity.setCreateTime(new Date());
                                dao.save(entity);
                                //更新UI
                                if (localPath.equals(path)) {
                                    downloadParent.setVisibility(View.GONE);
                                    openParent.setVisibility(View.VISIBLE);
                                    if (msg.arg2 == 1) {
                                        //文件已经存在
                                        Toast.makeText(AttachmentActivity.this, "资料库中已经存在，请稍后到资料库中查看！", Toast.LENGTH_LONG).show();
                                    }
                                    if (msg.arg2 == 0) {
                                        Toast.makeText(AttachmentActivity.this, "已保存到资料库！", Toast.LENGTH_LONG).show();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
        );

    }

    //点击本地打开
    private void initHeader() {
        // Builds the path by joining the library folder directly with fileName; if the file is
        // missing, a toast is shown and the opener is not called.
        String url = AppConstants.databaseFilesDir + fileName;
        File file = new File(url);
        if (!file.exists()) {
            Toast.makeText(this, "打开失败，文件已损坏或不存在！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            FileOpener.openFile(file, this);
        }
    }


    /**
     * The base class handler runs first; after that, the download area starts a download, the open
     * area opens the saved copy, and any other id does nothing here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_attachment_preview_file_download_parent:
                //网络资源
                updateNetworkView();
                break;
            case R.id.activity_attachment_preview_file_open_parent:
                //本地打开
                initHeader();
                break;
            default:
                break;
        }

    }

    /**
     * Order matters: the two extras must be read before registerSendReceiver uses fileName, and
     * the views must be bound before layoutHeaderAndContent changes their visibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View homeFragemntLayout = getLayoutInflater().inflate(R.layout.activity_attachment_preview_file,
                null);
        showContentView(homeFragemntLayout, false, false);
        //设置头部控件显示状态
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        titleText.setText("查看附件详情");

        //取出文件名和文件链接
        fileName = getIntent().getStringExtra("fileName");
        filePath = getIntent().getStringExtra("filePath");

        registerSendReceiver();
        layoutHeaderAndContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
