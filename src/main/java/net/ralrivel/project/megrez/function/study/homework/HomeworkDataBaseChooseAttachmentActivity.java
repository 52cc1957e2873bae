/*
 * Lets the user pick photos or other files already stored on the device to attach to a notice, on
 * a two-tab screen. Choosing a tab clears the count and starts a background scan of the photo or
 * file directory. The scan drops paths already in the incoming selection and, when an old notice
 * id is given, names that NoticeAttachDao finds for that notice. The scan hands its list to
 * messageHandler, which fills the grid or list, sets the selection limit and updates the title.
 * The confirm button returns the adapter's chosen paths as the activity result and closes the
 * screen.
 */
package net.ralrivel.project.megrez.function.study.homework;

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
import net.ralrivel.project.megrez.function.study.homework.attachment.AlbumPhotoAdapter;
import net.ralrivel.project.megrez.function.study.homework.attachment.DatabaseFileAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * 功    能：从本地数据库选择附件
 */
public class HomeworkDataBaseChooseAttachmentActivity extends SubFragmentActivity implements
        View.OnClickListener, TabIndicatorView.IndicatorChangeListener {
    // 根View
    private ViewPagerIndicatorView tabIndicatorView;
    // 图片视图
    private ViewGroup photoListView;
    // 文件视图
    private ViewGroup fileListView;
    // 图片GridView
    private GridView photoGridView;
    //图片无数据
    private TextView photoNoDataView;
    // 文件RecyclerView
    private RecyclerView fileRecyclerView;
    //文件无数据
    private TextView fileNoDataView;
    // 初始选中
    private ArrayList<String> selectedPaths;
    // 选择图片适配器
    private AlbumPhotoAdapter photoAdapter;
    // 选择文件适配器
    private DatabaseFileAdapter fileAdapter;
    // 可选的最大数量
    private int maxSelectable = 0;
    // 记录选中的条数
    private int selectedCount = 0;
    // 当前显示的界面模式：1,PHOTO_MODE，2,FILE_MODE
    private int currentMode = PHOTO_MODE;
    // 从外面传过来的，已选中的附件总大小.(不管是之前数据库里有的，还是后来新添加的)
    private long selectedAttachTotalSize;
    //通知id
    private String oldNoticeId;
    // 图片模式
    private static int PHOTO_MODE = 1;
    // 文件模式
    private static int FILE_MODE = 2;
    // 从外面传过来的记录的所选图片的数量
    private int imageTotalNum;
    // 从外面传过来的记录的所选文件的数量
    private int attachTotalNum;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this activity, so the
     * scanning threads hand their lists over and every view change here runs on that thread.
     */
    private Handler messageHandler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Closes the loading dialog opened by layoutHeaderAndContent or updateNetworkView
            // before either branch runs, including when the list is empty.
            LoadingDialog.dismissLoading();

            // arg1 is the tag the scanning thread set: 629144 carries the photo list and 629145
            // the file list. Any other value does nothing.
            switch(msg.arg1) {
                case 629144:
                    List<String> photoPaths = (List<String>) msg.obj;
                    //判断选中附件中图片的数量
                    int imageTotalNum = 0;
                    // Counts the incoming selected paths that end in the Jpg, Jpeg or Png
                    // extension of FileTypeEnum. This local count hides the imageTotalNum field
                    // and is used only for the limit and the empty-page text.
                    if(selectedPaths != null && !selectedPaths.isEmpty()) {
                        for(String selectAttachFilePath : selectedPaths) {
                            if(!selectAttachFilePath.endsWith(FileTypeEnum.Jpg.getExtension()) &&
                                    !selectAttachFilePath.endsWith(FileTypeEnum.Jpeg.getExtension()) &&
                                    !selectAttachFilePath.endsWith(FileTypeEnum.Png.getExtension())) {
                                continue;
                            }
                            imageTotalNum++;
                        }
                    }

                    // A null list means the images directory does not exist. An empty list means
                    // nothing in it is left after filtering. Both show the text view and disable
                    // the confirm button.
                    if(photoPaths == null || photoPaths.isEmpty()){
                        photoGridView.setVisibility(View.GONE);
                        photoNoDataView.setVisibility(View.VISIBLE);
                        photoNoDataView.setText(imageTotalNum == 0 ? getString(R.string.notice_choose_attachment_download_tip) : getString(R.string.notice_choose_attachment_no_choice_img_tip));
                        rightImageButton.setImageResource(R.mipmap.sure_unclickable);
                        rightImageButton.setClickable(false);
                        // Zeroing the limit makes the title show "/0" while this page has nothing
                        // to pick.
                        maxSelectable = 0;
                        break;
                    }
                    photoGridView.setVisibility(View.VISIBLE);
                    photoNoDataView.setVisibility(View.GONE);
                    rightImageButton.setImageResource(R.mipmap.blue_sure);
                    rightImageButton.setClickable(true);

                    // Images are capped at 9 in total. For example, 3 images already in
                    // selectedPaths leave 9 - 3 = 6 new picks, and a count of 9 or more gives 0 or
                    // less.
                    int maxSize = 9 - imageTotalNum;
                    // The adapter gets the remaining pick count, the byte total passed in by the
                    // caller and the imageTotalNum extra (the field, not the local count). It
                    // calls back on each check change.
                    photoAdapter = new AlbumPhotoAdapter(HomeworkDataBaseChooseAttachmentActivity.this, photoPaths,
                            maxSize, selectedAttachTotalSize,
                            R.layout.notice_database_choose_photo_list_item,HomeworkDataBaseChooseAttachmentActivity.this.imageTotalNum,
                            new AlbumPhotoAdapter.PhotoSelectionListener() {
                                @Override
                                public void onSelectionChanged(boolean isChecked) {
                                    // On every toggle the count is read back from the adapter, so
                                    // the title always matches its selection. The shown total adds
                                    // the imageTotalNum extra to the new picks.
                                    selectedCount = photoAdapter.getSelectedPaths().size();
                                    titleText.setText("已选择(" + (HomeworkDataBaseChooseAttachmentActivity.this.imageTotalNum + selectedCount) + "/" + maxSelectable + ")");
                                }
                            });
                    photoGridView.setAdapter(photoAdapter);

                    // The limit is set only after the adapter exists. The listener reads
                    // maxSelectable when it fires, so it sees this value.
                    maxSelectable = maxSize;
                    titleText.setText("已选择(" + (HomeworkDataBaseChooseAttachmentActivity.this.imageTotalNum + selectedCount) + "/" + maxSelectable + ")");
                    break;
                case 629145:
                    // Mirrors the photo branch for the non-image files in the database files
                    // directory.
                    ArrayList<String> filePaths = (ArrayList<String>) msg.obj;
                    //判断选中附件中的非图片附件的数量
                    int attachTotalNum = 0;
                    if(selectedPaths != null && !selectedPaths.isEmpty()) {
                        for(String selectAttachFilePath : selectedPaths) {
                            // A path counts as a non-image attachment unless it ends in one of the
                            // three image extensions. endsWith is case-sensitive, so an upper-case
                            // extension counts here as a file.
                            if(selectAttachFilePath.endsWith(FileTypeEnum.Jpg.getExtension()) ||
                                    selectAttachFilePath.endsWith(FileTypeEnum.Jpeg.getExtension()) ||
                                    selectAttachFilePath.endsWith(FileTypeEnum.Png.getExtension())) {
                                continue;
                            }
                            attachTotalNum++;
                        }
                    }

                    if(filePaths == null || filePaths.isEmpty()){
                        fileRecyclerView.setVisibility(View.GONE);
                        fileNoDataView.setVisibility(View.VISIBLE);
                        fileNoDataView.setText(attachTotalNum == 0 ? getString(R.string.notice_choose_attachment_download_tip) : getString(R.string.notice_choose_attachment_no_choice_file_tip));
                        rightImageButton.setImageResource(R.mipmap.sure_unclickable);
                        rightImageButton.setClickable(false);
                        maxSelectable = 0;
                        break;
                    }

                    fileRecyclerView.setVisibility(View.VISIBLE);
                    fileNoDataView.setVisibility(View.GONE);
                    rightImageButton.setImageResource(R.mipmap.blue_sure);
                    rightImageButton.setClickable(true);

                    // Files are capped at 10 in total. For example, 2 non-image paths already
                    // selected leave 10 - 2 = 8 new picks.
                    int maxFileSize = 10 - attachTotalNum;
                    fileAdapter = new DatabaseFileAdapter(HomeworkDataBaseChooseAttachmentActivity.this, filePaths,
                            maxFileSize, selectedAttachTotalSize,
                            HomeworkDataBaseChooseAttachmentActivity.this.attachTotalNum,
                            new DatabaseFileAdapter.OnFileCheckedListener() {
                                @Override
                                public void onItemChecked(int position, boolean isChecked) {
                                    selectedCount = fileAdapter.getSelectedPaths().size();
                                    titleText.setText("已选择(" + (HomeworkDataBaseChooseAttachmentActivity.this.attachTotalNum + selectedCount) + "/" + maxSelectable + ")");
                                }
                            });
                    fileRecyclerView.setAdapter(fileAdapter);

                    maxSelectable = maxFileSize;
                    titleText.setText("已选择(" + (HomeworkDataBaseChooseAttachmentActivity.this.attachTotalNum + selectedCount) + "/" + maxSelectable + ")");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // rightImageButton and titleText are header views from SubFragmentActivity. They are
        // configured after setContentView and header setup.
        View layout = getLayoutInflater().inflate(R.layout.activity_notice_database_choose_attachment, null);
        setContentView(layout);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        rightImageButton.setImageResource(R.mipmap.blue_sure);
        rightImageButton.setOnClickListener(this);
        titleText.setText("已选择");

        Intent intent = getIntent();
        // selectedList may be absent, which leaves selectedPaths null. The counting and filtering
        // code checks for null before use.
        selectedPaths = (ArrayList<String>) intent.getSerializableExtra("selectedList");
        // These extras default to 0 or null, which gives a fresh selection with no earlier
        // attachments and no old notice to query.
        selectedAttachTotalSize = intent.getLongExtra("selectedAttachTotalSize",0);
        oldNoticeId = intent.getStringExtra("oldNoticeId");
        imageTotalNum = intent.getIntExtra("imageTotalNum",0);
        attachTotalNum = intent.getIntExtra("attachTotalNum",0);
        // Must run before onIndicate, because the handler and the loaders use the grid, list and
        // no-data views found here.
        registerSendReceiver();

        // Starts on the photo tab, which triggers the first background scan.
        onIndicate(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds both tab pages, binds them to the indicator and looks up the views inside each page.
     */
    private void registerSendReceiver() {
        LayoutInflater inflater = getLayoutInflater();
        tabIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.activity_notice_database_choose_attachment_viewPagerIndicatorView);

        photoListView = (ViewGroup) inflater.inflate(R.layout.notice_database_choose_photo_list, null);
        fileListView = (ViewGroup) inflater.inflate(R.layout.notice_database_choose_file_list, null);

        // A LinkedHashMap keeps insertion order, so the photo page comes before the file page.
        // This matches onIndicate, where index 0 means photos.
        Map<String, View> itemView = new LinkedHashMap<String, View>();
        itemView.put("图片", photoListView);
        itemView.put("文件", fileListView);
        tabIndicatorView.setupLayout(itemView);
        tabIndicatorView.setIndicateChangeListener(this);

        photoGridView = (GridView) photoListView.findViewById(R.id.notice_database_choose_photo_gridView);
        photoNoDataView = (TextView) photoListView.findViewById(R.id.notice_database_choose_photo_no_data);

        fileRecyclerView = (RecyclerView) fileListView.findViewById(R.id.notice_database_choose_file_recyclerView);
        // The file tab is a vertical one-column list. The photo tab uses the GridView from its
        // layout.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileRecyclerView.setLayoutManager(linearLayoutManager);
        fileNoDataView = (TextView) fileListView.findViewById(R.id.notice_database_choose_file_no_data);
    }

    /**
     * 图片视图布局
     *
     */
    private void layoutHeaderAndContent() {
        // The dialog stays up until messageHandler closes it, or it is closed right away below
        // when storage is not mounted.
        LoadingDialog.showLoading(this);
        String SDState = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED (for example read-only or removed) only shows a
        // toast, so no scan runs and the photo page keeps its previous contents.
        if(!SDState.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this,"暂无外部存储",Toast.LENGTH_SHORT).show();
            LoadingDialog.dismissLoading();
        }else{
            // The directory listing and the per-file database lookups run off the UI thread. Only
            // the resulting list is passed back through messageHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<String> photoMsg = initHeader();

                    Message msg = new Message();
                    // Tags the message so handleMessage takes the photo branch.
                    msg.arg1 = 629144;
                    msg.obj = photoMsg;
                    messageHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 文件视图布局
     *
     */
    private void updateNetworkView() {
        // Same flow as layoutHeaderAndContent, but for the file tab.
        LoadingDialog.showLoading(this);
        String SDState = Environment.getExternalStorageState();
        if(!SDState.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this,"暂无外部存储",Toast.LENGTH_SHORT).show();
            LoadingDialog.dismissLoading();
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<String> fileMsg = initNoNetworkView();

                    Message msg = new Message();
                    // Tags the message so handleMessage takes the file branch.
                    msg.arg1 = 629145;
                    msg.obj = fileMsg;
                    messageHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 读取本地图片
     *
     * @return
     */
    private List<String> initHeader() {
        // Stays null when the images directory is missing, which the handler treats like an empty
        // result.
        List<String> data = null;
        File headerFileParent = new File(AppConstants.imagesDir);
        if (headerFileParent.exists()) {
            data = new ArrayList<String>();
            // listFiles returns null if the path is not a directory or cannot be read. In that
            // case an empty list is returned instead of null.
            File[] headerFileArray = headerFileParent.listFiles();
            if (headerFileArray != null) {
                List<File> headerFileList = Arrays.asList(headerFileArray);
                // A new DAO is made per scan and used only on this background thread.
                NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);
                for (File headerFile : headerFileList) {
                    // The absolute path is compared as-is with the strings in selectedPaths, so
                    // the same file given under a different path form is not skipped.
                    String headerFilePath = headerFile.getAbsolutePath();
                    try {
                        // Filtering happens only when something is already selected. With an empty
                        // or null selection every file is listed and the database is not queried,
                        // even if oldNoticeId is set.
                        if(selectedPaths != null && !selectedPaths.isEmpty()) {
                            //如果这个图片的绝对地址已经在之前选中的地址里，就跳过继续判断下一张
                            if(selectedPaths.contains(headerFilePath))
                                continue;
                            //如果是新建的通知，旧的通知里没有证明噶通知，就不用查询数据库
                            if(StringUtils2.isNotEmpty(oldNoticeId)){
                                //如果这张图片已存在于这条通知的数据库里，就啥也不干，接着判断下一张
                                if(noticeAttachDao.existsByNoticeIdAndName(oldNoticeId,headerFilePath.substring(headerFilePath.lastIndexOf("/") + 1))) {
                                    // The lookup uses only the file name after the last "/". Any
                                    // attachment of the old notice with the same name hides this
                                    // file, whatever its directory.
                                    continue;
                                }
                            }

                        }
                    } catch (Exception e) {
                        // If the check throws, the error is only logged and control falls through,
                        // so the file is still added to the list.
                        e.printStackTrace();
                    }
                    //否则就将这张图片加进去，为所需看的图片
                    data.add(headerFilePath);
                }
            }
        }
        // Returns null, an empty list, or the absolute paths left after filtering.
        return data;
    }

    /**
     * 	读取本地文件
     *
     * @return
     */
    private List<String> initNoNetworkView() {
        // Same scan as initHeader, applied to the database files directory.
        List<String> data = null;
        File noNetworkFileParent = new File(AppConstants.databaseFilesDir);
        if (noNetworkFileParent.exists()) {
            data = new ArrayList<String>();
            File[] noNetworkFileArray = noNetworkFileParent.listFiles();
            if (noNetworkFileArray != null) {
                List<File> noNetworkFileList = Arrays.asList(noNetworkFileArray);
                NoticeAttachDao noticeAttachDao = new NoticeAttachDao(this);
                for (File noNetworkFile : noNetworkFileList) {
                    String noNetworkFilePath = noNetworkFile.getAbsolutePath();
                    try {
                        if (selectedPaths != null && !selectedPaths.isEmpty()) {
                            //如果这个文件的绝对地址已经在之前选中的地址里，就跳过继续判断下一个
                            if (selectedPaths.contains(noNetworkFilePath))
                                continue;
                            //如果是新建的通知文件，旧的通知文件里没有证明这个文件，就不用查询数据库
                            if (StringUtils2.isNotEmpty(oldNoticeId)) {
                                //如果这个文件已存在于这条通知文件的数据库里，就啥也不干，接着判断下一个
                                if (noticeAttachDao.existsByNoticeIdAndName(oldNoticeId, noNetworkFilePath.substring(noNetworkFilePath.lastIndexOf("/") + 1)))
                                    continue;
                            }
                        }
                    } catch (Exception e) {
                        // As in the photo scan, a failed check still lets the file through.
                        e.printStackTrace();
                    }
                    //否则就将这个文件加进去，为所需看的文件
                    data.add(noNetworkFilePath);
                }
            }
        }
        return data;
    }
        @Override
    public void onIndicate(int index) {
        // Resets the pick count when switching tabs. The new tab's adapter is rebuilt from scratch
        // when its scan result arrives.
        selectedCount = 0;
        if (index == 0) {
            currentMode = PHOTO_MODE;
            layoutHeaderAndContent();
            // Runs before the background scan finishes, so it shows the limit from the previously
            // shown tab. The handler rewrites the title once the new list arrives.
            titleText.setText("已选择(" + selectedCount + "/" + maxSelectable + ")");
        } else {
            currentMode = FILE_MODE;
            updateNetworkView();
            titleText.setText("已选择(" + selectedCount + "/" + maxSelectable + ")");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_image_btn://点击右上方的选定
                // In photo mode the result code is 1003 and the paths go under "imagePaths".
                if(currentMode == PHOTO_MODE) {
                    ArrayList<String> imageList = null;
                    if (photoAdapter != null) {
                        imageList = photoAdapter.getSelectedPaths();
                    }
                    // With no adapter (empty page) or no picks, a toast is shown. The break skips
                    // finish, so the screen stays open.
                    if (imageList == null || imageList.isEmpty()) {
                        Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent imageData = new Intent();
                    imageData.putStringArrayListExtra("imagePaths", imageList);
                    setResult(1003, imageData);
                }
                // Checked after the photo block, but only one mode can match, so at most one
                // result is set.
                if(currentMode == FILE_MODE) {
                    ArrayList<String> fileList = null;
                    if (fileAdapter != null) {
                        fileList = fileAdapter.getSelectedPaths();
                    }
                    if (fileList == null || fileList.isEmpty()) {
                        Toast.makeText(this, "请选择文件！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent fileData = new Intent();
                    // An ArrayList passed to putExtra resolves to the Serializable overload, so
                    // the receiver must read "filePaths" as a Serializable extra.
                    fileData.putExtra("filePaths", fileList);
                    setResult(1005, fileData);
                }
                // Reached only after a non-empty selection has been stored with setResult.
                finish();
                break;
            default:
                break;
        }
    }
}
