/*
 * Feeds a ViewPager from an array of image resource ids, inflating one view per page and loading
 * its image with Glide. Each page's view is also its key object, so isViewFromObject compares
 * against it and destroyItem removes it.
 */
package app.ads;

import com.bumptech.glide.Glide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.mobiu.browser.R;

public class ImagePagerAdapter extends PagerAdapter {
    private int[] imageIds;

    public ImagePagerAdapter(int[] images) {
        // A null array becomes empty, so getCount returns 0 instead of failing.
        if (images != null) {
            imageIds = images;
        } else {
            imageIds = new int[0];
        }
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createItemView(container, position);
        container.addView(itemView);
        return itemView;
    }

    private View createItemView(ViewGroup container, final int position) {
        // The layout's root view must be an ImageView, since it is cast for Glide below.
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.mb, container, false);
        Glide.with(container.getContext()).load(imageIds[position]).into((ImageView) rootView);
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
