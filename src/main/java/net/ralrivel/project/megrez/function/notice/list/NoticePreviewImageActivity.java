/*
 * Pages through a list of image attachments with zoomable views, loading each image from the web
 * base URL plus the attachment URL, and gives each page a button that downloads the current image
 * into the images directory and records it. onCreate reads the list, start index and "comTarget"
 * from the intent, initialises the shared ImageLoader and display options, then attaches the
 * adapter and selects the start page. The title shows the one-based page and the total. Each page
 * hides its download button when the DAO has a record whose file exists under the images
 * directory. The download path mirrors the file preview: disable the button, show a loading
 * dialog, and let a Handler callback save a DatumeBaseEntity and hide the button.
 */
package net.ralrivel.project.megrez.function.notice.list;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import java.util.ArrayList;
import java.util.Date;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dao.DatumeBaseDao;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.FileTypeEnum;
import net.ralrivel.project.megrez.entity.DatumeBaseEntity;
import net.ralrivel.project.megrez.entity.NoticeAttachEntity;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrez.global.EnvironmentConfig;
import net.ralrivel.project.megrez.widget.dialog.LoadingDialog;
import net.ralrivel.project.megrezlib.util.FileDownloader;
import net.ralrivel.project.megrezlib.util.StringUtils2;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NoticePreviewImageActivity extends SubFragmentActivity implements View.OnClickListener{

	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * The loader is the library singleton initialised in onCreate; the options built there are
	 * shared by every page.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public static int MODE_FIRST = 1;
	public static int MODE_SECOND = 2;

	/** 附件的列表 */
	private ArrayList<NoticeAttachEntity> attachList;
	/** 附件的起始位置 */
	private int startIndex;
	/** 附件的总数量 */
	private int totalCount = 0;
	/** 目标类型：1或者2*/
	private int targetType = 1;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View contentView = getLayoutInflater().inflate(R.layout.activity_notice_preview_image, null);
		showContentView(contentView, false, false);
		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		titleText.setText("预览附件");
		
		// The cast expects an ArrayList of attachments under "imgAttachList"; the adapter and the
		// page count both read it, so it must be present.
		attachList = (ArrayList<NoticeAttachEntity>)getIntent().getSerializableExtra("imgAttachList");
		startIndex = getIntent().getIntExtra("attachIndex", 0);
		imageLoader = ImageLoader.getInstance();
		// Configures the singleton loader with the library's default configuration for this
		// context before any page asks it for an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		targetType = getIntent().getIntExtra("comTarget", 1);
		
		// The position restored from "STATE_POSITION", or 0, is selected first and then replaced
		// by startIndex at the later setCurrentItem call.
		final int pagerPosition = (savedInstanceState != null) ? savedInstanceState.getInt("STATE_POSITION") : 0;
		
		// Pages show placeholder images for an empty URI and for a failure, reset before loading,
		// cache on disc, scale exactly, use RGB_565 at 2 bytes per pixel instead of 4, and fade in
		// over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.ic_empty)
			.showImageOnFail(R.mipmap.ic_error)
			.resetViewBeforeLoading(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
		
		viewPager = (ViewPager)findViewById(R.id.activity_notice_preview_image_viewpager);
		pagerAdapter = new ImagePagerAdapter(attachList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(pagerPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so the third of five pages shows "(3/5)".
				titleText.setText("预览附件(" + (position+1) + "/" + totalCount + ")");
				// The adapter does not override getItemPosition, so the default result keeps
				// existing pages instead of rebuilding them.
				pagerAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
		});
		viewPager.setCurrentItem(startIndex);
		
		// The count and the first title are set here from the list size and startIndex, e.g. index
		// 0 of 4 gives "(1/4)".
		totalCount = attachList.size();
		titleText.setText("预览附件(" + (startIndex+1) + "/" + totalCount + ")");
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	
	
	/**
	 * Builds one page view per attachment on demand and removes it when the pager discards it; it
	 * holds the same list object the activity passed in.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		
		private boolean firstLoad = true;
		
		private ArrayList<NoticeAttachEntity> attachList;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<NoticeAttachEntity> list) {
			attachList = list;
			inflater = getLayoutInflater();
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return attachList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching to the parent, because the page is added to the pager
			// explicitly before it is returned.
			View itemView = inflater.inflate(R.layout.preview_image_pager_item, view, false);
			
			PhotoView imageView = (PhotoView)itemView.findViewById(R.id.preview_image_pager_item_image);

			// The attacher adds pinch zoom and panning to the image view and reports taps on the
			// image.
			PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
			mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View tappedView, float x, float y) {
					// Tap coordinates arrive as fractions of the image size, so 0.25 becomes 25
					// percent.
					float xPercent = x*100;
					float yPercent = y*100;
					
				}
			});
			
			final ProgressBar loading = (ProgressBar)itemView.findViewById(R.id.preview_image_pager_item_loading);
			
			final LinearLayout downloadButton = (LinearLayout)itemView.findViewById(R.id.preview_image_pager_item_download);
			downloadButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//将下载按钮设置为不可用状态
					downloadButton.setClickable(false);
					
					LoadingDialog.showLoading(NoticePreviewImageActivity.this, "下载中，请稍后...", new LoadingDialog.Callback() {

					});
					//对文件信息进行设置
					final NoticeAttachEntity entity = attachList.get(viewPager.getCurrentItem());
					FileTypeEnum.fromValue(entity.getFileType()).getExtension();
					// Only the last segment of the attachment name is kept; it is the file name
					// written under AppConstants.imagesDir and the path saved in the record.
					final String fileName = new File(entity.getAttachName()).getName();
					
					FileDownloader downloader2 = new FileDownloader(EnvironmentConfig.getInstance().getWebUrl() + entity.getUrl(), AppConstants.imagesDir);
					downloader2.download(fileName, new Handler() {
						
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// Dismissal and re-enabling happen for every message, before arg1 is
							// checked.
							LoadingDialog.dismissLoading();

							//将下载按钮设置为可用状态
							downloadButton.setClickable(true);
							
							switch (msg.arg1) {
							// 下载结果
							case 629145:
								// An arg2 of -1 shows a failure toast and stores nothing.
								if(msg.arg2 == -1) {
									Toast.makeText(NoticePreviewImageActivity.this, "保存到资料库失败，存储空间不足或网络状态不佳，请稍后重试！", Toast.LENGTH_LONG).show();
									break;
								}
								String s = (String) msg.obj;
								
								DatumeBaseDao dao = new DatumeBaseDao(NoticePreviewImageActivity.this);
								DatumeBaseEntity resEntity = new DatumeBaseEntity();
								resEntity.setId(StringUtils2.generateId());
								resEntity.setResId(entity.getId());
								resEntity.setUserId(userManager.getCurrentUser().getUserId());
								resEntity.setName(entity.getAttachName());
								resEntity.setFiletype(entity.getFileType());
								resEntity.setSize(entity.getAttachSize());
								resEntity.setPath(fileName);
								resEntity.setCreateTime(new Date());
								// The record is saved for any arg2 other than -1, with its path
								// relative to imagesDir.
								dao.save(resEntity);
								
								// The button is hidden only when the name in msg.obj matches
								// fileName; arg2 picks the toast, 1 for already stored and 0 for
								// newly saved.
								if(fileName.equals(s)){							
									downloadButton.setVisibility(View.GONE);
									if(msg.arg2 == 1){
										Toast.makeText(NoticePreviewImageActivity.this, "资料库中已经存在，请稍后到资料库中查看！", Toast.LENGTH_LONG).show();
									}
									if(msg.arg2 == 0){
										Toast.makeText(NoticePreviewImageActivity.this, "已保存到资料库！", Toast.LENGTH_LONG).show();
									}
									
								}
								break;
								
	
							}
						}
					});
					
				}
			});
			
			// The page's spinner is shown when loading starts and hidden on completion or failure,
			// and a failure also shows a toast.
			imageLoader.displayImage(EnvironmentConfig.getInstance().getWebUrl() + attachList.get(position).getUrl(), imageView, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loading.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Toast.makeText(NoticePreviewImageActivity.this, NoticePreviewImageActivity.this.getString(R.string.notice_loading_image_error), Toast.LENGTH_SHORT).show();
					loading.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}
			});

			((ViewPager)view).addView(itemView, 0);
			
			// Runs every time a page is built, so a page rebuilt after a download reflects the
			// saved record; the file check resolves against imagesDir, not the files directory.
			DatumeBaseDao dao = new DatumeBaseDao(NoticePreviewImageActivity.this);
			NoticeAttachEntity resEntity = dao.getAttachByResId(attachList.get(position).getId());

			if(resEntity != null) {
				String localPath = resEntity.getLocalUrl();
				File localFile = new File(AppConstants.imagesDir + localPath);		
				if(StringUtils2.isNotEmpty(localPath) && localFile.exists()){				
					downloadButton.setVisibility(View.GONE);
				}else{
					downloadButton.setVisibility(View.VISIBLE);
				}
			} else {
				downloadButton.setVisibility(View.VISIBLE);
			}
			
			// The page view is inserted at index 0 of the pager and returned as its own key, which
			// isViewFromObject and destroyItem depend on.
			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key only when they are the same object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no adapter state, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Removes the view returned by instantiateItem for that page.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}	
}
