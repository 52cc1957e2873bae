/*
 * Lets the user pick Word, PowerPoint, Excel, text and PDF files from external storage as homework
 * attachments and returns the chosen paths to the caller. onCreate reads the caller's extras,
 * binds the views and starts a worker thread that walks external storage through scanDirectory,
 * filling candidatePaths. When the walk ends, the thread posts to scanHandler, which shows an
 * empty view or builds a LocalFileAdapter limited to the remaining quota. Tapping the header's
 * confirm button returns the adapter's selected paths under "filePaths" with RESULT_OK.
 */
package net.ralrivel.project.megrez.function.study.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.function.study.homework.attachment.LocalFileAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

/**
 * 本地文件选择附件
 */
public class HomeworkLocalFilesChooseAttachmentActivity extends SubFragmentActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private TextView noDataView;
    /**
     * Filled only by the worker thread; scanHandler reads it after the scan's message arrives, so
     * the two never touch it at the same time.
     */
    private List<String> candidatePaths;
    /**
     * Comes from the "selectedList" extra and is null when the caller sends none; every use checks
     * for null first.
     */
    private ArrayList<String> selectedPaths;
    private String oldNoticeId;
    private HashSet<String> addedPaths = new HashSet<String>();
    /**
     * Counts matched documents during the scan, but scanHandler then overwrites it with the
     * selection quota, so the title's denominator is the quota.
     */
    private int fileCount = 0;
    private int selectedCount = 0;
    private long selectedTotalSize;
    private int attachTotalNum;
    private LocalFileAdapter adapter;

    /**
     * Binds the list and the empty-state view; it must run before the scan is started because
     * scanHandler touches both views.
     */
    private void registerSendReceiver(){
         recyclerView= (RecyclerView)findViewById(R.id.activity_notice_local_files_choose_attachment_gridView);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
recyclerView.setLayoutManager(layoutManager);
        noDataView = (TextView) findViewById(R.id.activity_notice_local_files_choose_attachment_no_data);
    }

    /**
     * Created while the activity is being constructed on the main thread, so the no-argument
     * Handler uses the main looper and handleMessage can update views.
     */
    private Handler scanHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(candidatePaths == null || candidatePaths.isEmpty()){
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                LoadingDialog.dismissLoading();
            }else{
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // 已选的非图片附件占用可选名额
                int fixedNum = 0;
                // Selected files not ending in the jpg, jpeg or png extensions use up slots. For
                // example, a.pdf, b.jpg and c.docx give fixedNum 2 and a quota of 8. The match is
                // case-sensitive, so "X.JPG" counts as a non-image.
                if(selectedPaths != null && !selectedPaths.isEmpty()){
                    for (String str : selectedPaths) {
                        if(!str.endsWith(FileTypeEnum.Jpg.getExtension())
                                && !str.endsWith(FileTypeEnum.Jpeg.getExtension())
                                && !str.endsWith(FileTypeEnum.Png.getExtension())){
                            fixedNum++;
                        }
                    }
                }
                int maxCanSelectedNum = 10 - fixedNum;
                adapter = new LocalFileAdapter( HomeworkLocalFilesChooseAttachmentActivity.this, candidatePaths, maxCanSelectedNum, selectedTotalSize, attachTotalNum,new LocalFileAdapter.LocalSelectionListener() {
                    @Override
                    public void onSelectionChanged(boolean added) {
                        //刷新标题
                        selectedCount = adapter.getSelectedPaths().size();
                        // Existing attachments are added to the new picks. For example, 1
                        // existing, 2 picked and a quota of 8 show "已选择(3/8)".
                        titleText.setText("已选择(" + (attachTotalNum + selectedCount) + "/" + fileCount + ")");
                    }
                });
                recyclerView.setAdapter(adapter);
                fileCount = maxCanSelectedNum;
                titleText.setText("已选择(" + (attachTotalNum + selectedCount) + "/" + fileCount + ")");
                LoadingDialog.dismissLoading();
            }
        }
    };

    /**
     * Depth-first recursion run on the worker thread. listFiles returns null for unreadable paths,
     * which ends that branch.
     */
    private void scanDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        // A new DAO is made for each directory visited.
        NoticeAttachDao noticeAttachDao = new NoticeAttachDao(HomeworkLocalFilesChooseAttachmentActivity.this);
        for(File file : Arrays.asList(files)){
            if(file.isDirectory()){
                scanDirectory(file);
            } else {
                String path = file.getAbsolutePath();
                try{
                    // Files already selected are skipped. The lookup by the old notice's
                    // attachment names, using the text after the last "/", only happens when some
                    // paths were already selected.
                    if(selectedPaths != null && !selectedPaths.isEmpty()){
                        if(selectedPaths.contains(path)){
                            continue;
                        }
                        if (StringUtils2.isNotEmpty(oldNoticeId)){
                            if (noticeAttachDao.existsByNoticeIdAndName(oldNoticeId, path.substring(path.lastIndexOf("/") + 1))){
                                continue;
                            }
                        }
                    }
                }catch(Exception e){
                    // A failed lookup is only logged, and the file still goes through the filters
                    // below.
                    e.printStackTrace();
                }
                // Files under the app's own notice and database directories are never offered.
                if(path.startsWith(AppConstants.noticeFileDir)
                        || path.startsWith(AppConstants.databaseFilesDir)){
                    continue;
                }
                // Only these document extensions are kept, matched case-sensitively at the end of
                // the path.
                if(path.endsWith(FileTypeEnum.Doc.getExtension())
                        || path.endsWith(FileTypeEnum.Docx.getExtension())
                        || path.endsWith(FileTypeEnum.Ppt.getExtension())
                        || path.endsWith(FileTypeEnum.Pptx.getExtension())
                        || path.endsWith(FileTypeEnum.Xls.getExtension())
                        || path.endsWith(FileTypeEnum.Xlsx.getExtension())
                        || path.endsWith(FileTypeEnum.Txt.getExtension())
                        || path.endsWith(FileTypeEnum.Pdf.getExtension())){
                    candidatePaths.add(path);
                    fileCount++;
                }
            }
        }
    }

    private void layoutHeaderAndContent(){
        //判断是否挂载了SD卡
        String SDCardState = Environment.getExternalStorageState();
        // Without mounted storage, only a toast is shown and no scan runs, so adapter stays null.
        if(!SDCardState.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        }else{
            //在后台线程扫描外部存储中的文档
            LoadingDialog.showLoading(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    scanDirectory(Environment.getExternalStorageDirectory() );//设置搜索路径
                    // The message's content is ignored; its arrival only signals that the scan has
                    // finished.
                    scanHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View mainLayout = inflater.inflate(R.layout.activity_notice_local_files_choose_attachment, null);
        setContentView(mainLayout);

        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE,View.GONE);
        rightImageButton.setImageResource(R.mipmap.blue_sure);
        rightImageButton.setOnClickListener(this);
        titleText.setText("已选择");

        // Must exist before layoutHeaderAndContent starts the thread that appends to it.
        candidatePaths = new ArrayList<String>();
        selectedPaths = (ArrayList<String>)getIntent().getSerializableExtra("selectedList");
        selectedTotalSize = getIntent().getLongExtra("selectedAttachTotalSize", 0);
        oldNoticeId = getIntent().getStringExtra("oldNoticeId");
        attachTotalNum = getIntent().getIntExtra("attachTotalNum", 0);
        // The views must be bound before the scan starts, because scanHandler uses them.
        registerSendReceiver();
        layoutHeaderAndContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_image_btn:
                //确定
                ArrayList<String> selected = null;
                // adapter is null until the scan finishes or if storage is missing, so an early
                // tap falls through to the "请选择文件！" toast.
                if(adapter != null){
                    selected = adapter.getSelectedPaths();
                }
                if(selected == null || selected.isEmpty()){
                    Toast.makeText(this, "请选择文件！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("filePaths", selected);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }
}
