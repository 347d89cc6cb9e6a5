/*
 * Hosts the main three-tab screen, where a RadioFragmentSwitcher ties the radio group to a list of
 * three fragments and the middle slot shows either a login fragment or a device list, depending on
 * AccountPrefs.isLoggedIn(). onCreate builds the fragments, starts and binds BreakService, and
 * registers a receiver for the login-status action. When that broadcast arrives, or in onStart
 * after state was saved, switchSecondFragment swaps the middle fragment to match the current login
 * state. When the service reports a break, a request goes out through CenterBreakSender on the UI
 * thread, and its callbacks are left empty.
 */
package juejin.android.todesk.activity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import juejin.android.todesk.R
import juejin.android.todesk.ResourceIds
import juejin.android.todesk.config.AccountPrefs
import juejin.android.todesk.config.AppConstants
import juejin.android.todesk.fragment.ConnectFragment
import juejin.android.todesk.fragment.DeviceListFragment
import juejin.android.todesk.fragment.LoginFragment
import juejin.android.todesk.fragment.MyFragment
import juejin.android.todesk.callback.ResultCallback
import juejin.android.todesk.dispatch.CenterBreakSender
import juejin.android.todesk.error.ErrorInfo
import juejin.android.todesk.service.BreakService
import zxm.util.ExitUtils
import zxm.view.switcher.RadioFragmentSwitcher

class MainActivity : BaseActivity() {

    private lateinit var fragmentList: MutableList<Fragment>
    private lateinit var connectFragment: Fragment
    /**
     * Set only to a LoginFragment or a DeviceListFragment, both in initFragments and in
     * switchSecondFragment.
     */
    private lateinit var secondFragment: Fragment
    private lateinit var myFragment: Fragment
    private lateinit var fragmentSwitcher: RadioFragmentSwitcher
    /**
     * Assigned only inside onServiceConnected, so it is unset until the binding completes.
     */
    private lateinit var mBreakService: BreakService
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // The cast expects the binder returned by BreakService to be its BreakBinder; any
            // other binder would throw ClassCastException here.
            mBreakService = (binder as BreakService.BreakBinder).getService()
            val breakListener: BreakService.BreakListener = object : BreakService.BreakListener {
                override fun onBreak() {
                    // runOnUiThread makes the send run on the main thread, whichever thread
                    // onBreak is called from.
                    runOnUiThread {
                        CenterBreakSender.send(object : ResultCallback() {
                            override fun onStart() {}
                            override fun onError(errorInfo: ErrorInfo) {}
                            override fun onResult(respResult: Any) {}
                        })
                    }
                }
            }
            mBreakService.setBreakListener(breakListener)
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }
    /**
     * Cleared in onSaveInstanceState and set again in onStart. While it is false, login broadcasts
     * are dropped, and onStart then runs one switch so the change is not lost.
     */
    private var isActive = true
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AppConstants.userLoginStatusAction == intent.action && isActive) {
                switchSecondFragment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)
        initFragments()
        bindBreakService()
        // The receiver is registered only after initFragments, so secondFragment and
        // fragmentSwitcher exist before any broadcast can reach switchSecondFragment.
        val filter = IntentFilter()
        filter.addAction(AppConstants.userLoginStatusAction)
        registerReceiver(actionReceiver, filter)
    }

    override fun onStart() {
        super.onStart()
        if (!isActive) {
            isActive = true
            // Catches up on any login change whose broadcast arrived while isActive was false.
            switchSecondFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(actionReceiver)
        } catch (e: Exception) {
            // Ignore exception if receiver not registered.
        }
        // The service was also started with startService, so unbinding here does not stop it.
        unbindService(serviceConnection)
    }

    private fun bindBreakService() {
        val intent = Intent(this, BreakService::class.java)
        // Starting the service before binding gives it a started lifetime that outlasts this
        // activity's binding.
        startService(intent)
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }

    /**
     * Replaces the fragment only when its type disagrees with the login state. For example, logged
     * in with a LoginFragment shown gives a new DeviceListFragment, while logged in with a
     * DeviceListFragment shown does nothing, so repeated calls are harmless.
     */
    fun switchSecondFragment() {
        if (AccountPrefs.isLoggedIn()) {
            if (secondFragment is LoginFragment) {
                val fragment = DeviceListFragment()
                fragmentSwitcher.replaceFragment(secondFragment, fragment)
                secondFragment = fragment
            }
        } else {
            if (secondFragment is DeviceListFragment) {
                val fragment = LoginFragment()
                fragmentSwitcher.replaceFragment(secondFragment, fragment)
                secondFragment = fragment
            }
        }
    }

    /**
     * 初始化Fragment
     */
    private fun initFragments() {
        this.connectFragment = ConnectFragment()
        this.secondFragment = if (AccountPrefs.isLoggedIn()) {
            DeviceListFragment()
        } else {
            LoginFragment()
        }
        this.myFragment = MyFragment()
        // List order is connect, second, my; the switcher receives the whole list before init()
        // runs.
        fragmentList = ArrayList()
        fragmentList.add(connectFragment)
        fragmentList.add(secondFragment)
        fragmentList.add(myFragment)
        val radiogroup: RadioGroup = findViewById(ResourceIds.ViewIds.radiogroup)
        fragmentSwitcher = RadioFragmentSwitcher(this, R.id.fragment_container, radiogroup, fragmentList)
        fragmentSwitcher.init()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // From here on, broadcasts are ignored until onStart sets the flag back.
        isActive = false
        // 不调用super，不保存Fragment状态
    }

    override fun onBackPressed() {
        // Back does not finish directly; ExitUtils.confirmExit decides whether the app exits.
        ExitUtils.confirmExit(this)
    }
}
