/*
 * Shows a settings screen with two rows: one opens a confirmation dialog for clearing local cache,
 * the other one for clearing online records, and a label shows the summed size of the files in the
 * database files directory. onCreate sets the layout, binds the rows and the size label, then
 * computes the size once. The activity is the one click listener for both rows and for the buttons
 * inside both dialogs, so onClick routes all of them by view id. Each dialog field holds the most
 * recently built dialog, which those buttons dismiss. The online-record confirmation path removes
 * the database files directory recursively through delete.
 */
package net.ralrivel.project.megrez.function.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.FileUtils;

/**
 * 功能:一般、清理缓存
 */
public class GeneralActivity extends SubFragmentActivity
    implements View.OnClickListener {
    private RelativeLayout clearCacheLayout;// 清理缓存
    private RelativeLayout onlineRecordLayout;// 上网记录
    private TextView cacheSizeText;// 缓存容量
    /**
     * Rebuilt on every tap of the clear-cache row and null until the first tap; the dialog buttons
     * dismiss whichever instance is stored here.
     */
    private AlertDialog clearCacheDialog;// 清除缓存对话框
    private AlertDialog clearOnlineDialog;// 清除上网记录对话框


    /**
     * 初始化组件
     */
    private void registerSendReceiver() {
        // Needs setContentView to have run, since the rows and label are looked up in the
        // activity's own layout; clicks on both rows come back to onClick.
        clearCacheLayout = (RelativeLayout)findViewById(R.id.general_clear_cache_rel);
        clearCacheLayout.setOnClickListener(this);
        onlineRecordLayout = (RelativeLayout)findViewById(R.id.general_online_record_rel);
        onlineRecordLayout.setOnClickListener(this);
        cacheSizeText = (TextView)findViewById(R.id.general_cache_size_txt);
    }


    private void layoutHeaderAndContent() {
        try {
            // 缓存目录下各文件大小之和
            long size = 0;
            // listFiles returns null when the path is not a readable directory, and the loop guard
            // then leaves size at 0. Only direct children are added, so files inside
            // subdirectories are not counted.
            File[] files = new File(AppConstants.databaseFilesDir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                size += files[i].length();
            }
            double sizeMb = FileUtils.convertSize(size, 3);
            cacheSizeText.setText(sizeMb + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateNetworkView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View addPhotoView = inflater.inflate(R.layout.setting_clear_online_dialog,
            null);
        Button cancle = (Button)addPhotoView.findViewById(R.id.setting_clear_online_cancle_bt);
        cancle.setOnClickListener(this);
        Button sure = (Button)addPhotoView.findViewById(R.id.setting_clear_online_sure_bt);
        sure.setOnClickListener(this);
        clearOnlineDialog = new AlertDialog.Builder(this).create();
        clearOnlineDialog.show();
        clearOnlineDialog.setView(addPhotoView, 0, 0, 0, 0);
        clearOnlineDialog.setCancelable(false);
        // Back still closes the dialog despite setCancelable(false): the listener dismisses it on
        // KEYCODE_BACK and returns true to consume the key, while other keys return false and get
        // default handling.
        clearOnlineDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }

                return result;
            }
        });
    }


    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View addPhotoView = inflater.inflate(R.layout.setting_clear_cache_dialog,
            null);
        Button cancle = (Button)addPhotoView.findViewById(R.id.setting_clear_cache_cancle_bt);
        cancle.setOnClickListener(this);
        Button haveFriendBt = (Button)addPhotoView.findViewById(R.id.setting_immedially_find_back_bt);
        haveFriendBt.setOnClickListener(this);
        clearCacheDialog = new AlertDialog.Builder(this).create();
        clearCacheDialog.setView(addPhotoView, 0, 0, 0, 0);
        clearCacheDialog.show();
        clearCacheDialog.setCancelable(false);
        // Same Back-key handling as the online-record dialog.
        clearCacheDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }

                return result;
            }
        });
    }


    /**判断文件是否存在*/
    public static boolean fileExists(String strFile) {
        // Same result as File.exists on the given path.
        File f = new File(strFile);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }


    /**删除文件夹*/
    public static void delete(File file) {
        // A path that is neither a file nor a directory, such as a missing one, is left untouched.
        // The boolean results of every delete call are ignored.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        if (file.isDirectory()) {
            // Children are removed depth-first before the directory itself, because File.delete
            // only removes an empty directory.
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    delete(files[i]);
                }
            }
            file.delete();
        }
    }


    @Override
    public void onClick(View v) {
        // The base class sees the click first; then the id selects among the two rows and the four
        // dialog buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.general_clear_cache_rel:
                initHeader();
                break;
            case R.id.setting_clear_cache_cancle_bt:// 取消清本地缓存
                clearCacheDialog.dismiss();
                break;
            case R.id.setting_immedially_find_back_bt:// 清理本地缓存
                // The loading indicator is shown and then dismissed within this same handler,
                // together with the confirmation dialog.
                LoadingDialog.showLoading(
                    GeneralActivity.this,
                    "正在清理。。。",
                    false);
                String path = AppConstants.imagesDir;
                String file = AppConstants.databaseFilesDir;
                File file1 = new File(file);
                File file2 = new File(path);

                clearCacheDialog.dismiss();
                LoadingDialog.dismissLoading();
                break;
            case R.id.general_online_record_rel:// 清理网络缓存
                updateNetworkView();
                break;
            case R.id.setting_clear_online_cancle_bt:

                clearOnlineDialog.dismiss();
                break;
            case R.id.setting_clear_online_sure_bt:
                String file3 = AppConstants.databaseFilesDir;
                File filea = new File(file3);
                // Deletion runs only when the directory exists, but the toast below is shown in
                // either case.
                if (fileExists(file3)) {
                    LoadingDialog.showLoading(
                        GeneralActivity.this,
                        "正在清理。。。",
                        false);
                    delete(filea);
                    // The loading indicator is dismissed only when the directory is gone after
                    // delete returns.
                    if (!new File(file3).exists()) {
                        LoadingDialog.dismissLoading();
                    }

                }
                Toast.makeText(this, "缓存已清理", Toast.LENGTH_SHORT).show();
                clearOnlineDialog.dismiss();
                break;

            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_general);
        setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
            View.GONE, View.GONE);
        setHeaderTitle(R.string.setting_general);
        // Views must be bound before the size is computed, because layoutHeaderAndContent writes
        // into cacheSizeText.
        registerSendReceiver();
        layoutHeaderAndContent();
    }
}
