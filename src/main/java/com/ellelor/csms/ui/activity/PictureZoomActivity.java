/*
 * Shows a list of pictures full-screen, one pager page each. Both static starters normalise every
 * path with toUri and pass the list and start position in the intent. onActivityCreate reads them
 * back into mUris, clamps the position and prepares the image loader. initView then builds the
 * pager and counter, which the page listener keeps in step.
 */
package com.ellelor.csms.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer: one page per picture, opened at the given position, with an
 * "n/total" counter. Tapping a picture closes the screen.
 * <p>
 * actionStartFile takes local file paths or server paths relative to the static folder (both
 * kinds occur); actionStartUrl takes ready URLs.
 */
public class PictureZoomActivity extends BaseActivity {

    /**
     * Intent keys shared by start and onActivityCreate; changing one side alone loses the extras.
     */
    private static final String EXTRA_PATHS = "picture_paths";
    private static final String EXTRA_POSITION = "picture_position";
    /**
     * Base for any path that is neither a URL nor an existing local file. For example, "a/b.jpg"
     * and a missing "/a/b.jpg" both become this prefix followed by "a/b.jpg".
     */
    private static final String STATIC_PREFIX = "http://203.0.113.10:100/static/";

    private ViewPager mViewPager;
    private TextView mTvIndex;
    private final ArrayList<String> mUris = new ArrayList<>();
    private int mPosition;
    private DisplayImageOptions mOptions;

    /**
     * Opens the viewer on pictures given as local paths or server-relative paths.
     */
    public static void actionStartFile(Context context, List<String> paths, int position) {
        ArrayList<String> uris = new ArrayList<>();
        // A null list starts the viewer with no pictures; a null entry becomes "".
        if (paths != null) {
            for (String path : paths) {
                uris.add(toUri(path));
            }
        }
        start(context, uris, position);
    }

    /**
     * Opens the viewer on pictures given as URLs.
     */
    public static void actionStartUrl(Context context, List<String> urls, int position) {
        ArrayList<String> uris = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                // URLs also go through toUri, which returns anything containing "://" trimmed but
                // otherwise unchanged.
                uris.add(toUri(url));
            }
        }
        start(context, uris, position);
    }

    private static void start(Context context, ArrayList<String> uris, int position) {
        Intent intent = new Intent(context, PictureZoomActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, uris);
        intent.putExtra(EXTRA_POSITION, position);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * What the image loader can open: URLs and URIs stay; an existing local file becomes a
     * file:// URI; anything else is taken as a path under the server's static folder.
     */
    static String toUri(String path) {
        // Null maps to "", which the loader treats as an empty URI and answers with the failed
        // picture.
        if (path == null) {
            return "";
        }
        String p = path.trim();
        // An empty string, or one that already carries a scheme, is returned as trimmed.
        if (p.length() == 0 || p.contains("://")) {
            return p;
        }
        if (p.startsWith("/")) {
            if (new File(p).exists()) {
                return "file://" + p;
            }
            return STATIC_PREFIX + p.substring(1);
        }
        return STATIC_PREFIX + p;
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_picture_zoom);
    }

    @Override
    protected void setStatusBar() {
        // Full-screen black viewer: no coloured status bar.
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {
        ArrayList<String> uris = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (uris != null) {
            mUris.addAll(uris);
        }
        mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // An out-of-range position falls back to 0, as does any position when the list is empty.
        if (mPosition < 0 || mPosition >= mUris.size()) {
            mPosition = 0;
        }
        // displayImage needs an initialised loader; a default configuration is used only when no
        // other part of the app has set one up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Loading, empty and failed states each get a placeholder, and images are cached in memory
        // and on disk so paging back does not reload them.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.picture_zoom_loading)
                .showImageForEmptyUri(R.drawable.picture_zoom_failed)
                .showImageOnFail(R.drawable.picture_zoom_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_picture_zoom);
        mTvIndex = (TextView) findViewById(R.id.tv_picture_index);
        mViewPager.setAdapter(new PicturePagerAdapter());
        // false jumps straight to the starting page without a scroll animation.
        mViewPager.setCurrentItem(mPosition, false);
        // The counter is filled directly for the starting page; later pages update it through
        // onPageSelected.
        showIndex(mPosition);
    }

    @Override
    public void setListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // With no pictures the pager has no pages and the counter reads "0/0".
        if (mUris.isEmpty()) {
            mTvIndex.setText("0/0");
        } else {
            // Positions are 0-based and shown 1-based, e.g. position 2 of 5 pictures shows "3/5".
            mTvIndex.setText((position + 1) + "/" + mUris.size());
        }
    }

    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself as its key, so an identity check
            // matches them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.BLACK);
            // A tap anywhere on a picture closes the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view is added to the pager before loading starts, so the placeholder shows while
            // the image arrives.
            ImageLoader.getInstance().displayImage(mUris.get(position), imageView, mOptions);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
