/*
 * Links a RadioGroup to a list of fragments by position. init adds every fragment to the container
 * once, hides all but the one for the checked button, then listens for check changes, each showing
 * the matching fragment and hiding the rest. currentIndex holds the shown position and is shared
 * with replaceFragment, which swaps a fragment in place and keeps it hidden unless it is on the
 * shown page. Switching works only after init. The fragments list is the caller's, and
 * replaceFragment changes it in place.
 */
package zxm.view.switcher;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选按钮切换Fragment：第i个RadioButton显示第i个Fragment，其余隐藏。
 * 提交使用commitAllowingStateLoss，宿主界面可以不保存Fragment状态。
 */
public class RadioFragmentSwitcher {
    private final FragmentActivity activity;
    private final int containerId;
    private final RadioGroup radioGroup;
    private final List<Fragment> fragments;
    private int currentIndex;

    public RadioFragmentSwitcher(FragmentActivity activity, int containerId, RadioGroup radioGroup, List<Fragment> fragments) {
        this.activity = activity;
        this.containerId = containerId;
        this.radioGroup = radioGroup;
        this.fragments = fragments;
    }

    /**
     * 添加全部Fragment，显示选中按钮（默认第一个）对应的那个
     */
    public void init() {
        List<RadioButton> buttons = getRadioButtons();
        // With no button checked, the first RadioButton is checked before the listener is
        // installed, so this check switches nothing.
        if (radioGroup.getCheckedRadioButtonId() == View.NO_ID && !buttons.isEmpty())
            radioGroup.check(buttons.get(0).getId());
        // Math.max turns -1, a checked id not found among the RadioButtons, into page 0.
        currentIndex = Math.max(0, indexOf(radioGroup.getCheckedRadioButtonId()));

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            transaction.add(containerId, fragments.get(i));
            if (i != currentIndex) transaction.hide(fragments.get(i));
        }
        transaction.commitAllowingStateLoss();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = indexOf(checkedId);
                // Buttons beyond the end of the fragment list change nothing.
                if (index >= 0 && index < fragments.size()) showFragment(index);
            }
        });
    }

    /**
     * 用newFragment替换oldFragment，所在页为当前页时立即显示
     */
    public void replaceFragment(Fragment oldFragment, Fragment newFragment) {
        int index = fragments.indexOf(oldFragment);
        fragments.set(index, newFragment);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.remove(oldFragment).add(containerId, newFragment);
        // The new fragment takes the old one's slot in the list, so later check changes show and
        // hide it.
        if (index != currentIndex) transaction.hide(newFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showFragment(int index) {
        currentIndex = index;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) transaction.show(fragments.get(i));
            else transaction.hide(fragments.get(i));
        }
        transaction.commitAllowingStateLoss();
    }

    private List<RadioButton> getRadioButtons() {
        List<RadioButton> buttons = new ArrayList<>();
        // Only direct RadioButton children count, so other views in the group do not shift the
        // button-to-fragment positions.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i) instanceof RadioButton)
                buttons.add((RadioButton) radioGroup.getChildAt(i));
        }
        return buttons;
    }

    private int indexOf(int checkedId) {
        List<RadioButton> buttons = getRadioButtons();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).getId() == checkedId) return i;
        }
        return -1;
    }
}
