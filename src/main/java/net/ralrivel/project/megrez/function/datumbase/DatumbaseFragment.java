/*
 * Lists the files found in two app folders under two tabs, pictures and documents. Each folder is
 * scanned on a background thread, and the result goes back to messageHandler on the thread that
 * built the fragment, where an adapter is built or the empty view is shown. The flag manageMode is
 * shared by the header button, the long-press listeners and the delete dialog. It is turned on by
 * the header button or a long press, and while it is on, checkboxes and the delete/send bar are
 * shown and taps no longer open previews. isFileTab decides which adapter these handlers act on.
 * Selected items can be deleted from storage after a confirm dialog, or passed to
 * NoticeReleaseActivity, with at most 9 pictures or 10 files.
 */
package net.ralrivel.project.megrez.function.datumbase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.BaseFragment;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * 资料库
 */
public class DatumbaseFragment extends BaseFragment implements OnClickListener, TabIndicatorView.IndicatorChangeListener {
	/**
	 * Values written to currentMode by onIndicate for the picture tab (MODE_PICTURE) and the file
	 * tab (MODE_FILE).
	 */
	private static int MODE_PICTURE = 1;// 图片
	private static int MODE_FILE = 2;// 文件
	private ViewPagerIndicatorView tabIndicator; // 选项卡
	private ViewGroup pictureContainer;
	private GridView pictureGridView;
	private ViewGroup fileContainer;
	private ListView fileListView;
	private LinearLayout selectionBar;// 发送到通知，删除bar
	private LinearLayout deleteLayout, sendToNoticeLayout;
	private TextView emptyFileText;
	private View selectionDivider;
	private TextView emptyPictureText;
	private int currentMode = MODE_PICTURE;
	private int currentTab;// 当前页数
	private FileListAdapter fileAdapter;
	/**
	 * While true, item taps do nothing, checkboxes are visible and the selection bar is shown;
	 * onIndicate resets it on every tab switch.
	 */
	private Boolean manageMode = false;// 是否为管理状态
	private HashSet<String> selectedPaths = new HashSet<String>();
	private ArrayList<String> pictureList, selectedPictures, selectedFiles;
	private ImageSelectAdapter pictureAdapter;// 图片适配器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRefreshing(false);// 不可下拉刷新
		setHeaderVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
		setHeaderTitle("资料库");
		// A click on the header button reaches onClick's base_header_right_btn case, which toggles
		// manageMode.
		rightButton.setOnClickListener(this);// 监听是否点击管理按钮
		rightButton.setText("管理");// 默认创建显示管理
	}

	/**
	 * Set by onIndicate; the long-press listeners, onClick and the delete dialog read it to choose
	 * between pictureAdapter and fileAdapter.
	 */
	private boolean isFileTab = false;// true 为文件 false为图片

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Kept so a second onCreateView returns the same view tree instead of inflating it again and
	 * rescanning the folders.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.activity_datumbase, container, false);
		tabIndicator = (ViewPagerIndicatorView) rootView.findViewById(R.id.datumbase_fragment_viewPagerIndicatorView);
		// The tab pages are inflated with no parent because tabIndicator adds them itself in
		// setupLayout.
		pictureContainer = (ViewGroup) inflater.inflate(R.layout.datumbase_picture, null);// 图片
		fileContainer = (ViewGroup) inflater.inflate(R.layout.datumbase_file, null);// 文件
		emptyFileText = (TextView) fileContainer.findViewById(R.id.file_pause_none_tv);
		emptyPictureText = (TextView) pictureContainer.findViewById(R.id.pause_no_picture_txt); // 暂无选择图片
		selectionBar = (LinearLayout) rootView.findViewById(R.id.file_notice_lin);// 发送到通知，删除bar
		deleteLayout = (LinearLayout) rootView.findViewById(R.id.delete_file_lin);
		deleteLayout.setOnClickListener(this);
		sendToNoticeLayout = (LinearLayout) rootView.findViewById(R.id.file_send_to_notice_lin_two);
		// Students cannot send to notices, so the send row is hidden for that role.
		if (LoginUserManager.getInstance().getCurrentUser().getRoleCode() == RoleTypeEnum.Student.getValue()) {
			sendToNoticeLayout.setVisibility(View.GONE);// 学生不能发送通知
		}
		sendToNoticeLayout.setOnClickListener(this);
		selectionDivider = (View) rootView.findViewById(R.id.line_view);// 分割线
		pictureGridView = (GridView) pictureContainer.findViewById(R.id.datumbase_database_choose_photo_gridView);// 图片中gridView
		// A LinkedHashMap keeps insertion order, so "图片" becomes index 0 and "文件" index 1, which
		// are the indices onIndicate checks.
		LinkedHashMap<String, View> mapViews = new LinkedHashMap<String, View>();// 写进去的图片跟文件都是view
		mapViews.put("图片", pictureContainer);
		mapViews.put("文件", fileContainer);
		tabIndicator.setupLayout(mapViews);// 传进每个界面对应的名称和视图
		tabIndicator.setIndicateChangeListener(this);
		fileListView = (ListView) fileContainer.findViewById(R.id.datumbase_file_lv);//文件的listview
		// Must come after every view lookup above, because onIndicate uses selectionBar and starts
		// the first picture scan.
		onIndicate(0);// 开始的默认页为0
		if (!manageMode) {// 默认不为管理状态
			selectionBar.setVisibility(View.GONE);// 隐藏发送到通知，删除bar
		}
		return rootView;
	}

	/**
	 * The no-argument Handler is bound to the Looper of the thread that constructs the fragment,
	 * so scan results sent from worker threads are handled on that thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog opened by loadPictures/loadFiles is closed before either result
			// is handled.
			LoadingDialog.dismissLoading();// 关闭加载进度条
			switch (msg.arg1) {// 传进来的值
			// The code set by loadPictures for a picture scan result.
			case 629144:// 图片扫描结果
				final ArrayList<String> paths = (ArrayList<String>) msg.obj;// 得到传进来的值
				// paths is null when the images folder is missing and empty when it has no
				// entries; both cases disable the manage button and show the empty text.
				if (paths != null && !paths.isEmpty()) {// 当传进来的paths集合不为空时
					rightButton.setTextColor(getResources().getColor(R.color.white));
					rightButton.setClickable(true);
					pictureList = new ArrayList<String>();
					// A new adapter is built on every scan, and the listeners capture this paths
					// list.
					pictureAdapter = new ImageSelectAdapter(activity, paths, R.layout.notice_database_choose_photo_list_item, new ImageSelectAdapter.ItemSelectListener() {
						//点击时
						@Override
						public void onItemSelect(boolean isSelected, int position) {
							if (!manageMode) {// 如果管理状态为false
								// 查看选中的图片
								Intent intent = new Intent(activity, PictureActivity.class);
								// The whole list and the tapped index are passed, so
								// PictureActivity receives every scanned path together with the
								// starting position.
								intent.putExtra("imgpath", paths);
								intent.putExtra("position", position);
								startActivity(intent);
							}
						}
					}, new ImageSelectAdapter.ItemLongSelectListener() {
						//长按时
						@Override
						public void onItemLongSelect(boolean isSelected, int position) {
							// A long press enters manage mode the same way as the header button,
							// except that the previous selection is not cleared.
							if (!manageMode) {// 若不为管理模式
								rightButton.setText("取消");
								pictureGridView.setClickable(false);
								selectionBar.setVisibility(View.VISIBLE);
								selectionDivider.setVisibility(View.VISIBLE);
								manageMode = true;
								if (!isFileTab) {
									pictureAdapter.setHideCheckBox(false);
									pictureAdapter.notifyDataSetChanged();
								} else {
									fileAdapter.setHideCheckBox(false);
									fileAdapter.notifyDataSetChanged();
								}
							}
						}
					});
					pictureGridView.setVisibility(View.VISIBLE);
					emptyPictureText.setVisibility(View.GONE);
					pictureGridView.setAdapter(pictureAdapter);
				} else {// 当paths为空时
					rightButton.setClickable(false);// 管理 按钮失效
					selectionBar.setVisibility(View.GONE);
					emptyPictureText.setVisibility(View.VISIBLE);//显示暂无图片
					rightButton.setTextColor(getResources().getColor(R.color.transparent_pray));// 透明灰色颜色（管理按钮）
				}
				break;
			// The code set by loadFiles for a file scan result.
			case 629145:// 文件扫描结果
				final ArrayList<String> filepaths = (ArrayList<String>) msg.obj;
				if (filepaths != null && !filepaths.isEmpty()) {
					fileListView.setVisibility(View.VISIBLE);
					rightButton.setTextColor(getResources().getColor(R.color.white));
					rightButton.setClickable(true);// 管理 按钮生效
					// The adapter is built with the current manageMode, which onIndicate has just
					// reset to false.
					fileAdapter = new FileListAdapter(activity, filepaths, fileListView, manageMode);
					fileAdapter.setOnItemLongClickListener(new FileListAdapter.ItemLongClickListener() {
						@Override
						public void onItemLongClick(int position) {
							if (!manageMode) {
								rightButton.setText("取消");
								pictureGridView.setClickable(false);
								selectionBar.setVisibility(View.VISIBLE);
								selectionDivider.setVisibility(View.VISIBLE);
								manageMode = true;
								if (!isFileTab) {
									pictureAdapter.setHideCheckBox(false);
									pictureAdapter.notifyDataSetChanged();
								} else {
									fileAdapter.setHideCheckBox(false);
									fileAdapter.notifyDataSetChanged();
								}
								
							}
						}
					});
					fileAdapter.setOnItemClickListener(new FileListAdapter.ItemClickListener() {
						@Override
						public void onItemClick(int position) {
							if (!manageMode) {
								Intent intent = new Intent(activity,FileFormatActivity.class);
								// filepaths is the same list the adapter shows, so position
								// indexes the tapped file.
								intent.putExtra("filepath", filepaths.get(position));
								intent.putExtra("position", position);
								startActivity(intent);
							}
						}
					});
					fileListView.setAdapter(fileAdapter);
				} else {
					rightButton.setClickable(false);
					rightButton.setTextColor(getResources().getColor(R.color.transparent_pray));
					emptyFileText.setVisibility(View.VISIBLE);
					fileListView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * 加载本地图片
	 */
	private void loadPictures() {
		// The loading dialog is shown first, and the early return below dismisses it again.
		LoadingDialog.showLoading(activity);
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(activity, "暂无外部存储", Toast.LENGTH_SHORT).show();
			LoadingDialog.dismissLoading();
			return;
		}
		// The scan runs off the calling thread; its result reaches messageHandler with arg1 set to
		// the picture code.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> paths = scanPictures();
				Message msg = new Message();
				msg.arg1 = 629144;
				msg.obj = paths;
				messageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 加载本地文件
	 */
	private void loadFiles() {
		LoadingDialog.showLoading(activity);
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(activity, "暂无外部存储", Toast.LENGTH_SHORT).show();
			LoadingDialog.dismissLoading();
			return;
		}
		// Same flow as loadPictures, but it uses scanDocuments and the file result code.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> paths = scanDocuments();
				Message msg = new Message();
				msg.arg1 = 629145;
				msg.obj = paths;
				messageHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Asks for confirmation. On "删除", each selected path is deleted from storage and removed from
	 * the adapter's item list; when the list becomes empty, the tab switches to its empty view.
	 */
	private void showDeleteConfirm() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(activity, "您确认删除所选文件么？", "删除", "取消");
		confirmDialog.setConfirmTextColor(R.color.royalblue);
		confirmDialog.setCancelTextColor(R.color.gray);
		confirmDialog.showTwoButtonsPlain(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			if (!isFileTab) {
				ArrayList<String> selectedPaths = pictureAdapter.getSelectedPaths();
				if (selectedPaths != null && !selectedPaths.isEmpty()) {
						List<String> items = pictureAdapter.getItems();
						for (int i = 0; i < selectedPaths.size();i++) {
							String path = selectedPaths.get(i);
							File f = new File(path);
							// A picture is deleted only if it is still listed and still exists on
							// disk; otherwise one toast is shown per missing path. For example,
							// with 3 selected and 1 already gone, 2 are deleted and 1 toast
							// appears.
							if (items != null && !items.isEmpty() && items.contains(path) && f.exists()) {
								f.delete();
								if (items.contains(path)) {
									items.remove(path);
								}
								pictureAdapter.notifyDataSetChanged();
								selectionBar.setVisibility(View.GONE);
								// After any successful deletion, the picture tab leaves manage
								// mode and the header goes back to "管理".
								manageMode = false;
								rightButton.setText("管理");
							} else {
								Toast.makeText(activity, "文件已经不存在", Toast.LENGTH_SHORT).show();
							}
					}
						if (items == null || items.isEmpty()) {
							rightButton.setClickable(false);
							pictureGridView.setVisibility(View.GONE);
							selectionBar.setVisibility(View.GONE);
							emptyPictureText.setVisibility(View.VISIBLE);
							rightButton.setTextColor(getResources().getColor( R.color.transparent_pray));
						}
				} else {
					Toast.makeText(activity, "请选择资料", Toast.LENGTH_SHORT).show();
				}
			}
				// This is a separate if, not an else; isFileTab does not change inside the
				// handler, so only one of the two branches runs per click.
				if (isFileTab) {
					List<String> selected = fileAdapter.getSelectedPaths();
					if (selected != null && !selected.isEmpty()) {
						List<String> items = fileAdapter.getItems();
						for (String path : selected) {
							File f = new File(path);
							// Paths that no longer exist are skipped without a message, and the
							// file tab stays in manage mode afterwards.
							if (f.exists()) {
								f.delete();// 删除已选中的文件
								if (items != null && !items.isEmpty() && items.contains(path)) {
								items.remove(path);
								fileAdapter.notifyDataSetChanged();
								}
							}
							manageMode = true;
							rightButton.setText("取消");
						}
						if (items == null || items.isEmpty()) {
							rightButton.setClickable(false);
							selectionBar.setVisibility(View.GONE);
							fileListView.setVisibility(View.GONE);
							emptyFileText.setVisibility(View.VISIBLE);
							rightButton.setTextColor(getResources().getColor(R.color.transparent_pray));
						}
					} else {
						Toast.makeText(activity, "当前没有选中文件", Toast.LENGTH_SHORT)
								.show();
					}
				}
				// The dialog is closed after either branch has run, including the branches that
				// only show a toast.
				confirmDialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		
	}

	/**
	 * Returns null if the images folder does not exist, and an empty list if it has no entries or
	 * cannot be listed. Every entry is added with no filtering, directories included.
	 */
	private ArrayList<String> scanPictures() {
		ArrayList<String> paths = null;
		File dir = new File(AppConstants.imagesDir);
		if (dir.exists()) {
			paths = new ArrayList<String>();
			File[] files = dir.listFiles();
			if (files != null && files.length != 0) {
				for (File f : Arrays.asList(files)) {
					paths.add(f.getAbsolutePath());
				}
			}
		}
		return paths;
	}

	/**
	 * Same as scanPictures, but it drops entries whose size is 0. If the size lookup throws, the
	 * size is set to 0 and the entry is also dropped.
	 */
	private ArrayList<String> scanDocuments() {
		ArrayList<String> paths = null;
		File dir = new File(AppConstants.databaseFilesDir);
		if (dir.exists()) {
			paths = new ArrayList<String>();
			File[] files = dir.listFiles();
			if (files != null && files.length != 0) {
				for (File f : Arrays.asList(files)) {
					long size = 1;
					String p = f.getAbsolutePath();
					try {
						size = FileUtils.getFileSize(p);
					} catch (Exception e) {
						e.printStackTrace();
						size = 0;
					}
					// 跳过空文件
					if (size != 0) {
						paths.add(p);
					}
				}
			}
		}
		return paths;
	}

	/**
	 * Called on each tab selection and once from onCreateView. It leaves manage mode, hides the
	 * bar and reloads the chosen tab's folder.
	 */
	@Override
	public void onIndicate(int currentIndex) {
		manageMode = false;
		selectionBar.setVisibility(View.GONE);
		rightButton.setText("管理");
		currentTab = currentIndex;//0,1
		if (currentIndex == 0) {// 图片
			isFileTab = false;
			currentMode = MODE_PICTURE;
			if (manageMode) {
				pictureGridView.setClickable(true);
				selectionBar.setVisibility(View.GONE);
				selectionDivider.setVisibility(View.GONE);
			}
			loadPictures();
		} else {
			if (currentIndex == 1) {
				// loadFiles only starts the scan thread, and its result is handled later on the
				// handler's thread, so isFileTab is already true when the file adapter is built.
				loadFiles();
				isFileTab = true;
			}
			// Any index other than 0 sets MODE_FILE, but only index 1 loads files and switches
			// isFileTab.
			currentMode = MODE_FILE;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.base_header_right_btn:
			// The click is ignored while the current tab has no adapter, which is the case before
			// any non-empty scan.
			if (isFileTab ? fileAdapter == null : pictureAdapter == null) {
				break;
			}
			if (!manageMode) {// 当不为管理模式时
				rightButton.setText("取消");
				pictureGridView.setClickable(false);
				selectionBar.setVisibility(View.VISIBLE);
				selectionDivider.setVisibility(View.VISIBLE);
				manageMode = true;
				if (!isFileTab) {
					// Entering manage mode from the header button clears the earlier selection
					// before showing the checkboxes.
					pictureAdapter.clearSelection();
					pictureAdapter.setHideCheckBox(false);
					pictureAdapter.notifyDataSetChanged();
				} else {
					fileAdapter.clearSelection();
					fileAdapter.setHideCheckBox(false);
					fileAdapter.notifyDataSetChanged();
				}
			} else {
				rightButton.setText("管理");
				pictureGridView.setClickable(true);
				selectionBar.setVisibility(View.GONE);
				selectionDivider.setVisibility(View.GONE);
				manageMode = false;
				if (isFileTab) {
					fileAdapter.setHideCheckBox(true);
					fileAdapter.notifyDataSetChanged();
				} else {
					pictureAdapter.setHideCheckBox(true);
					pictureAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.file_send_to_notice_lin_two:// 发送到通知
			if (!isFileTab) {// 当为图片时
				selectedPictures = pictureAdapter.getSelectedPaths();
				if (selectedPictures == null || selectedPictures.isEmpty()) {
					Toast.makeText(activity, "没有选中", Toast.LENGTH_SHORT).show();
					return;
				}
				// At most 9 pictures may be sent; for example, 10 selected shows the toast and
				// sends nothing.
				if (selectedPictures.size() > 9) {
					Toast.makeText(activity, "最多只能选择9张图片",
							Toast.LENGTH_LONG).show();
					return;
				}
				// The notice screen is told that the source is the data library, that the
				// selection is images (isFile false), and it receives the picture paths.
				Intent i = new Intent(activity, NoticeReleaseActivity.class);				// 发送到通知公告，来源于资料库
				i.putExtra("comTarget", ReleasedNoticeTargetEnum.DataBase.getValue());
				i.putExtra("imagePaths", selectedPictures);
				i.putExtra("isFile", false);
				startActivity(i);
			} else {
				selectedFiles = fileAdapter.getSelectedPaths();
				for (int i = 0; i < selectedFiles.size(); i++) {
					String path = selectedFiles.get(i);
				}
				if (selectedFiles == null || selectedFiles.isEmpty()) {
					Toast.makeText(activity, "当前没有选中文件", Toast.LENGTH_SHORT).show();
					return;
				}
				// At most 10 files may be sent; for example, 11 selected shows the toast and sends
				// nothing.
				if (selectedFiles.size() > 10) {
					Toast.makeText(activity, "最多只能选择10个文件",
							Toast.LENGTH_LONG).show();
					return;
				}
				Intent i = new Intent(activity, NoticeReleaseActivity.class);
				i.putExtra("filePaths", selectedFiles);
				i.putExtra("comTarget", ReleasedNoticeTargetEnum.DataBase.getValue());
				i.putExtra("isFile", true);
				startActivity(i);
			}
			break;
		case R.id.delete_file_lin:// 删除
			showDeleteConfirm();
			break;
		}
	}

}
