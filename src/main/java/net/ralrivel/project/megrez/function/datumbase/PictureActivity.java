/*
 * Shows local image files in a swipeable, zoomable pager, starting from an index taken from the
 * launching intent. Each page inflates a PhotoView, writes the file's last-modified time under it,
 * and loads the file through Universal Image Loader, showing a spinner until loading ends. A send
 * panel, hidden for students, starts NoticeReleaseActivity with the path of the page currently on
 * screen. The activity and its PictureAdapter share one imagePaths list, so viewPager's current
 * index is also an index into that list.
 */
package net.ralrivel.project.megrez.function.datumbase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.dictionary.RoleTypeEnum;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.theme.ThemeManager;
import net.ralrivel.project.megrezlib.util.DateUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @description 图片的进一步查看
 */
public class PictureActivity extends SubFragmentActivity implements View.OnClickListener {

	// 待浏览的图片列表及进行浏览的起始图片索引
	private ArrayList<String> imagePaths;
	/**
	 * Comes from the "position" extra and is 1 when the extra is absent.
	 */
	private int initialPosition;

	private ViewPager viewPager;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private LinearLayout sendLayout;
	private TextView sendTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);

		setHeaderVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
		setHeaderTitle((CharSequence) "图片");
		
		this.imageLoader = ImageLoader.getInstance();
		// The loader must be initialised before displayImage is called on any page.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		Intent intent = getIntent();
		// The launching intent must carry the "imgpath" list, because the adapter calls size on
		// it.
		this.imagePaths = intent.getStringArrayListExtra("imgpath");
		this.initialPosition = intent.getIntExtra("position", 1);
		
		// Empty URIs show ic_empty and failures show ic_error. Images are cached on disc and the
		// view is reset before each load, then scaled exactly to the view. RGB_565 uses 2 bytes
		// per pixel instead of ARGB_8888's 4, and the image fades in over 300 ms.
		this.displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.ic_empty).showImageOnFail(R.mipmap.ic_error).cacheOnDisc(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		
		this.sendLayout = (LinearLayout) findViewById(R.id.sent_to_the_notification_lin);
		sendLayout.setOnClickListener(this);

		// Students cannot send an image to a notice, so the panel is removed from the layout for
		// them.
		if (userManager.getCurrentUser().getRoleCode() == RoleTypeEnum.Student.getValue()) {
			sendLayout.setVisibility(View.GONE);
		}
		
		this.viewPager = (ViewPager) PictureActivity.this.findViewById(R.id.activity_datum_preview_image_viewpager);
		viewPager.setAdapter(new PictureAdapter(this.imagePaths));
		// Called after setAdapter, because the pager needs a page count to move to an index.
		viewPager.setCurrentItem(this.initialPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int i) {
			}
			
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		sendTextView = (TextView) findViewById(R.id.send_2_notice);
		// The label is filled with the notice name from the theme configuration.
		sendTextView.setText(globalManager.getFormattedString(R.string.database_send2notice, ThemeManager.getInstance().getConfig().getNoticeName()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sent_to_the_notification_lin:
			Intent intent = new Intent(this, NoticeReleaseActivity.class);
			ArrayList<String> paths = new ArrayList<String>();
			// Sends only the image on screen, wrapped in a one-element list under the "imagePaths"
			// key, with "isFile" false and the data-base target value.
			paths.add(this.imagePaths.get(this.viewPager.getCurrentItem()));
			intent.putExtra("imagePaths", paths);
			intent.putExtra("comTarget", ReleasedNoticeTargetEnum.DataBase.getValue());
			intent.putExtra("isFile", false);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Builds one page per path. saveState returns null and restoreState does nothing, so no page
	 * state is kept across recreation.
	 */
	private class PictureAdapter extends PagerAdapter {

		private ArrayList<String> imagePaths;
		private LayoutInflater inflater;

		PictureAdapter(ArrayList<String> imagePaths) {
			this.imagePaths = imagePaths;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching, because instantiateItem adds the page to the pager
			// itself further down.
			View imageLayout = inflater.inflate(R.layout.datume_preview_image_pager_item, view, false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.datume_picture_img);
			PhotoViewAttacher photoAttacher;
			// The attacher gives the PhotoView pinch-zoom and tap handling.
			photoAttacher = new PhotoViewAttacher(imageView);
			photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float v, float v1) {
					float x2 = v * 100f;
					float y2 = v1 * 100f;
				}
			});

			// loading
			final ProgressBar loadingP = (ProgressBar) imageLayout.findViewById(R.id.datume_preview_image_pager_item_loading);
			TextView textView = (TextView) imageLayout.findViewById(R.id.picture_download_time_tv);
			
			// 取得图片的修改时间
			String iamePath = imagePaths.get(position);
			File imageFile = new File(iamePath);
			// File.lastModified returns 0 when the file is missing, so such a page shows the epoch
			// time.
			long modifiedTime = imageFile.lastModified();
			textView.setText(DateUtils.formatDate(new Date(modifiedTime),"yyyy-MM-dd HH:mm:ss"));
			
			// Prefixes the path with the file scheme so the loader reads from local storage. The
			// spinner is shown when loading starts and hidden when it completes or fails.
			imageLoader.displayImage("file:///" + imagePaths.get(position), imageView, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loadingP.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// The error image from displayOptions is shown as well, and a short toast
					// reports the failure.
					Toast.makeText(PictureActivity.this, getString(R.string.notice_loading_image_error), Toast.LENGTH_SHORT).show();

					loadingP.setVisibility(View.GONE);
					loadingP.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loadingP.setVisibility(View.GONE);
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			// The returned view is the key object the pager passes back to isViewFromObject and
			// destroyItem.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as its key.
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

	@Override
	public void onResume() {
		super.onResume();
	}
	
}
