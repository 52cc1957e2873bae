/*
 * Shows a swipeable viewer over a list of image strings sent in the launching intent, opening at a
 * chosen index. onCreate reads the "position" and "images" extras into fields before calling
 * setupViewPager, which uses both to build the adapter and select the starting page.
 */
package net.ralrivel.project.megrez.function.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.widget.photoview.ImagePagerAdapter;

/**
 * 类图片浏览器Activity
 */
public class ImageGalleryActivity extends Activity {
    private ViewPager viewPager; // 用于加载图片的ViewPager
    private int       position;
    private List<String> images;
    
    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
    	ImagePagerAdapter imageAdapter = new ImagePagerAdapter(this, images);
    	imageAdapter.setOnPageSelectedListener(new ImagePagerAdapter.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
    	viewPager = (ViewPager) findViewById(R.id.viewer);
    	// Keeps up to three pages on each side of the current one alive.
    	viewPager.setOffscreenPageLimit(3);
    	viewPager.setAdapter(imageAdapter);
    	// This runs after setAdapter so that the index points at one of the adapter's pages.
    	viewPager.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_touch_gallery);
    	Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        images = intent.getStringArrayListExtra("images");
    	
    	// A missing "images" extra becomes an empty list, so the adapter always gets a list rather
    	// than null.
    	if (null == images) {
    		images = new ArrayList<String>();
    	}
    	setupViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
