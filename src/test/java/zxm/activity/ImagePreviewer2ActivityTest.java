/*
 * Checks that ImagePreviewer2Activity opens at the given index, deletes the image on screen and,
 * on back, returns the remaining paths with RESULT_OK.
 */
package zxm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.core.app.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewer2ActivityTest {

    @Test
    public void deleteRemovesTheImageOnScreen() {
        // Index 1 of three paths should show as the 1-based counter 2/3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewer2Activity.class)
                .putExtra("initial_show_index", 1)
                .putExtra("image_checked_list", new ArrayList<>(Arrays.asList("/a.png", "/b.png", "/c.png")));
        ActivityController<ImagePreviewer2Activity> controller = Robolectric.buildActivity(ImagePreviewer2Activity.class, intent).setup();
        ImagePreviewer2Activity activity = controller.get();
        TextView index = activity.findViewById(R.id.index);
        assertEquals("2/3", index.getText().toString());

        activity.findViewById(R.id.delete).performClick();
        // Once /b.png is deleted the counter stays at 2 and the total drops to 2, so the page now
        // shows /c.png.
        assertEquals("2/2", index.getText().toString());
        // The back press is what returns the list, which now holds only /a.png and /c.png.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/a.png", "/c.png"),
                shadowOf(activity).getResultIntent().getSerializableExtra("image_checked_list"));
    }
}
