/*
 * Scans all of external storage on a background thread for document files and lets the user choose
 * some of them to return to the caller. onCreate reads the caller's selection, size total and
 * notice id, binds the list views and starts the scan, in which collectDocumentFiles walks
 * directories recursively and fills scannedPaths. When the scan ends, an empty message reaches the
 * handler, which sets the selection limit from the files the caller already holds and builds the
 * adapter. The confirm button returns the adapter's selection under filePaths with RESULT_OK.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.adapter.LocalFileChooserAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 描述：选择功能说明：
 *      选择本地文档文件（word、excel、ppt、pdf、txt）。
 */
public class LocalFilesChooseAttachmentActivity extends SubFragmentActivity implements View.OnClickListener{
    private RecyclerView fileRecyclerView;
    private TextView noDataView;
    private LocalFileChooserAdapter fileAdapter;
    /**
     * Written by the scan thread and read by the handler only after the scan has posted its
     * message.
     */
    private List<String> scannedPaths;//扫描后的文件集合
    private HashSet<String> pathSet = new HashSet<String>();
    private ArrayList<String> selectedList;//所有已选择的附件集合(不分多种类型)
    /**
     * Incremented for each matching file during the scan, then replaced in the handler by 10 minus
     * the files the caller already holds.
     */
    private int maxSelectCount = 0;//最多能选择附件数量
    private int selectedCount = 0;//当前已选择附件数量
    private long  selectedAttachTotalSize;//当前所选文件总大小
    private String oldNoticeId;//用于过滤该编辑通知下已选择的附件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = this.getLayoutInflater().inflate(R.layout.activity_notice_local_files_choose_attachment, null);
        this.setContentView(view);
        this.setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        this.rightImageButton.setImageResource(R.mipmap.blue_sure);
        this.rightImageButton.setOnClickListener(this);
        titleText.setText("已选择");
        scannedPaths = new ArrayList<String>();
        // The extras must be read before the scan starts, because collectDocumentFiles filters
        // against them.
        selectedList = (ArrayList<String>) getIntent().getSerializableExtra("selectedList");
        selectedAttachTotalSize = getIntent().getLongExtra("selectedAttachTotalSize",0L);
        oldNoticeId = getIntent().getStringExtra("oldNoticeId");
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    /**
     * 初始化视图
     */
    private void registerSendReceiver() {
        fileRecyclerView= (RecyclerView) findViewById(R.id.activity_notice_local_files_choose_attachment_gridView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileRecyclerView.setLayoutManager(layoutManager);
        noDataView=(TextView)findViewById(R.id.activity_notice_local_files_choose_attachment_no_data);
    }


    /**
     * 初始化并填充文件列表
     */
    private void layoutHeaderAndContent() {
        // Here the loading dialog is shown only when storage is mounted, so the unmounted branch
        // has no dialog to dismiss.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(this,"暂无外部存储",Toast.LENGTH_SHORT).show();
        }else{
            LoadingDialog.showLoading(this);
            new Thread(new Runnable(){
                @Override
                public void run() {
                    // The whole external storage tree is walked; the handler is then sent message
                    // 0, whose content it does not inspect.
                    collectDocumentFiles(Environment.getExternalStorageDirectory());
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    /**
     * 收集
     * 1、word文档：.doc、.docx
     * 2、excel文档：.xls、.xlsx
     * 3、ppt文档：.ppt、.pptx
     * 4、pdf文档：.pdf
     * 5、普通文本文档：.txt
     * 存储到内存中。
     */
    private void collectDocumentFiles(File dir) {
        // When listFiles returns null the directory is skipped without error.
        File[] files = dir.listFiles();
        if (files != null) {
            NoticeAttachDao attachDao = new NoticeAttachDao(LocalFilesChooseAttachmentActivity.this);
            for (File f : Arrays.asList(files)) {
                // Subdirectories are descended before any filtering, so the exclusions below apply
                // to files only.
                if (f.isDirectory()){
                    collectDocumentFiles(f);
                    continue;
                }

                String absolutePath = f.getAbsolutePath();
                //过滤已经选择的附件
                try {
                    // As in the database chooser, filtering runs only for a non-empty caller
                    // selection, and a failing notice lookup is printed and the file goes on to
                    // the checks below.
                    if(selectedList!=null&&!selectedList.isEmpty()){
                        if(selectedList.contains(absolutePath)){
                            continue;
                        }

                        if(StringUtils2.isNotEmpty(oldNoticeId)){
                            String name = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
                            if(attachDao.existsByNoticeIdAndName(oldNoticeId, name)){
                                continue;
                            }

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                //过滤平台文件存放区域
                if(absolutePath.startsWith(AppConstants.noticeFileDir) || absolutePath.startsWith(AppConstants.databaseFilesDir) ){
                    continue;
                }

                //只收集文档格式
                if (absolutePath.endsWith(FileTypeEnum.Doc.getExtension()) || absolutePath.endsWith(FileTypeEnum.Docx.getExtension())|| absolutePath.endsWith(FileTypeEnum.Ppt.getExtension())
                        || absolutePath.endsWith(FileTypeEnum.Pptx.getExtension())|| absolutePath.endsWith(FileTypeEnum.Xls.getExtension())|| absolutePath.endsWith(FileTypeEnum.Xlsx.getExtension())
                        || absolutePath.endsWith(FileTypeEnum.Txt.getExtension())|| absolutePath.endsWith(FileTypeEnum.Pdf.getExtension())) {
                    // Only paths ending in one of the listed document extensions reach this point;
                    // every other file is dropped silently.
                    scannedPaths.add(absolutePath);
                    maxSelectCount +=1;
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An empty scan shows the no-data view instead of the list and leaves fileAdapter
            // null.
            if (scannedPaths != null && !scannedPaths.isEmpty()) {
                noDataView.setVisibility(View.GONE);
                fileRecyclerView.setVisibility(View.VISIBLE);

                //从notice传过来的个数
                int selFCount = 0;
                if(selectedList!=null&&!selectedList.isEmpty()){
                    //只统计文件类型的个数
                    for (String path : selectedList) {
                        // Files already held are anything not ending in jpg, jpeg or png, e.g.
                        // a.png, b.docx, c.txt gives 2 and a limit of 10 - 2 = 8.
                        if (!path.endsWith(FileTypeEnum.Jpg.getExtension()) && !path.endsWith(FileTypeEnum.Jpeg.getExtension()) && !path.endsWith(FileTypeEnum.Png.getExtension())){
                            selFCount +=1;
                        }
                    }
                }
                maxSelectCount = 10 - selFCount;//注意：需要减去传递过来的个数

                fileAdapter = new LocalFileChooserAdapter(LocalFilesChooseAttachmentActivity.this, scannedPaths,maxSelectCount,selectedAttachTotalSize,new LocalFileChooserAdapter.OnLocalFileSelectedListener() {
                    @Override
                    public void onLocalFileChecked(boolean isChecked) {
                        selectedCount = fileAdapter.getSelectedFiles().size();
                        titleText.setText("已选择("+selectedCount+"/"+maxSelectCount+")");
                    }
                });
                fileRecyclerView.setAdapter(fileAdapter);
                maxSelectCount = 10 - selFCount;
                titleText.setText("已选择("+selectedCount+"/"+maxSelectCount+")");
                // The dialog is closed only after the adapter has been attached.
                LoadingDialog.dismissLoading();//填充完毕再关闭
            } else {
                noDataView.setVisibility(View.VISIBLE);
                fileRecyclerView.setVisibility(View.GONE);
                LoadingDialog.dismissLoading();
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_image_btn:
                // With no adapter (an empty scan) or no selection, a toast is shown and the screen
                // stays open.
                ArrayList<String> files = fileAdapter!=null?fileAdapter.getSelectedFiles():null;
                if (files == null || files.isEmpty() ) {
                    Toast.makeText(this, "请选择文件！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("filePaths", files);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
