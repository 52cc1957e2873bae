/*
 * Shows a grid of album images for the user to pick from, then returns the picked paths to the
 * calling screen. onCreate reads the caller's extras, binds the grid and the finish button, then
 * builds an AlbumAttachmentAdapter. The adapter's selection callback keeps the finish button's
 * counter text up to date. Clicking finish returns the adapter's selected paths under "imagePaths"
 * with result code 1099, or shows a toast if nothing is picked.
 */
package net.ralrivel.project.megrez.function.study.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.function.study.homework.attachment.AlbumAttachmentAdapter;

public class HomeworkAlbumChooseAttachmentActivity extends SubFragmentActivity implements View.OnClickListener{
    
    private GridView gridView;
    private Button finishButton;
    
    /**
     * Image paths offered in the grid, read from the imageDataList extra and passed straight to
     * the adapter.
     */
    private List<String> imageDataList;
    /**
     * Read from the imageTotalNum extra, defaulting to 0; it is added to the current selection
     * count in the finish button text.
     */
    private int imageTotalNum;
    private String oldNoticeId;
    private AlbumAttachmentAdapter albumAdapter;
    private ArrayList<String> selectedImages;
    /**
     * Total size of attachments already chosen by the caller, defaulting to 0 and handed to the
     * adapter.
     */
    private long selectedAttachTotalSize;
    
    private int remainingCount = 0;    // 剩余可选多少张
    private int selectedCount = 0; // 已经选择了多少张
    
    private HashSet<String> selectedPaths = new HashSet<String>();
    
    /**
     * 初始化控件
     */
    private void registerSendReceiver(){
        // Must run before layoutHeaderAndContent, which sets the adapter on gridView and writes
        // text to finishButton; clicks on finishButton are handled in onClick.
        gridView = (GridView) findViewById(R.id.activity_notice_album_choose_attachment_gridView);
        finishButton = (Button) findViewById(R.id.activity_notice_album_choose_attachment_finished_btn);
        finishButton.setOnClickListener(this);
    }
    
    /**
     * 更新相册布局
     */
    private void layoutHeaderAndContent() {
        // Counts only earlier paths ending in the Jpg, Jpeg or Png extensions, so other attachment
        // types do not use up image slots; a null or empty list counts as 0.
        int howManySelected = 0;
        if (selectedImages!=null && !selectedImages.isEmpty()) {
            for (String imgPath : selectedImages) {
                if (imgPath.endsWith(FileTypeEnum.Jpg.getExtension()) || imgPath.endsWith(FileTypeEnum.Jpeg.getExtension()) || imgPath.endsWith(FileTypeEnum.Png.getExtension())) {
                    howManySelected++;
                }
            }
        }
        // Images are capped at 9 in total: with 3 earlier paths of which 2 are images, leftCnt is
        // 7 and the adapter is given 7 as the number still allowed.
        int leftCnt = 9-howManySelected;
        albumAdapter = new AlbumAttachmentAdapter(this,
                                                    imageDataList,
                                                    leftCnt,
                                                    selectedAttachTotalSize,
                                                    R.layout.notice_album_choose_attachment_list_item,
                                                    imageTotalNum,
                                                    new AlbumAttachmentAdapter.SelectionListener() {
                                                        @Override
                                                        public void onSelectionChanged(boolean noMoreSelection) {
                                                            // Recounts from the adapter on every change, so a
                                                            // deselection also lowers the shown count;
                                                            // remainingCount is not changed here and keeps the
                                                            // value set in layoutHeaderAndContent.
                                                            selectedCount = albumAdapter.getSelectedPaths().size();
                                                            finishButton.setText(String.format(HomeworkAlbumChooseAttachmentActivity.this.getString(R.string.notice_album_choose_attachment_finished_btn), imageTotalNum + selectedCount, remainingCount));
                                                        }
                                                    });
        gridView.setAdapter(albumAdapter);
        // Assigned after the adapter is built; the callback reads this field when it fires, so it
        // sees leftCnt.
        remainingCount = leftCnt;
        // Initial text, where selectedCount is still 0 until the first selection change.
        finishButton.setText(String.format(getString(R.string.notice_album_choose_attachment_finished_btn), imageTotalNum + selectedCount, remainingCount));
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_notice_album_choose_attachment_finished_btn:
                
                ArrayList<String> selectedList = null;
                // albumAdapter is null only if layoutHeaderAndContent has not run yet.
                if(albumAdapter != null) {
                    selectedList = albumAdapter.getSelectedPaths();
                }
                // A null or empty selection keeps the screen open and shows a toast instead of
                // returning a result.
                if(selectedList != null && !selectedList.isEmpty()) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("imagePaths", selectedList);
                    setResult(1099, data);
                    finish();
                    
                } else {
                    Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
                }
                
                break;
            default:
                break;
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(getLayoutInflater().inflate(R.layout.activity_notice_album_choose_attachment, null));
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        titleText.setText("相机胶卷");
        
        // The extra is cast to ArrayList; if it is absent, selectedImages is null, which
        // layoutHeaderAndContent treats as no earlier selection.
        selectedImages = (ArrayList<String>) getIntent().getSerializableExtra("selectedImgs");
        selectedAttachTotalSize = getIntent().getLongExtra("selectedAttachTotalSize", 0L);
        oldNoticeId = getIntent().getStringExtra("oldNoticeId");
        imageDataList = getIntent().getStringArrayListExtra("imageDataList");
        imageTotalNum = getIntent().getIntExtra("imageTotalNum", 0);
        registerSendReceiver();
        layoutHeaderAndContent();
        
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
