/*
 * Builds one full-size, centre-cropped ImageView for each picture entity and loads its URL through
 * Universal Image Loader. The pager builds pages with instantiateItem, which returns the view
 * itself as the page key. It matches keys with isViewFromObject and passes the same key to
 * destroyItem to remove the page.
 */
package com.gartenex.moeapp.gartenex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.model.MoeDetailModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages through the goods pictures on the moe detail screen, one cropped ImageView per picture.
 */
public class MoeDetailPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Kept as the reference passed in. getCount and instantiateItem read it directly, so it must
     * be non-null, and position must be below its size.
     */
    private List<MoeDetailModel.DataEntity.GoodsEntity.PicsEntity> picsEntities;
    private DisplayImageOptions options;

    public MoeDetailPagerAdapter(Context context, List<MoeDetailModel.DataEntity.GoodsEntity.PicsEntity> picsEntities) {
        this.context = context;
        this.picsEntities = picsEntities;
        // Built once and shared by every page. The default image shows while loading, for an empty
        // or null URL and on failure, and loaded bitmaps are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return picsEntities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Plain identity works because instantiateItem returns the same ImageView it added, so the
        // key and the page are one object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With three pictures the pager asks for positions 0 to 2, and position 1 loads the second
        // entity's URL into this view.
        ImageLoader.getInstance().displayImage(picsEntities.get(position).getUrl(), imageView, options);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the ImageView from instantiateItem, so casting it to View and removing it
        // undoes the addView there.
        container.removeView((View) object);
    }
}
