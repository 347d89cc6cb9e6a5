/*
 * Displays the user protocol page in a WebView, loading the address held in the user_protocal
 * string resource; the back icon closes the screen.
 */
package juejin.android.todesk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import juejin.android.todesk.R;

public class ProtocolActivity extends BaseActivity {


    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews()
    {
        icBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Loading starts only after the views are bound, because the WebView field is null before
        // ButterKnife.bind.
        webView.loadUrl(getString(R.string.user_protocal));
    }
}
