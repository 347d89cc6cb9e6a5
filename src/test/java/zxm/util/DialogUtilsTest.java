/*
 * Builds confirm dialogs on a started BaseActivity and presses their buttons, checking the OK
 * label, that either button dismisses the dialog, and that only OK reaches the listener.
 */
package zxm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.common.library.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zxm.activity.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void confirmDialogRunsListenerOnOkAndOnlyClosesOnCancel() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        // AtomicInteger lets the anonymous listener change a count that it captures as a final
        // local.
        final AtomicInteger okClicks = new AtomicInteger();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okClicks.incrementAndGet();
            }
        };

        // Passing -1 as the text id leaves the OK button with its default label.
        Dialog dialog = DialogUtils.createConfirmDialog(activity, "退出登录？", -1, listener);
        dialog.show();
        // Drains the main looper so work posted by show has run before the buttons are read.
        shadowOf(Looper.getMainLooper()).idle();
        Button ok = (Button) dialog.findViewById(R.id.positive_btn);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, okClicks.get());

        // A new dialog is built because the first one has already been dismissed.
        dialog = DialogUtils.createConfirmDialog(activity, "退出登录？", -1, listener);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.negative_btn).performClick();
        assertFalse(dialog.isShowing());
        // Still 1: Cancel closes the dialog without calling the OK listener.
        assertEquals(1, okClicks.get());
    }

    @Test
    public void confirmDialogTakesGivenOkText() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        // The text id R.string.set replaces the default OK label.
        Dialog dialog = DialogUtils.createConfirmDialog(activity, "内容", R.string.set, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("去设置", ((Button) dialog.findViewById(R.id.positive_btn)).getText().toString());
        // A null listener only closes the dialog.
        dialog.findViewById(R.id.positive_btn).performClick();
        assertFalse(dialog.isShowing());
    }
}
