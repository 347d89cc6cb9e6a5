/*
 * Shows a full-screen gesture guide whose only action is the close image, which finishes the
 * activity.
 */
package juejin.android.todesk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;

import zxm.util.ScreenUtils;

public class GesturesGuideActivity extends BaseActivity {

    @BindView(R.id.close)
    ImageView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is applied before the layout is set and bound.
        ScreenUtils.setFullScreen(this);
        setContentView(R.layout.block_gestures_guide);
        ButterKnife.bind(this);
        setupCloseListener();
    }

    private void setupCloseListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen beneath the guide.
                finish();
            }
        });
    }
}
