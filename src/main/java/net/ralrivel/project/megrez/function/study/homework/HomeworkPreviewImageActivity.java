/*
 * Pages through a list of image attachments from the intent extra "imgAttachList" in a
 * LazyViewPager, starting at "attachIndex", and lets the user save the shown image into
 * AppConstants.imagesDir. ImagePagerAdapter builds each page: it loads the image URL through
 * Universal Image Loader into a zoomable PhotoView with a progress bar. Each page also shows a
 * download button unless a stored record for that attachment points to an existing local file. A
 * download goes through FileDownloader, and its Handler callback saves a DatumeBaseEntity record
 * and hides the button. The title shows the one-based page number over totalCount and is updated
 * on every page change.
 */
package net.ralrivel.project.megrez.function.study.homework;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.DatumeBaseDao;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.DatumeBaseEntity;
import net.ralrivel.project.megrez.entity.UserTextAccessorys;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.FileDownloader;
import net.ralrivel.project.megrezlib.util.StringUtils2;
import net.ralrivel.project.megrezlib.widget.LazyViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 预览图片
 *
 */
public class HomeworkPreviewImageActivity extends SubFragmentActivity {




	public static int REQUEST_DOWNLOAD = 1;
	public static int REQUEST_OPEN = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(getLayoutInflater().inflate(
				R.layout.activity_homework_preview_image, null), false, false);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.GONE);
		titleText.setText("预览附件");

		// The extra is cast to a list without a check and is used for both the adapter and the
		// count, so it must be present.
		attachments = (ArrayList<UserTextAccessorys>) getIntent().getSerializableExtra(
				"imgAttachList");
		startIndex = getIntent().getIntExtra("attachIndex", 0);
		// Initializes the shared ImageLoader singleton with default settings before any page asks
		// it to display an image.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		comTarget = getIntent().getIntExtra("comTarget", 1);

		// Read from the saved state on recreation, but the later setCurrentItem(startIndex) call
		// decides the page that is finally shown.
		int pagerPosition = savedInstanceState != null ? savedInstanceState
				.getInt("STATE_POSITION") : 0;

		// Shared by every page: placeholders for an empty URI and a failed load, the old bitmap
		// cleared before reuse, disk caching, exact scaling, RGB_565 at two bytes per pixel
		// instead of four, and a 300 ms fade-in.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.ic_empty)
				.showImageOnFail(R.mipmap.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		viewPager = (LazyViewPager) findViewById(R.id.activity_notice_preview_image_viewpager);
		pagerAdapter = new ImagePagerAdapter(attachments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(pagerPosition);
		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// Converts the zero-based index to a one-based label, so index 2 of 5 attachments
				// shows "预览附件(3/5)".
				titleText.setText("预览附件(" + (i + 1) + "/" +totalCount+")");
				pagerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The listener is already attached at this point, so selecting startIndex may fire
		// onPageSelected while totalCount is still 0. The title is set again below once the count
		// is known.
		viewPager.setCurrentItem(startIndex);
		// Equals the adapter's getCount, since both read the same list.
		totalCount = attachments.size();
		titleText.setText("预览附件(" + (startIndex + 1) + "/" + totalCount + ")");
	}

	private ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;

	private LazyViewPager viewPager;

	private ImagePagerAdapter pagerAdapter;

	private ArrayList<UserTextAccessorys> attachments;

	private int startIndex;

	private int totalCount = 0;

	private int comTarget = 1;

	@Override
	public void onClick(View v) {
		super.onClick(v);

		v.getId();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs the same canonical-path check before writing. It returns true only when baseDir + name
	 * resolves strictly inside baseDir, so a name such as "../a.jpg" is rejected, and an
	 * IOException also yields false.
	 */
	private static boolean isInsideDir(String baseDir, String name) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir + name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}






	/**
	 * 图片适配器
	 *
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * The same list passed from onCreate; its size is the page count.
		 */
		private ArrayList<UserTextAccessorys> attachments;

		private LayoutInflater inflater;

		private boolean enabled = true;

		ImagePagerAdapter(ArrayList<UserTextAccessorys> attachments) {
			this.attachments = attachments;
			inflater = getLayoutInflater();
		}

		/**
		 * Removes the layout returned by instantiateItem, which is also the key object checked by
		 * isViewFromObject.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((LazyViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return attachments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {

			// Inflates without attaching, so the adapter can add the layout itself at index 0
			// further down.
			View imageLayout = inflater.inflate(R.layout.preview_image_pager_item,
					view, false);
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.preview_image_pager_item_image);
			// Attaches pinch-zoom and tap handling to this page's PhotoView.
			PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
			attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					float x1 = x * 100.0F;
					float y1 = y * 100.0F;
				}
			});

			final ProgressBar bar = (ProgressBar) imageLayout
					.findViewById(R.id.preview_image_pager_item_loading);

			final LinearLayout downloadButton = (LinearLayout) imageLayout
					.findViewById(R.id.preview_image_pager_item_download);
			downloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the pager's current item at click time rather than this page's
					// position, so it saves whichever image is on screen.
					final UserTextAccessorys ata = attachments.get(viewPager
							.getCurrentItem());
					final String fileName = ata.getName();
					// Names that resolve outside imagesDir are refused before the button is
					// disabled or the dialog is shown.
					if (!isInsideDir(AppConstants.imagesDir, fileName)) {
						Toast.makeText(HomeworkPreviewImageActivity.this,
								"保存到资料库失败，存储空间不足或网络状态不佳，请稍后重试！",
								Toast.LENGTH_LONG).show();
						return;
					}
					// Prevents a second request until the Handler replies; the reply re-enables
					// the button whatever the outcome.
					downloadButton.setClickable(false);
					LoadingDialog.showLoading(HomeworkPreviewImageActivity.this,
							"下载中，请稍后...", new LoadingDialog.Callback() {
								public void cannelLoading() {

								}
							});

					FileDownloader fld = new FileDownloader(ata.getUrl(),AppConstants.imagesDir);
					// 请求下载文件，参数:1.下载文件名称 2.传递的handler对象
					fld.download(fileName, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							LoadingDialog.dismissLoading();
							downloadButton.setClickable(true);
							// Only this arg1 value is acted on. An arg2 of -1 is failure and shows
							// the error toast. Any other value saves a record whose path is
							// fileName, and 1 or 0 picks the toast for an already stored or a
							// newly saved image.
							switch (msg.arg1) {
								// 下载文件
								case 629145:
									if (msg.arg2 != -1) {
										String filePath = (String) msg.obj;
										DatumeBaseDao dbDao = new DatumeBaseDao(HomeworkPreviewImageActivity.this);
										DatumeBaseEntity dbe = new DatumeBaseEntity();
										dbe.setId(StringUtils2.generateId());
										dbe.setResId(ata.getId());
										dbe.setUserId(userManager.getCurrentUser().getUserId());
										dbe.setName(ata.getName());
										dbe.setFiletype(ata.getFileType());
										dbe.setSize(ata.getAttachSize());
										dbe.setPath(fileName);
										dbe.setCreateTime(new Date());
										dbDao.save(dbe);
										// Hides the button only when the reported name equals the
										// requested one, while the record is saved before this
										// check in either case.
										if (fileName.equals(filePath)) {
											downloadButton.setVisibility(View.GONE);
											if (msg.arg2 == 1) {
												Toast.makeText(HomeworkPreviewImageActivity.this,
														"资料库中已经存在，请稍后到资料库中查看！",
														Toast.LENGTH_LONG).show();
											}
											if (msg.arg2 == 0) {
												Toast.makeText(HomeworkPreviewImageActivity.this, "已保存到资料库！",
														Toast.LENGTH_LONG).show();
											}
										}
									} else {
										Toast.makeText(HomeworkPreviewImageActivity.this,
												"保存到资料库失败，存储空间不足或网络状态不佳，请稍后重试！",
												Toast.LENGTH_LONG).show();
									}
									break;
							}
						}
					});
				}
			});

			// Loads asynchronously: the progress bar appears when loading starts and is hidden on
			// failure or completion, and a failure also shows a short toast.
			imageLoader.displayImage(attachments.get(position).getUrl(), imageView,
					displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					bar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
					Toast.makeText(HomeworkPreviewImageActivity.this,
							getString(R.string.notice_loading_image_error),
							Toast.LENGTH_SHORT).show();

					bar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
											  Bitmap loadedImage) {

					bar.setVisibility(View.GONE);
				}
			});

			((LazyViewPager) view).addView(imageLayout, 0);
			// 判断图片是否下载
			DatumeBaseDao dbDao = new DatumeBaseDao(HomeworkPreviewImageActivity.this);
			// Sets the initial button state. The button is hidden only when a stored record exists
			// for this attachment id, its local URL is non-empty and a file of that name exists
			// under imagesDir; otherwise it is shown.
			UserTextAccessorys dbat = dbDao.getAccessorysByResId(attachments.get(position).getId());
			if (dbat != null) {
				String fileName = dbat.getLocalUrl();
				File file = new File(AppConstants.imagesDir + fileName);
				if (StringUtils2.isNotEmpty(fileName) && file.exists()) {
					downloadButton.setVisibility(View.GONE);
				} else {
					downloadButton.setVisibility(View.VISIBLE);
				}
			} else {
				downloadButton.setVisibility(View.VISIBLE);
			}

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by the layout object itself, because instantiateItem returns the layout as
			// the page key.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}


}
