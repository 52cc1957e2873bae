/*
 * Shows images and documents from two external-storage folders on two tabs, and lets the user view
 * them, select some, delete them, or send them to the notice release screen. Each tab switch goes
 * through onIndicate, which leaves edit mode and starts a worker thread that scans the matching
 * folder and posts the path list to the handler. The handler builds a new adapter on the UI thread
 * and attaches its click and long-click listeners. The header right button and a long press both
 * enter edit mode, which shows checkboxes and the bottom bar, and the delete and send buttons then
 * act on the selection of the current tab's adapter. The listeners share editMode and isFileMode
 * to choose between viewing and selecting, and to pick which adapter to act on.
 */
package net.ralrivel.project.megrez.function.datumbase;

import android.content.Intent;
import android.os.Bundle;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.LoginUserManager;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.FileUtils;
import net.ralrivel.project.megrezlib.widget.dialog.ConfirmDialog;
import net.ralrivel.project.megrezlib.widget.tabindicator.TabIndicatorView;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

/**
 * Description:资料库
 */
public class DatumbaseActivity extends SubFragmentActivity implements OnClickListener, TabIndicatorView.IndicatorChangeListener {

	/**
	 * True while checkboxes and the bottom bar are shown. Taps open a viewer, and long presses
	 * enter selection, only while this is false.
	 */
	private Boolean editMode = false;
	// 选择图片的GridView
	private GridView pictureGridView;
	/**
	 * 图片选择适配器
	 */
	private ImageSelectAdapter pictureAdapter;
	private TextView noPictureText;
	private TextView noFileText;
	/**
	 * 图片选择的路径集合
	 */
	private ArrayList<String> selectedImagePaths;
	/**
	 * 文件选择的路径集合
	 */
	private ArrayList<String> selectedFilePaths;
	private ViewPagerIndicatorView indicatorView;
	private ViewGroup pictureView;
	private ViewGroup fileView;
	/**
	 * 发送到帖子
	 */
	private LinearLayout sendToNoticeLayout;
	/**
	 * 删除布局
	 */
	private LinearLayout deleteLayout;
	private LinearLayout noticeBar;
	/**
	 * False on the image tab and true on the file tab; onIndicate sets it. Edit, delete and send
	 * read it to choose between pictureAdapter and fileAdapter.
	 */
	private boolean isFileMode = false;
	/**
	 * 分割线
	 */
	private View lineView;
	/**
	 * 文件适配器
	 */
	private FileListAdapter fileAdapter;
	/**
	 * 文件listview
	 */
	private ListView fileListView;
	/**
	 * 处理函数
	 */
	private Handler handler = new Handler() {
		// Receives scan results from the worker threads. It is created with the no-argument
		// constructor while the activity is built, so messages are handled on that thread and may
		// touch views. The loading dialog is dismissed on every message, closing the one opened
		// when the scan started.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialog.dismissLoading();
			// arg1 says which scan sent msg.obj: 629144 is the image scan and 629145 is the file
			// scan. Each carries an ArrayList of absolute paths, or null when the folder does not
			// exist.
			switch (msg.arg1) {
			case 629144:
				final ArrayList<String> paths = (ArrayList<String>) msg.obj;
				// Null and empty are treated alike: the empty-text view is shown and the right
				// button is disabled and greyed.
				if (paths != null && !paths.isEmpty()) {
					rightButton.setTextColor(getResources().getColor(R.color.common_bg_txt_color));
					rightButton.setClickable(true);
					// A new adapter is built for each scan, so any earlier image selection is
					// dropped whenever the image tab is shown again.
					pictureAdapter = new ImageSelectAdapter(
							DatumbaseActivity.this, paths,
							R.layout.notice_database_choose_photo_list_item,
							// 点击事件
							new ImageSelectAdapter.ItemSelectListener() {
								public void onItemSelect(boolean selected,
										int position) {
									// Outside edit mode a tap opens PictureActivity with the whole
									// path list and the tapped index. In edit mode nothing is
									// started here.
									if (!editMode) {
										Intent intent = new Intent(
												DatumbaseActivity.this,
												PictureActivity.class);
										intent.putExtra("imgpath",
												(ArrayList<String>) paths);
										intent.putExtra("position", position);
										startActivity(intent);
									}
								}
							},
							// 长按事件
							new ImageSelectAdapter.ItemLongSelectListener() {
								public void onItemLongSelect(boolean selected,
										int position) {
									// A long press enters edit mode the same way the header button
									// does, except that it does not clear the adapter's selection
									// first.
									if (!editMode) {
										rightButton.setText("取消");
										pictureGridView.setClickable(false);
										noticeBar.setVisibility(View.VISIBLE);
										lineView.setVisibility(View.VISIBLE);
										editMode = true;

										if (!isFileMode) {
											pictureAdapter
													.setHideCheckBox(false);
											pictureAdapter
													.notifyDataSetChanged();
										} else {
											fileAdapter.setHideCheckBox(false);
											fileAdapter.notifyDataSetChanged();
										}

									}

								}
							});
					pictureGridView.setVisibility(View.VISIBLE);
					noPictureText.setVisibility(View.GONE);
					pictureGridView.setAdapter(pictureAdapter);
				} else {
					rightButton.setClickable(false);
					noticeBar.setVisibility(View.GONE);
					noPictureText.setVisibility(View.VISIBLE);
					rightButton.setTextColor(getResources().getColor(R.color.transparent_pray));
				}
				break;
			case 629145:

				final ArrayList<String> filePaths = (ArrayList<String>) msg.obj;
				// Unlike the image branch, the empty case also hides the list, so a list from an
				// earlier scan does not stay on screen.
				if (filePaths != null && !filePaths.isEmpty()) {

					fileListView.setVisibility(View.VISIBLE);
					noFileText.setVisibility(View.GONE);
					rightButton.setTextColor(getResources().getColor(R.color.common_bg_txt_color));
					rightButton.setClickable(true);
					// The adapter receives editMode as it is at the moment the file scan result
					// arrives.
					fileAdapter = new FileListAdapter(DatumbaseActivity.this,
							filePaths, fileListView, editMode);

					fileAdapter
							.setOnItemLongClickListener(new FileListAdapter.ItemLongClickListener() {
								@Override
								public void onItemLongClick(int position) {
									if (!editMode) {
										rightButton.setText("取消");
										pictureGridView.setClickable(false);
										noticeBar.setVisibility(View.VISIBLE);
										lineView.setVisibility(View.VISIBLE);
										editMode = true;

										if (!isFileMode) {
											pictureAdapter
													.setHideCheckBox(false);
											pictureAdapter
													.notifyDataSetChanged();
										} else {
											fileAdapter.setHideCheckBox(false);
											fileAdapter.notifyDataSetChanged();
										}
									}
								}
							});

					fileAdapter.setOnItemClickListener(new FileListAdapter.ItemClickListener() {
						public void onItemClick(int position) {
							if (!editMode) {
								Intent intent = new Intent(
										DatumbaseActivity.this,
										FileFormatActivity.class);
								// Only the tapped path goes to FileFormatActivity, while the image
								// viewer gets the whole list.
								intent.putExtra("filepath", filePaths.get(position));
								intent.putExtra("position", position);
								startActivity(intent);
							}
						}
					});
					fileListView.setAdapter(fileAdapter);
				} else {
					rightButton.setClickable(false);
					rightButton.setTextColor(getResources().getColor(R.color.transparent_pray));
					noFileText.setVisibility(View.VISIBLE);
					fileListView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Inflates both tab pages, finds the bottom-bar views, hides the send action for students,
	 * builds the tabs and then loads the image tab through onIndicate(0). It must run after
	 * setContentView because it looks up views in the content layout.
	 */
	private void registerSendReceiver() {
		indicatorView = (ViewPagerIndicatorView) findViewById(R.id.datumbase_fragment_viewPagerIndicatorView);
		// 获取视图填充器
		LayoutInflater inflater = getLayoutInflater();
		// 设置第1页视图
		pictureView = (ViewGroup) inflater.inflate(
				R.layout.datumbase_picture, null);
		// 设置第2页视图
		fileView = (ViewGroup) inflater.inflate(R.layout.datumbase_file, null);
		// 无文件页面时的视图
		noFileText = (TextView) fileView.findViewById(R.id.file_pause_none_tv);
		// 无图片时的视图
		noPictureText = (TextView) pictureView.findViewById(R.id.pause_no_picture_txt);
		//底部组合控件“发送帖子”，“删除”
		noticeBar = (LinearLayout) findViewById(R.id.file_notice_lin);
		//底部按钮“删除”控件
		deleteLayout = (LinearLayout) findViewById(R.id.delete_file_lin);
		//注册点击监听
		deleteLayout.setOnClickListener(this);
		//底部按钮“发帖子”控件
		sendToNoticeLayout = (LinearLayout) findViewById(R.id.file_send_to_notice_lin_two);
		// 如果是学生，没有“发送到帖子”按钮
		int roleCode = LoginUserManager.getInstance().getCurrentUser().getRoleCode();
		// The role is read once. A student's bottom bar keeps only the delete action.
		if(roleCode == RoleTypeEnum.Student.getValue()){
			sendToNoticeLayout.setVisibility(View.GONE);
		}
		sendToNoticeLayout.setOnClickListener(this);
		lineView = findViewById(R.id.line_view);
		// 图片DIV
		pictureGridView = (GridView) pictureView
				.findViewById(R.id.datumbase_database_choose_photo_gridView);
		// 标签页：图片、文件
		Map<String, View> tabItemMap = new LinkedHashMap<String, View>();
		// LinkedHashMap keeps insertion order, so images come first and files second, matching
		// positions 0 and 1 in onIndicate.
		tabItemMap.put("图片", pictureView);
		tabItemMap.put("文件", fileView);
		//设置pagerView
		indicatorView.setupLayout(tabItemMap);
		//填入监听
		indicatorView.setIndicateChangeListener(this);
		fileListView = (ListView) fileView.findViewById(R.id.datumbase_file_lv);
		//更新视图
		onIndicate(0);
		if (editMode == false) {
			noticeBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Description:加载图片列表
	 */
	private void layoutHeaderAndContent() {
		// 加载中对话框
		LoadingDialog.showLoading(MegrezApplication.getInstance());
		// Without mounted external storage no thread starts and no message is sent, so the dialog
		// is dismissed here and the grid keeps its earlier contents.
		if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(MegrezApplication.getInstance(), "暂无外部存储",Toast.LENGTH_SHORT).show();
			LoadingDialog.dismissLoading();
		} else {
			// 开启线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The folder is listed on the worker thread, and the result goes back through
					// the handler rather than touching views here.
					ArrayList<String> pictureList = initNoNetworkView();
					Message msg = new Message();
					msg.arg1 = 629144;
					msg.obj = pictureList;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	// 加载文件列表
	private void updateNetworkView() {
		// Same flow as the image load, but it scans the document folder and tags the message for
		// the file branch of the handler.
		LoadingDialog.showLoading(MegrezApplication.getInstance());
		// 判断外部存储是否可用
		if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(MegrezApplication.getInstance(), "暂无外部存储",Toast.LENGTH_SHORT).show();
			LoadingDialog.dismissLoading();
		} else {
			// 开启线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<String> documentList = listDocumentFiles();
					Message msg = new Message();
					msg.arg1 = 629145;
					msg.obj = documentList;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Description:弹出删除确认对话框
	 */
	private void initHeader() {
		// Nothing is deleted unless the confirm button is pressed. Each selected path is deleted
		// from disk and removed from the adapter's own item list, and the adapter is then redrawn.
		final ConfirmDialog dialog = new ConfirmDialog(
				DatumbaseActivity.this, "您确认删除所选文件么？", "删除", "取消");
		dialog.setConfirmTextColor(R.color.royalblue);
		dialog.setCancelTextColor(R.color.gray);
		dialog.showTwoButtonsPlain(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 图片模式
				if (!isFileMode) {
					// 获取选择的路径
					ArrayList<String> paths = pictureAdapter.getSelectedPaths();
					if (paths != null && !paths.isEmpty()) {
						// 获取图片总的路径集合
						List<String> sumPaths = pictureAdapter.getItems();
						// A path is deleted only if it is still in the adapter's list and still on
						// disk. Otherwise a toast is shown for that path and the loop moves on to
						// the next one.
						for (int i = 0; i < paths.size(); i++) {
							String path = paths.get(i);
							File file = new File(path);
							if (sumPaths != null && !sumPaths.isEmpty()
									&& sumPaths.contains(path)
									&& file.exists()) {
								file.delete();
								if (sumPaths.contains(path)) {
									sumPaths.remove(path);
								}
								// After the first successful deletion the bar is hidden and edit
								// mode is left, but the loop still goes on through the remaining
								// selected paths.
								pictureAdapter.notifyDataSetChanged();
								noticeBar.setVisibility(View.GONE);
								editMode = false;
								rightButton.setText("管理");
							} else {
								Toast.makeText(MegrezApplication.getInstance(),
										"文件已经不存在", Toast.LENGTH_SHORT).show();
							}
						}
						// When no images remain, the page switches to the same empty state an
						// empty scan produces.
						if (sumPaths == null || sumPaths.isEmpty()) {
							rightButton.setClickable(false);
							pictureGridView.setVisibility(View.GONE);
							noticeBar.setVisibility(View.GONE);
							noPictureText.setVisibility(View.VISIBLE);
							rightButton.setTextColor(getResources().getColor(R.color.transparent_pray));
						}
					} else {
						Toast.makeText(MegrezApplication.getInstance(), "请选择资料",Toast.LENGTH_SHORT).show();
					}
				}
				// 文件模式
				if (isFileMode) {
					List<String> filePaths = fileAdapter.getSelectedPaths();
					if (filePaths != null && !filePaths.isEmpty()) {
						List<String> lists = fileAdapter.getItems();
						for (int i = 0; i < filePaths.size(); i++) {
							String path = filePaths.get(i);
							File file = new File(path);
							// In file mode a file that is already gone is skipped without a toast.
							// The list is redrawn only when a path is actually removed from it.
							if (file.exists()) {
								file.delete();
								if (lists != null && !lists.isEmpty()) {
									if (lists.contains(path)) {
										lists.remove(path);
										fileAdapter.notifyDataSetChanged();
									}
								}

							}
							//删除后回到管理模式
							editMode = true;
							rightButton.setText("取消");
						}
						// When no files remain, the list is hidden and the empty text is shown,
						// just as after an empty file scan.
						if (lists == null || lists.isEmpty()) {
							rightButton.setClickable(false);
							noticeBar.setVisibility(View.GONE);
							fileListView.setVisibility(View.GONE);
							noFileText.setVisibility(View.VISIBLE);
							rightButton.setTextColor(getResources().getColor(R.color.transparent_pray));
						}
					} else {
						Toast.makeText(MegrezApplication.getInstance(), "当前没有选中文件",Toast.LENGTH_SHORT).show();
					}
				}
				// The dialog closes after either branch, whether or not anything was deleted.
				dialog.dismiss();
			}

		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Description: 找出外部存储的文件
	 */
	private ArrayList<String> initNoNetworkView() {
		// Returns null when the image folder is missing and an empty list when it holds nothing.
		// Entries are kept in listFiles order.
		File file = new File(AppConstants.imagesDir);
		ArrayList<String> imagePaths = null;
		if (file.exists()) {
			imagePaths = new ArrayList<>();
			File[] list = file.listFiles();
			if (list != null && list.length != 0) {
				List<File> filelist = Arrays.asList(list);
				for (File f : filelist) {
					String fileString = f.getAbsolutePath();
					// The dot test runs on the whole absolute path, not just the file name. For
					// example, an entry named photo.jpg passes.
					if (fileString.contains(".")) {
						imagePaths.add(fileString);
					}
				}
			}
		}
		return imagePaths;
	}

	// 查找文件夹中的文件
	private ArrayList<String> listDocumentFiles() {
		// Scans the document folder like initNoNetworkView, but also drops files whose size is
		// zero. If the size lookup throws, the size stays 0, so that file is dropped too.
		File filedir = new File(AppConstants.databaseFilesDir);
		ArrayList<String> documentPaths = null;
		if (filedir.exists()) {
			documentPaths = new ArrayList<>();
			File[] list = filedir.listFiles();
			if (list != null && list.length != 0) {
				List<File> filelist = Arrays.asList(list);
				for (File f : filelist) {
					String fileString = f.getAbsolutePath();
					if (fileString.contains(".")) {
						long docSize = 0;
						try {
							docSize = FileUtils.getFileSize(fileString);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (docSize != 0) {
							documentPaths.add(fileString);
						}
					}
				}
			}
		}
		return documentPaths;
	}

	/**
	 * Each tab switch leaves edit mode and rescans the chosen folder, so the page reflects what is
	 * on disk and selections do not carry over between tabs.
	 */
	@Override
	public void onIndicate(int position) {
		// 设置为正常模式
		editMode = false;
		noticeBar.setVisibility(View.GONE);
		rightButton.setText("管理");
		// position == 0 为图片界面
		if (position == 0) {
			isFileMode = false;
			if (editMode == true) {
				pictureGridView.setClickable(true);
				noticeBar.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			}
			layoutHeaderAndContent();
			// 文件界面
		} else if (position == 1) {
			updateNetworkView();

			// isFileMode is set after the file scan starts. The result only arrives later through
			// the handler, so this order does not change how it is handled.
			isFileMode = true;
		}

	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first, then the ids handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.file_send_to_notice_lin_two:
			// 判断是否是文件选择模式
			if (!isFileMode) {
				selectedImagePaths = pictureAdapter.getSelectedPaths();
				if (selectedImagePaths != null && !selectedImagePaths.isEmpty()) {
					// Images are capped at 9 and files at 10. Selecting 10 images only shows a
					// toast and keeps the selection, so the user can deselect one and send again.
					if (selectedImagePaths.size() > 9) {
						Toast.makeText(MegrezApplication.getInstance(),
								"最多只能选择9张图片", Toast.LENGTH_LONG).show();
					} else {
						// 跳转到发布通知界面
						Intent intent = new Intent(DatumbaseActivity.this,
								NoticeReleaseActivity.class);
						// 将选中的地址传往发布通知界面
						intent.putExtra("comTarget",
								ReleasedNoticeTargetEnum.DataBase.getValue());
						// imagePaths or filePaths, together with isFile, tell
						// NoticeReleaseActivity which kind of attachment it receives, and
						// comTarget marks this screen as the source.
						intent.putExtra("imagePaths",
								(ArrayList<String>) selectedImagePaths);
						intent.putExtra("isFile", false);
						startActivity(intent);
					}
				} else {
					Toast.makeText(MegrezApplication.getInstance(), "没有选中",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				selectedFilePaths = fileAdapter.getSelectedPaths();

				if (selectedFilePaths != null && !selectedFilePaths.isEmpty()) {
					if (selectedFilePaths.size() > 10) {
						Toast.makeText(MegrezApplication.getInstance(),
								"最多只能选择10个文件", Toast.LENGTH_LONG).show();
					} else {
						// 跳转到发布通知界面
						Intent intent = new Intent(DatumbaseActivity.this,
								NoticeReleaseActivity.class);
						intent.putExtra("filePaths",
								(ArrayList<String>) selectedFilePaths);
						intent.putExtra("comTarget",
								ReleasedNoticeTargetEnum.DataBase.getValue());
						intent.putExtra("isFile", true);
						startActivity(intent);
					}
				} else {
					Toast.makeText(MegrezApplication.getInstance(), "当前没有选中文件",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.delete_file_lin:
			initHeader();
			break;
		case R.id.base_header_right_btn:
			// If the current tab has no adapter yet, for example because its first scan found
			// nothing, the button does nothing.
			if (isFileMode ? fileAdapter == null : pictureAdapter == null) {
				break;
			}
			// 如果模式为非编辑模式
			if (editMode == false) {
				rightButton.setText("取消");
				pictureGridView.setClickable(false);
				noticeBar.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				// 修改模式
				editMode = true;
				if (!isFileMode) {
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
				noticeBar.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
				editMode = false;
				if (isFileMode) {
					fileAdapter.setHideCheckBox(true);
					fileAdapter.notifyDataSetChanged();
				} else {
					pictureAdapter.setHideCheckBox(true);
					pictureAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The header and its right button are set up before registerSendReceiver, because
		// onIndicate(0) inside it sets the button text and the first scan then enables or greys
		// the button.
		super.onCreate(savedInstanceState);
		// 資料庫页面
		setContentView(R.layout.activity_datumbase);
		// 设置头部title
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,View.GONE, View.VISIBLE);
		setHeaderTitle("资料库");
		rightButton.setOnClickListener(this);
		rightButton.setText("管理");
		registerSendReceiver();
	}
	@Override
	public void onResume() {
		// Folders are not rescanned on resume; they are read again only when onIndicate runs.
		super.onResume();
	}

}
