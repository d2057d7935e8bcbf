/*
 * Feeds a ViewPager one page per Job of the given list. The adapter keeps that list by reference,
 * so its count follows changes to the list. Each page view is inflated, added to the container and
 * returned as its own key. isViewFromObject matches that key by identity, and destroyItem removes
 * the view.
 */
package in.pribetra.sarkariresults.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.utils.CustomItemClickListener;

import java.util.List;

/**
 * One slide a Job; a click on a slide goes to the listener with its position.
 */
public class HomeSliderAdapter extends PagerAdapter {

    private final Context context;
    private final List<Job> slides;
    private final CustomItemClickListener listener;

    public HomeSliderAdapter(Context context, List<Job> slides, CustomItemClickListener listener) {
        this.context = context;
        this.slides = slides;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_slide, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(slides.get(position).getmTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the page is created. Because getItemPosition returns
                // POSITION_NONE, pages are recreated after a data change, which keeps the position
                // current.
                listener.onItemClick(v, position);
            }
        });
        container.addView(view);
        // The view itself is the key object that ViewPager passes back to isViewFromObject and
        // destroyItem.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // slides are rebuilt whenever the list changes
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
