package juejin.android.todesk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;

/**
 * Feedback form screen. Its view fields are filled by ButterKnife.bind from the layout set in
 * onCreate.
 */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, because binding looks views up in the inflated layout. An id
        // missing from that layout fails here.
        ButterKnife.bind(this);
        // Runs after binding because it writes to the bound title view.
        initTitle();
    }

    private void initTitle() {
        title.setText(R.string.problem_feedback);
    }

    public void onClick_addImage(View view) {

    }

    public void onClick_submit(View view) {

    }

}
