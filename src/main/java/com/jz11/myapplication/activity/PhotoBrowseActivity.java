/*
 * Full-screen screenshot pager. onCreate reads the URL list from the intent, and an anonymous
 * PagerAdapter builds one ImageView per page and loads its URL through GlideUtil. The view is
 * removed again when the pager drops that page. The adapter reads the urls field both for the
 * count and for each page, so the list must not change while it is shown.
 */
package com.jz11.myapplication.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jz11.client.R;
import com.jz11.myapplication.util.GlideUtil;

import java.util.ArrayList;

/**
 * Shows a game's screenshots full screen, one per page, starting at the tapped one. Extras: "list"
 * (an ArrayList of image URLs) and "position".
 */
public class PhotoBrowseActivity extends BaseActivity {

    /**
     * Set once in onCreate from the "list" extra and read directly by the adapter.
     */
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);
        urls = getIntent().getStringArrayListExtra("list");
        ViewPager pager = findViewById(R.id.photo_browse_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so a page matches only
                // its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PhotoBrowseActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The view fills the page, and FIT_CENTER scales the whole image to fit without
                // cropping.
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                GlideUtil.with(PhotoBrowseActivity.this).load(urls.get(position)).into(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView in instantiateItem; object is the ImageView returned there.
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, because the pager needs the page count before it can move;
        // without the extra it opens on the first page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
