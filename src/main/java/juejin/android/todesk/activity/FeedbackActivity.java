/*
 * Collects a problem description, up to four picked images and optional contact details, then
 * hands them all to an e-mail app as one message. Adding images first passes the album permission
 * check and then opens ImagePickerActivity with the current selection. The picker's answer
 * replaces images, and showImages rebuilds the thumbnail row from it. On submit, the same paths
 * become FileProvider content URIs attached to the send intent, so the thumbnails shown and the
 * files attached come from one list.
 */
package juejin.android.todesk.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;

import juejin.android.todesk.R;

import zxm.activity.ImagePickerActivity;
import zxm.util.PermissionUtils;
import zxm.util.ScreenUtils;
import zxm.util.ToastUtils;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.block_titlebar)
    ConstraintLayout blockTitlebar;
    @BindView(R.id.input_your_problem)
    EditText inputYourProblem;
    @BindView(R.id.ic_add)
    ImageView icAdd;
    @BindView(R.id.block_images)
    LinearLayout blockImages;
    @BindView(R.id.text_count)
    TextView textCount;
    @BindView(R.id.input_your_qq)
    EditText inputYourQq;
    @BindView(R.id.input_your_email)
    EditText inputYourEmail;
    @BindView(R.id.input_your_wechat)
    EditText inputYourWechat;
    @BindView(R.id.submit)
    Button submit;

    /**
     * 已选图片的路径，block_images 里的缩略图与之一一对应
     */
    private ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding has to follow setContentView because the views are looked up in the layout it
        // inflates; initTitle and watchProblemText then rely on the bound fields.
        ButterKnife.bind(this);
        initTitle();
        watchProblemText();
    }

    private void initTitle() {
        title.setText(R.string.problem_feedback);
    }

    private void watchProblemText() {
        inputYourProblem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length, spaces included, so "ab c" shows 4, although submit trims
                // before its emptiness check.
                textCount.setText(getString(R.string.text_count_format, s.length()));
            }
        });
    }

    public void onClick_addImage(View view) {
        // The picker reads the media store, so the album permission comes first; a grant arrives
        // with code 10000 in onRequestPermissionsResult.
        if (PermissionUtils.requestPermissions(this, 10000, PermissionUtils.albumPermissions))
            openImagePicker();
    }

    private void openImagePicker() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // Up to four images can be checked; the current selection goes in as a new list, so the
        // picker starts with those checked and works on a copy rather than on this activity's
        // list.
        intent.putExtra("max_checked_count", 4);
        intent.putExtra("image_checked_list", new ArrayList<>(images));
        startActivityForResult(intent, 10002);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for the request made in onClick_addImage opens the picker; another code or
        // a refusal leaves the screen unchanged.
        if (requestCode == 10000 && PermissionUtils.isGranted(this, R.string.album, grantResults))
            openImagePicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            // The returned list replaces the old selection entirely, so images unchecked in the
            // picker vanish here too; a cancelled picker leaves images and the thumbnails as they
            // were.
            images = (ArrayList<String>) data.getSerializableExtra("image_checked_list");
            showImages();
        }
    }

    /**
     * The thumbnails go before the add icon, which stays the last child.
     */
    private void showImages() {
        // Removes every child but the last; with three thumbnails plus the add icon this is
        // removeViews(0, 3).
        blockImages.removeViews(0, blockImages.getChildCount() - 1);
        int size = ScreenUtils.dpToPx(this, 64f);
        for (String path : images) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageURI(Uri.fromFile(new File(path)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = ScreenUtils.dpToPx(this, 8f);
            // Inserting at count minus one keeps list order: with only the icon left, the first
            // image goes to index 0, the second to index 1, and so on.
            blockImages.addView(image, blockImages.getChildCount() - 1, params);
        }
    }

    /**
     * The protocol has no feedback message, so the form goes to an e-mail app, addressed to the
     * advice address of the contact page.
     */
    public void onClick_submit(View view) {
        // Trimmed, so a description of only spaces counts as empty; the contact fields below are
        // sent untrimmed and may be empty.
        String problem = inputYourProblem.getText().toString().trim();
        if (TextUtils.isEmpty(problem)) {
            ToastUtils.showShort(R.string.req_problem);
            return;
        }
        ArrayList<Uri> attachments = new ArrayList<>();
        for (String path : images) {
            // The authority is the package name plus ".fileprovider" and has to match the provider
            // declared for this app, otherwise getUriForFile throws.
            attachments.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.official_email_url)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.problem_feedback));
        // Fills the format with the problem first, then the three contact fields in the order of
        // their inputs.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_format, problem,
                inputYourQq.getText().toString(), inputYourEmail.getText().toString(),
                inputYourWechat.getText().toString()));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        // Lets the receiving app read the attached content URIs, which it could not open without
        // this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app accepts the send intent; the user then only sees a
            // toast.
            ToastUtils.showShort(R.string.no_email_app_installed);
        }
    }

}
