/*
 * Shows a swipeable preview of image file paths passed in the launching intent and lets the user
 * tick images up to a limit. readIntent fills imageList, checkedList and maxCount before initViews
 * builds the pager, so an empty list finishes the activity before any view is touched. The page
 * listener keeps currentIndex, the title and the checkbox in step with the shown page, and the
 * checkbox handler edits checkedList for that index. onClick_ok hands checkedList back as the
 * result.
 */
package zxm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.main.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zxm.util.ToastUtils;
import zxm.view.ZoomImageView;

/**
 * 图片预览
 */
public class ImagePreviewerActivity extends BaseActivity {

    private int currentIndex;
    private ViewPager viewPager;
    /**
     * Page views cached by position; destroyItem only detaches them from the pager, so a page
     * revisited later reuses its view instead of loading the image again.
     */
    private List<ZoomImageView> imageViews = new ArrayList<ZoomImageView>();
    private ArrayList<String> checkedList = new ArrayList<>();//已ok列表
    private List<String> imageList = new ArrayList<>();//图片列表
    private TextView titleView;
    private Button submitButton;
    private int maxCount;
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_previewer);
        readIntent();
        if (imageList.size() == 0) {
            ToastUtils.showShort(R.string.preview_no_picture);
            finish();
            return;
        }
        initViews();
    }

    private void readIntent() {
        Serializable checkedImageList = getIntent().getSerializableExtra("image_checked_list");
        Serializable imageListExtra=getIntent().getSerializableExtra("image_list");
        if (checkedImageList != null)
            checkedList = (ArrayList<String>) checkedImageList;
        if(imageListExtra!=null){
            this.imageList=(ArrayList<String>) imageListExtra;
        }else{
            this.imageList.addAll(checkedList);
        }
        // Defaults to -1 when the extra is absent; a larger limit is clamped to the image count,
        // e.g. 9 with 4 images becomes 4.
        maxCount = getIntent().getIntExtra("max_checked_count", -1);
        if (maxCount > this.imageList.size()) maxCount = this.imageList.size();

    }

    @Override
    public void onClick_back(View v) {
        finish();
    }

    /**
     * Runs after the checkbox has toggled, so isChecked() is the new state for the image on the
     * current page. A tick past maxCount is undone.
     */
    public void onClick_checkImg(View v) {
        if (checkBox.isChecked() && maxCount <= checkedList.size()) {
            checkBox.setChecked(false);
            ToastUtils.showLong(getString(R.string.max_upload_pictures_count, maxCount));
            return;
        }
        if (checkBox.isChecked())
            checkedList.add(imageList.get(currentIndex));
        else
            checkedList.remove(imageList.get(currentIndex));
        // Refreshes the button counter from the list size and the limit, e.g. two ticked with a
        // limit of 4 formats complete_ratio with 2 and 4.
        submitButton.setText(String.format(getString(R.string.complete_ratio), checkedList.size(), maxCount));
    }

    public void onClick_ok(View v) {
        Intent intent = new Intent();
        // Uses the same key that readIntent reads, so the caller can pass this result straight
        // back in a later launch.
        intent.putExtra("image_checked_list", checkedList);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        submitButton = findViewById(R.id.submit);
        submitButton.setText(String.format(getString(R.string.complete_ratio), checkedList.size(), maxCount));
        titleView = findViewById(R.id.title);
        titleView.setText("1" + "/" + imageList.size());
        checkBox = findViewById(R.id.checkbox);
        // get(0) cannot fail here because onCreate returns before initViews when imageList is
        // empty.
        checkBox.setChecked(checkedList.contains(imageList.get(0)));
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Builds a page's view on first request and caches it; later requests for the same
                // position return the cached view.
                if (position >= imageViews.size() || imageViews.get(position) == null) {
                    ZoomImageView zoomImageView = new ZoomImageView(ImagePreviewerActivity.this);
                    // Each list entry is treated as a local file path and wrapped in a file scheme
                    // Uri.
                    zoomImageView.setImageURI(new Uri.Builder().scheme("file").path(imageList.get(position)).build());
                    imageViews.add(position, zoomImageView);
                }
                ZoomImageView zoomImageView = imageViews.get(position);
                container.addView(zoomImageView);
                return zoomImageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(imageViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                titleView.setText((position + 1) + "/" + imageList.size());
                // setChecked from code does not run onClick_checkImg, so only the display changes
                // and checkedList stays as it is.
                checkBox.setChecked(checkedList.contains(imageList.get(position)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
