/*
 * Shows the selection manager's current item list in a swipeable fullscreen pager opened at its
 * stored index, with a back control, a select toggle and a pick counter. The list and index are
 * read in onCreateView from whatever setCurrentItems stored last. The page listener keeps position
 * in step, so the toggle acts on the visible page. Picks go through the shared SelectionManager,
 * so grids that rebind on close show the same state.
 */
package in.alvonix.gallery;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callarel.vimi.R;
import in.alvonix.util.DensityUtils;

import in.alvonix.b.ImageLoader2;

import java.util.LinkedList;
import java.util.List;

public class PreviewFragment extends Fragment {
    private TextView countView;
    private ImageView selectView;
    private ViewPager pager;
    private PreviewPagerAdapter pagerAdapter;
    private SelectionManager selection;
    private GalleryActivity activity;
    /**
     * Views removed by destroyItem are pooled here and reused by instantiateItem, most recently
     * pooled first.
     */
    private LinkedList<View> recycledViews;
    private List<MediaItem> items;
    private int position;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back control closes the preview; every other click comes from the select toggle.
            if (v.getId() == R.id.frag_viewpager_back) {
                activity.hideFullscreen();
            } else {
                if (selection.isSelectMode()) {
                    if (selectView.isSelected()) {
                        selection.deselect(items.get(position));
                        selectView.setSelected(false);
                    } else {
                        // select returns false at the limit, leaving the toggle off and showing a
                        // toast.
                        if (selection.select(items.get(position))) {
                            selectView.setSelected(true);
                        } else {
                            Toast.makeText(activity, getString(R.string.pb_choose_limit_exceed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The counter is refreshed after both a select and a deselect.
                    countView.setText(selection.getSelectionText());
                } else {
                    // Outside select mode the toggle ends picking with the visible item's URI.
                    activity.returnUri(items.get(position).getUri());
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (GalleryActivity) getActivity();
        pagerAdapter = new PreviewPagerAdapter();
        recycledViews = new LinkedList<View>();
        selection = activity.getSelectionManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_viewpager, null);
        pager = (ViewPager) view.findViewById(R.id.frag_viewpager_list);
        countView = (TextView) view.findViewById(R.id.frag_viewpager_count);
        selectView = (ImageView) view.findViewById(R.id.frag_viewpager_select);
        view.findViewById(R.id.frag_viewpager_back).setOnClickListener(clickListener);
        selectView.setOnClickListener(clickListener);
        items = selection.getCurrentItems();
        position = selection.getCurrentIndex();
        // pageListener is a field set at construction, so it is non-null here even though it is
        // declared further down.
        pager.setOnPageChangeListener(pageListener);
        pager.setAdapter(pagerAdapter);
        // updateView reads items.get(position), so the stored index must lie within the list.
        updateView();
        // A final copy is needed for the Runnable; the jump is posted 5 ms later, after
        // onCreateView returns, and scrolls with animation to the start page.
        final int id = position;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(id, true);
            }
        }, 5L);
        return view;
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            position = pos;
            updateView();
        }
    };

    private void updateView() {
        countView.setText(selection.getSelectionText());
        selectView.setSelected(selection.isSelected(items.get(position)));
    }

    private class PreviewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            // poll returns null when the pool is empty, so a new fit-center view is made; pooled
            // views keep the scale type set earlier.
            ImageView view = (ImageView) recycledViews.poll();
            if (view == null) {
                view = new ImageView(activity);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // Loads the full-size URI, not the thumbnail, passing half the display width to the
            // loader.
            ImageLoader2.getInstance().display(items.get(pos).getUri(), view,
                    DensityUtils.getDisplayWidth() / 2);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object obj) {
            ImageView view = (ImageView) obj;
            // The old image is dropped before the view goes back to the pool.
            view.setImageBitmap(null);
            container.removeView(view);
            recycledViews.push(view);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its own view, so an identity check is enough.
            return arg0 == arg1;
        }
    }
}
