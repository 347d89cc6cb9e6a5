/*
 * Keeps a process-wide stack of live activities: each instance pushes itself in onCreate and
 * removes itself in onDestroy, while onStart and onStop flip its stopped flag. getTopActivity
 * returns the most recently created one still alive, and isForeground reports whether that one is
 * currently started.
 */
package zxm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Stack;

public class BaseActivity extends AppCompatActivity {

    public static Activity getTopActivity() {
        if (activityStack.size() > 0)
            return activityStack.lastElement();
        else
            return null;
    }

    public static boolean isForeground() {
        Activity topActivity = getTopActivity();
        if (topActivity == null) return false;
        // The cast holds for instances added by onCreate below, which are all BaseActivity.
        return !((BaseActivity) topActivity).stopped;
    }

    protected static Stack<Activity> activityStack = new Stack<>();
    public boolean stopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.add(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    public void onClick_back(View v) {
        finish();
    }

}
