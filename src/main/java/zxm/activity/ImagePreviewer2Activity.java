/*
 * Shows a list of image paths one per page in a swipeable pager, starting at a requested index,
 * and lets the user remove the page on screen when deletion is allowed. Removals edit
 * checkedImages in place; the pager adapter's getItemPosition relies on page tags and currentIndex
 * to drop the removed page and shift later ones. A data-set observer updates the "n/total" label
 * or leaves when the list empties. Back, by button or system, returns the edited list with
 * RESULT_OK.
 */
package zxm.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.core.app.R;

import java.util.ArrayList;

import zxm.util.ActivityUtils;
import zxm.util.ResourceUtils;
import zxm.util.ToastUtils;
import zxm.view.ZoomImageView;

public class ImagePreviewer2Activity extends BaseActivity{
    /**
     * currentIndex follows the page on screen through onPageSelected and identifies the page to
     * delete.
     */
    private int initialIndex, currentIndex;
    private boolean canDelete;

    private ArrayList<String> checkedImages;
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentStatus(this);

        setContentView(R.layout.activity_image_previewer2);
        ButterKnife.bind(this);

        initialIndex = getIntent().getIntExtra("initial_show_index", 0);
        checkedImages = (ArrayList<String>) getIntent().getSerializableExtra("image_checked_list");
        // Deletion is allowed unless the caller passes false.
        canDelete = getIntent().getBooleanExtra("can_delete", true);

        // An empty list finishes the activity at once, before the pager is built.
        if (checkedImages.size() == 0){
            ToastUtils.showShort(R.string.preview_no_picture);
            finish();
            return;
        }

        setupViewPager();

    }

    public void onClick_deleteImage(View v){
        // Removes the image on screen; notifying the adapter makes the pager call getItemPosition
        // for each live page and fires the observer below.
        checkedImages.remove(currentIndex);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick_back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both the back button and system back return the list as edited, with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("image_checked_list", checkedImages);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setupViewPager(){
        final ViewPager viewPager = findViewById(R.id.viewpager);
        final TextView indexView = findViewById(R.id.index);
        // The label is set before any page-change callback, as a 1-based position over the total.
        indexView.setText((initialIndex + 1) + "/" + checkedImages.size());

        findViewById(R.id.delete).setVisibility(canDelete ? View.VISIBLE : View.GONE);

        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return checkedImages.size();
            }

            @Override
            public int getItemPosition(Object object) {
                View view = (View) object;
                int index = Integer.parseInt(view.getTag().toString());
                if (index == currentIndex) {
                    index = POSITION_NONE;
                }else if (index > currentIndex){
                    --index;
                }
                view.setTag(index);

                return index;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = ResourceUtils.inflateLayout(R.layout.item_zoomimageview, viewPager);
                // The tag records the position so getItemPosition can re-index this page after a
                // deletion.
                view.setTag(position);
                ZoomImageView imageView = view.findViewById(R.id.zoomImageView);
                imageView.setImageURI(new Uri.Builder().scheme("file").path(checkedImages.get(position)).build());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        // Runs on every data change; once the last image is deleted it shows a toast and returns
        // the now empty list.
        pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (checkedImages.size() == 0) {
                    ToastUtils.showShort(R.string.preview_no_picture);
                    onBackPressed();
                }else {
                    indexView.setText((currentIndex + 1) + "/" + checkedImages.size());
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                indexView.setText((currentIndex + 1) + "/" + checkedImages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setCurrentItem(initialIndex);
    }




}
