/*
 * Sets up the application each time a process starts: LeakCanary is installed unless this is its
 * own analysis process, and only the main process then records the instance and initialises launch
 * tracking, Fresco and the default pull-to-refresh header and footer.
 */
package zxm.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.leakcanary.LeakCanary;

import zxm.util.AppLaunchTracker;
import zxm.util.ProcessUtils;

public class PickerApplication extends Application {
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isAnalyzerProcess()) return;
        if (ProcessUtils.isMainProcess(this)) {
            instance = this;
            AppLaunchTracker.initAppInfo();
            Fresco.initialize(this);
            initSmartRefresh();
        }
    }

    /**
     * Besides answering the question, this installs LeakCanary whenever the process is not the
     * analyzer one, so calling it has a side effect.
     */
    private boolean isAnalyzerProcess() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return true;
        }
        LeakCanary.install(this);
        return false;
    }

    protected void initSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Sets the layout's primary colours to transparent and white before the classic
                // header is created.
                layout.setPrimaryColorsId(android.R.color.transparent, android.R.color.white);
                return new com.scwang.smartrefresh.layout.header.ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new com.scwang.smartrefresh.layout.footer.ClassicsFooter(context).setDrawableSize(20.0F);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, which runs before onCreate, so classes in
        // secondary dex files can be loaded by then.
        MultiDex.install(this);
    }

    /**
     * Relies on instance, which is set only in the main process during onCreate; before that, or
     * in any other process, it is null.
     */
    public static String getAppString(int id) {
        return getInstance().getString(id);
    }
}
