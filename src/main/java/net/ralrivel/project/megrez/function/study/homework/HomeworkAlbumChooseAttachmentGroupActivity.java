/*
 * Lets the user choose an image folder on external storage as the first step of picking
 * attachments. onCreate reads the caller's selection state from the intent. If storage is mounted,
 * it shows a loading dialog and starts scanThread, which queries MediaStore for JPEG and PNG
 * images, newest first. For each parent folder not yet seen, the thread lists that folder's image
 * files into folderImages, leaving out images already selected and images the DAO already records
 * under oldNoticeId. When the scan ends, the thread messages handler, which builds one grid entry
 * per folder; tapping an entry opens HomeworkAlbumChooseAttachmentActivity with request code 1098.
 * A 1099 result from that screen is passed back to this activity's caller as result 1001, carrying
 * the chosen paths.
 */
package net.ralrivel.project.megrez.function.study.homework;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.NoticeAttachDao;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.AttachImageEntity;
import net.ralrivel.project.megrez.function.notice.release.adapter.AlbumAdapter;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.StringUtils2;

public class HomeworkAlbumChooseAttachmentGroupActivity extends SubFragmentActivity implements View.OnClickListener {
    
    /**
     * In this class these counts are only read for the title, which shows imageTotalNum +
     * selectedCount over totalCount.
     */
    private int totalCount = 0;
    private int selectedCount = 0; // 已经选择了多少张
    
    private GridView gridView;
    
    /**
     * The next four fields come from the launching intent in onCreate. They drive the scan filter
     * and are forwarded unchanged to the per-folder screen.
     */
    private ArrayList<String> selectedImages;
    private long selectedAttachTotalSize;
    private String oldNoticeId;
    private AlbumAdapter groupAdapter;
    private int imageTotalNum;
    private List<String> folderNames;
    
    // 仅保存文件夹及对应的图片列表
    private HashMap<String, List<String>> folderImages = new HashMap<String, List<String>>();
    // 保存被遍历的文件夹的路径
    private HashSet<String> scannedFolders = new HashSet<String>();
    
    /**
     * 初始化控件
     */
    private void registerSendReceiver(){
        // Must run before handler receives its message, because handleMessage sets the adapter on
        // this grid.
        gridView = (GridView) findViewById(R.id.activity_notice_album_choose_attachment_group_gridView);
    }
    
    /**
     * 按文件夹生成相册列表，没有图片时返回null
     */
    private List<AttachImageEntity> layoutHeaderAndContent() {
        
        // Returns one entity per folderImages key, or null when the scan found nothing. Each list
        // holds at least one path because it is created with its first path, so get(0) cannot
        // fail. Grid order follows HashMap iteration, so it does not follow folder or date order.
        List<AttachImageEntity> listDirs = null;
        if (folderImages.size() == 0) {
            listDirs = null;
        } else {
            listDirs = new ArrayList<AttachImageEntity>();
            for (Map.Entry<String, List<String>> entry : folderImages.entrySet()) {
                AttachImageEntity tmp = new AttachImageEntity();
                String dir = entry.getKey();
                List<String> imgList = entry.getValue();
                tmp.setFolderName(dir);
                tmp.setImageCounts(imgList.size());
                tmp.setTopImagePath(imgList.get(0));
                listDirs.add(tmp);
            }
        }
        return listDirs;
    }
    
    /**
     * 检查外部存储并开始扫描图片
     */
    private void updateNetworkView() {

        // 判断是否存在外部存储
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // When storage is not mounted, no scan runs and no dialog is shown, so the grid never
            // gets an adapter.
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.showLoading(this);
            scanThread.start();
        }
    }
    /**
     * 遍历SD卡的线程
     */
    Thread scanThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Runs off the main thread and fills folderImages and scannedFolders. The handler
            // reads folderImages only after the message sent from the finally block.
            Cursor cursor = null;
            try {
                Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = HomeworkAlbumChooseAttachmentGroupActivity.this.getContentResolver();
                // 加载JPG,PNG等图片
                cursor = cr.query(imgUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
                // 遍历图片
                final NoticeAttachDao noticeDao = new NoticeAttachDao(HomeworkAlbumChooseAttachmentGroupActivity.this);
                while (cursor.moveToNext()) {
                    // 获取图片的路径
                    String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // 获取该图片的父路径名
                    File file = new File(imgPath);
                    File parentFile = file.getParentFile();
                    // Images whose parent folder is missing on disk are skipped.
                    if(null == parentFile || !parentFile.exists()) {
                        continue;
                    }
                    String parentPath = parentFile.getAbsolutePath();
                    // 过滤app下载图片用的缓存文件夹
                    if (AppConstants.noticeFileDir.startsWith(parentPath) || AppConstants.imagesDir.startsWith(parentPath)) {
                        continue;
                    }
                    // 已经遍历过的文件夹跳过
                    String folderName = parentFile.getAbsolutePath();
                    // MediaStore returns one row per image, and many rows share a parent, so each
                    // folder is listed in full only on its first row.
                    if (scannedFolders.contains(folderName)) {
                        continue;
                    } else {
                        scannedFolders.add(folderName);
                    }
                    // The filter records accepted files in folderImages as a side effect. Its
                    // extension check is case-sensitive, so "IMG.JPG" is not accepted.
                    int picSize = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
                                String imgPath = dir.getAbsolutePath() + "/" + filename;
                                try {
                                    // With no incoming selection, every matching file is accepted
                                    // and the DAO is not queried. Otherwise a file is accepted
                                    // only if its path is not selected and either oldNoticeId is
                                    // empty or the DAO has no record of that file name under it.
                                    // With a selection of ["/a/1.jpg"], "/a/1.jpg" is left out and
                                    // "/a/2.jpg" is kept.
                                    if (selectedImages == null || selectedImages.isEmpty() || ((selectedImages != null && !selectedImages.isEmpty()) && !selectedImages.contains(imgPath)
                                            && (StringUtils2.isEmpty(oldNoticeId) || !noticeDao.existsByNoticeIdAndName(oldNoticeId, imgPath.substring(imgPath.lastIndexOf("/") + 1))))) {
                                        // The key is the folder's simple name, not its full path,
                                        // so "/x/Camera" and "/y/Camera" share one entry and one
                                        // image list.
                                        String dir1 = new File(imgPath).getParentFile().getName();
                                        if (!folderImages.containsKey(dir1)) {
                                            List<String> tmp = new ArrayList<String>();
                                            tmp.add(imgPath);
                                            folderImages.put(dir1, tmp);
                                        } else {
                                            folderImages.get(dir1).add(imgPath);
                                        }
                                        return true;
                                    }
                                } catch (Exception e) {
                                    // An exception while checking one file logs it and rejects
                                    // only that file.
                                    e.printStackTrace();
                                }
                            }
                            return false;
                        }
                    }).length;

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // 扫描完成，辅助的HashSet也就可以释放内存了
                scannedFolders = null;
                // The message is sent from finally, so the grid is built and the loading dialog
                // dismissed even if the query throws.
                handler.sendEmptyMessage(0);
            }
        }
    });

    /**
     * 遍历完成更新UI
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (scanThread != null) {
                scanThread.interrupt(); // 把子线程关闭
            }

            // The Handler was created with the activity as a field on the main thread, so this
            // runs on the UI thread, where the grid and title may be changed.
            final List<AttachImageEntity> folders = layoutHeaderAndContent();
            groupAdapter = new AlbumAdapter(HomeworkAlbumChooseAttachmentGroupActivity.this, folders, R.layout.notice_album_choose_attachment_group_list_item);
            groupAdapter.setListener(new AlbumAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The entity's folder name is the same key used in folderImages, so the tapped
                    // entry maps to the full path list gathered for it.
                    List<String> imageList = folderImages.get(folders.get(position).getFolderName());
                    final Intent intent = new Intent(HomeworkAlbumChooseAttachmentGroupActivity.this, HomeworkAlbumChooseAttachmentActivity.class);
                    intent.putExtra("selectedImgs", selectedImages);
                    intent.putExtra("selectedAttachTotalSize", selectedAttachTotalSize);
                    intent.putExtra("oldNoticeId", oldNoticeId);
                    intent.putStringArrayListExtra("imageDataList", (ArrayList<String>) imageList);
                    intent.putExtra("imageTotalNum", imageTotalNum);
                    // Request code 1098 is the one onActivityResult checks before forwarding a
                    // result.
                    startActivityForResult(intent, 1098);
                }
            });
            gridView.setAdapter(groupAdapter);
            titleText.setText("已选择(" + (imageTotalNum + selectedCount) + "/" + totalCount + ")");
            LoadingDialog.dismissLoading();
        };
    };

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1099 for request 1098 is forwarded, and it needs a non-null data intent. Any
        // other result leaves this screen open.
        if (requestCode==1098 && resultCode==1099) {
            Intent i = new Intent();
            i.putStringArrayListExtra("imagePaths", data.getStringArrayListExtra("imagePaths"));
            setResult(1001, i);
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_header_right_image_btn:
                
                ArrayList<String> selectedList = null;
               
                if(selectedList == null || selectedList.isEmpty()) {
                    Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
                }else {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("imagePaths", selectedList);
                    setResult(1001, data);
                    finish();
                }
                
                break;
            default:
                break;
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(getLayoutInflater().inflate(R.layout.activity_notice_album_choose_attachment_group, null));
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        rightImageButton.setImageResource(R.mipmap.blue_sure);
        rightImageButton.setOnClickListener(this);
        titleText.setText("相机胶卷");
        
        folderNames = new ArrayList<String>();
        
        // If the caller omits "selectedImgs", this is null, and the scan filter then accepts every
        // image.
        selectedImages = (ArrayList<String>) getIntent().getSerializableExtra("selectedImgs");
        selectedAttachTotalSize = getIntent().getLongExtra("selectedAttachTotalSize", 0L);
        oldNoticeId = getIntent().getStringExtra("oldNoticeId");
        imageTotalNum = getIntent().getIntExtra("imageTotalNum", 0);
        // The grid is looked up before the scan starts, so it exists when the handler later sets
        // its adapter.
        registerSendReceiver();
        updateNetworkView();
        
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
