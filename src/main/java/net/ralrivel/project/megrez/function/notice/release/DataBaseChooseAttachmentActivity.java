/*
 * Lets the user pick images or document files already stored in two app storage directories and
 * returns the chosen paths to the calling screen. The two tabs share one indicator view, and each
 * tab switch through onIndicate resets the count, records the current type and starts a background
 * thread that lists the matching directory. That listing skips paths already in selectedList or
 * already attached to the notice named by oldNoticeId. The thread posts its list to the handler on
 * the UI thread, which sets the selection limit from what the caller already holds, builds the
 * tab's adapter and enables or disables the confirm button, which then reads the current tab's
 * adapter and sets the result before finishing.
 */
package net.ralrivel.project.megrez.function.notice.release;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.adapter.FileChooserAdapter;
import net.ralrivel.project.megrez.function.notice.release.adapter.PhotoChooserAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * 描述：选择数据库中的图片和文件。
 */
public class DataBaseChooseAttachmentActivity extends SubFragmentActivity implements View.OnClickListener, TabIndicatorView.IndicatorChangeListener {
    /**
     * Paths the caller already attached, read from the intent; used both to hide those entries
     * from the lists and to count how many images or files still fit. It is null when the extra is
     * absent, which every use checks for.
     */
    private ArrayList<String> selectedList;//所有已选择的附件集合(不分多种类型)
    /**
     * Recomputed by the handler for each tab as a fixed cap minus the items of that kind already
     * held, and set to zero when the tab has nothing to show.
     */
    private int maxSelectCount = 0;//最多能选择附件数量
    /**
     * Reset to 0 on each tab switch and refreshed from the adapter's selection size inside the
     * check callbacks.
     */
    private int selectedCount = 0;//当前已选择附件数量
    private long selectedAttachTotalSize;//当前所选文件总大小


    /**
     * TYPE_PHOTO and TYPE_FILE are the only values currentType takes; onClick uses it to choose
     * which adapter to read and which result to send back.
     */
    private static int TYPE_PHOTO = 1;//类型图片
    private static int TYPE_FILE = 2;//类型文件
    private int currentType = TYPE_PHOTO;//当前附件类型


    private ViewPagerIndicatorView indicatorView;
    private ViewGroup photoLayout,fileLayout;
    private GridView photoGridView;
    private TextView photoNoDataView;
    private PhotoChooserAdapter photoAdapter;

    private RecyclerView fileRecyclerView;
    private TextView fileNoDataView;
    private FileChooserAdapter fileAdapter;
    /**
     * When non-empty, a listed file whose name is already recorded as an attachment of this notice
     * in NoticeAttachDao is hidden as well.
     */
    private String oldNoticeId;//用于过滤该编辑通知下已选择的附件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = this.getLayoutInflater().inflate(R.layout.activity_notice_database_choose_attachment, null);
        this.setContentView(view);
        this.setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        this.rightImageButton.setImageResource(R.mipmap.blue_sure);
        this.rightImageButton.setOnClickListener(this);

        titleText.setText("已选择");
        // The extras must be read before onIndicate(0) below, because the background scan it
        // starts filters against selectedList and oldNoticeId.
        selectedList = (ArrayList<String>) getIntent().getSerializableExtra("selectedList");
        selectedAttachTotalSize = getIntent().getLongExtra("selectedAttachTotalSize",0L);
        oldNoticeId = getIntent().getStringExtra("oldNoticeId");
        registerSendReceiver();
        // Opens on the image tab, which also starts the first directory scan.
        onIndicate(0);
    }

    /**
     * 初始化视图
     */
    private void registerSendReceiver() {
        LayoutInflater inflater = this.getLayoutInflater();
        indicatorView = (ViewPagerIndicatorView) this.findViewById(R.id.activity_notice_database_choose_attachment_viewPagerIndicatorView);
        photoLayout = (ViewGroup) inflater.inflate(R.layout.notice_database_choose_photo_list, null);
        fileLayout = (ViewGroup) inflater.inflate(R.layout.notice_database_choose_file_list, null);
        // The LinkedHashMap keeps insertion order, so the image page becomes tab 0 and the file
        // page tab 1, matching the position test in onIndicate.
        Map<String, View> viewMap = new LinkedHashMap<String, View>();
        viewMap.put("图片", photoLayout);
        viewMap.put("文件", fileLayout);
        indicatorView.setupLayout(viewMap);
        indicatorView.setIndicateChangeListener(this);


        // The list and no-data views are looked up inside the inflated pages; the handler later
        // shows one and hides the other.
        photoGridView = (GridView) photoLayout.findViewById(R.id.notice_database_choose_photo_gridView);
        photoNoDataView = (TextView) photoLayout.findViewById(R.id.notice_database_choose_photo_no_data);

        // The file page uses a vertical linear list, while images are shown in a grid.
        fileRecyclerView = (RecyclerView) fileLayout.findViewById(R.id.notice_database_choose_file_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileRecyclerView.setLayoutManager(layoutManager);
        fileNoDataView = (TextView) fileLayout.findViewById(R.id.notice_database_choose_file_no_data);
    }

    /**
     * 初始化并填充图片列表
     */
    private void layoutHeaderAndContent() {
        // The loading dialog is shown first and is dismissed either here when external storage is
        // not mounted, or by the handler once the list arrives.
        LoadingDialog.showLoading(this);
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(this,"暂无外部存储",Toast.LENGTH_SHORT).show();
            LoadingDialog.dismissLoading();
        }else{
            // Directory listing and database lookups run off the UI thread; the result returns in
            // a Message whose arg1 selects the image branch of the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 创建子线程来填充文件列表
                    List<String> absolutePaths = initHeader();
                    Message msg = new Message();
                    msg.arg1=629144;
                    msg.obj =absolutePaths;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 初始化并填充文件列表
     */
    private void updateNetworkView() {
        LoadingDialog.showLoading(this);
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(this,"暂无外部存储",Toast.LENGTH_SHORT).show();
            LoadingDialog.dismissLoading();
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 创建子线程来填充文件列表
                    List<String> absolutePaths = initNoNetworkView();
                    Message msg = new Message();
                    // Same flow as the image loader, but this arg1 value selects the file branch
                    // of the handler.
                    msg.arg1=629145;
                    msg.obj =absolutePaths;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 在后台遍历SD卡下的image目录
     * 存储到内存中。
     */
    private List<String> initHeader() {
        // Stays null when the directory does not exist; the handler treats null like an empty list
        // and shows the no-data text.
        List<String> absolutePaths = null;
        File file = new File(AppConstants.imagesDir);
        if(file.exists()){
            absolutePaths = new ArrayList<String>();
            File[] files = file.listFiles();
            if (files != null) {
                NoticeAttachDao attachDao = new NoticeAttachDao(DataBaseChooseAttachmentActivity.this);
                for (File f : Arrays.asList(files)) {
                    String absolutePath = f.getAbsolutePath();
                    //过滤已经选择的附件
                    try {
                        // Filtering only happens when the caller passed a non-empty selection;
                        // with no selection every entry of the directory is listed and the notice
                        // lookup is skipped too.
                        if(selectedList!=null&&!selectedList.isEmpty()){
                            if(selectedList.contains(absolutePath)){
                               continue;
                            }

                            if(StringUtils2.isNotEmpty(oldNoticeId)){
                                // The name is the text after the last slash, e.g. /x/images/a.jpg
                                // gives a.jpg, and that is what the DAO is queried with.
                                String name = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
                                if(attachDao.existsByNoticeIdAndName(oldNoticeId, name)){
                                    continue;
                                }
                            }
                        }
                    }catch (Exception e){
                        // If a lookup throws, the exception is printed and the file is still
                        // listed, because the add below runs after the try block.
                        e.printStackTrace();
                    }
                    absolutePaths.add(absolutePath);
                }
            }
        }
        return absolutePaths;
    }

    /**
     * 在后台遍历SD卡下的资料文件目录
     * 存储到内存中。
     */
    private List<String> initNoNetworkView() {
        // Same as initHeader but over the data files directory, with the same null result,
        // filtering and exception handling.
        List<String> absolutePaths = null;
        File file = new File(AppConstants.databaseFilesDir);
        if(file.exists()){
            absolutePaths = new ArrayList<String>();
            File[] files = file.listFiles();
            if (files != null) {
                NoticeAttachDao noticeAttachDao = new NoticeAttachDao(DataBaseChooseAttachmentActivity.this);
                for (File f : Arrays.asList(files)) {
                    String absolutePath = f.getAbsolutePath();
                    //过滤已经选择的附件
                    try {
                        if(selectedList!=null&&!selectedList.isEmpty()){
                            if(selectedList.contains(absolutePath)){
                                continue;
                            }

                            if(StringUtils2.isNotEmpty(oldNoticeId)){
                                String name = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
                                if(noticeAttachDao.existsByNoticeIdAndName(oldNoticeId,name)){
                                    continue;
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    absolutePaths.add(absolutePath);
                }
            }
        }
        return absolutePaths;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismissLoading();
            switch (msg.arg1){
                case 629144:
                    List<String> paths = (List<String>) msg.obj;
                    //从notice传过来的个数
                    int selPCount = 0;
                    // Already held images are counted by extension, e.g. a selectedList of a.jpg,
                    // b.png, c.pdf gives 2, so the limit below becomes 9 - 2 = 7.
                    if(selectedList!=null&&!selectedList.isEmpty()){
                        //只统计图片类型的个数
                        for (String path : selectedList) {
                            if (path.endsWith(FileTypeEnum.Jpg.getExtension()) || path.endsWith(FileTypeEnum.Jpeg.getExtension()) || path.endsWith(FileTypeEnum.Png.getExtension())){
                                selPCount++ ;
                            }
                        }
                    }

                    if (paths != null && !paths.isEmpty()) {
                        photoGridView.setVisibility(View.VISIBLE);
                        photoNoDataView.setVisibility(View.GONE);
                        // The confirm button is enabled only when this tab has something to
                        // choose, and disabled again in the empty branch.
                        rightImageButton.setImageResource(R.mipmap.blue_sure);//具备选择条件了才能点击
                        rightImageButton.setClickable(true);
                        maxSelectCount = 9 - selPCount;
                        // The callback reads maxSelectCount when a photo is checked, so the title
                        // shows the adapter's current selection size against the limit.
                        photoAdapter = new PhotoChooserAdapter(DataBaseChooseAttachmentActivity.this, paths, maxSelectCount,selectedAttachTotalSize,R.layout.notice_database_choose_photo_list_item,new PhotoChooserAdapter.OnPhotoSelectedListener() {
                            @Override
                            public void onPhotoChecked(boolean isChecked) {
                                selectedCount = photoAdapter.getSelectedPhotos().size();
                                titleText.setText("已选择("+selectedCount+"/"+maxSelectCount+")");
                            }
                        });
                        photoGridView.setAdapter(photoAdapter);
                        maxSelectCount = 9 - selPCount;
                        titleText.setText("已选择("+selectedCount+"/"+maxSelectCount+")");
                    }else{
                        photoGridView.setVisibility(View.GONE);
                        photoNoDataView.setVisibility(View.VISIBLE);
                        // With no images already held the download tip is shown; otherwise the
                        // text says that no further image can be chosen.
                        photoNoDataView.setText(selPCount==0?getString(R.string.notice_choose_attachment_download_tip):getString(R.string.notice_choose_attachment_no_choice_img_tip));
                        rightImageButton.setImageResource(R.mipmap.sure_unclickable);//无可选附件时不可以点击
                        rightImageButton.setClickable(false);
                        maxSelectCount = 0;
                    }
                    break;

                case 629145:
                    ArrayList<String> filePaths = (ArrayList<String>) msg.obj;
                    //从notice传过来的个数
                    int selFCount = 0;
                    // Anything not ending in a jpg, jpeg or png extension counts as a file, e.g.
                    // a.jpg, b.pdf, c.doc gives 2 and a limit of 10 - 2 = 8.
                    if(selectedList!=null&&!selectedList.isEmpty()){
                        //只统计文件类型的个数
                        for (String path : selectedList) {
                            if (!path.endsWith(FileTypeEnum.Jpg.getExtension()) && !path.endsWith(FileTypeEnum.Jpeg.getExtension()) && !path.endsWith(FileTypeEnum.Png.getExtension())){
                                selFCount++ ;
                            }
                        }
                    }

                    if (filePaths != null && !filePaths.isEmpty()) {
                        fileRecyclerView.setVisibility(View.VISIBLE);
                        fileNoDataView.setVisibility(View.GONE);
                        rightImageButton.setImageResource(R.mipmap.blue_sure);//具备选择条件了才能点击
                        rightImageButton.setClickable(true);
                        maxSelectCount = 10 - selFCount;
                        fileAdapter = new FileChooserAdapter(DataBaseChooseAttachmentActivity.this, filePaths, maxSelectCount, selectedAttachTotalSize, new FileChooserAdapter.OnFileSelectedListener() {
                            @Override
                            public void onFileChecked(int position, boolean isChecked) {
                                selectedCount = fileAdapter.getSelectedPaths().size();
                                titleText.setText("已选择("+selectedCount+"/"+maxSelectCount+")");
                            }
                        });
                        fileRecyclerView.setAdapter(fileAdapter);
                        maxSelectCount = 10 - selFCount;
                        titleText.setText("已选择("+selectedCount+"/"+maxSelectCount+")");
                    }else{
                        fileRecyclerView.setVisibility(View.GONE);
                        fileNoDataView.setVisibility(View.VISIBLE);
                        fileNoDataView.setText(selFCount==0?getString(R.string.notice_choose_attachment_download_tip):getString(R.string.notice_choose_attachment_no_choice_file_tip));
                        rightImageButton.setImageResource(R.mipmap.sure_unclickable);//无可选附件时不可以点击
                        rightImageButton.setClickable(false);
                        maxSelectCount = 0;
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onIndicate(int position) {
        // Each switch resets the count and starts a fresh scan whose result replaces the tab's
        // adapter when it finds entries. The title set here still uses the previous maxSelectCount
        // until the handler overwrites it.
        selectedCount = 0;
        if(position==0){
            currentType = TYPE_PHOTO;
            layoutHeaderAndContent();
            titleText.setText("已选择("+selectedCount+"/"+maxSelectCount+")");
        }else{
            currentType = TYPE_FILE;
            updateNetworkView();
            titleText.setText("已选择("+selectedCount+"/"+maxSelectCount+")");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //头部右按钮 点击
            case R.id.base_header_right_image_btn:
                // Only the current tab's adapter is read; a missing adapter or an empty selection
                // shows a toast and leaves the screen open. Images go back under imagePaths with
                // result code 1003, files under filePaths with 1005.
                if(currentType == TYPE_PHOTO){
                    ArrayList<String> photos = photoAdapter!=null?photoAdapter.getSelectedPhotos():null;
                    if (photos == null || photos.isEmpty() ) {
                        Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("imagePaths", photos);
                        setResult(1003, intent);
                    }
                }

                if(currentType == TYPE_FILE){
                    ArrayList<String> files = fileAdapter!=null?fileAdapter.getSelectedPaths():null;
                    if (files == null || files.isEmpty() ) {
                        Toast.makeText(this, "请选择文件！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("filePaths", files);
                        setResult(1005, intent);
                    }
                }
              // Reached only after one of the two branches has set a result, since each branch
              // either returns or calls setResult.
              finish();
              break;
        }
    }
}
