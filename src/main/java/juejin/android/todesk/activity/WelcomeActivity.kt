/*
 * Shows a splash screen that forwards to the main activity through a one-second CountDownTimer. If
 * the protocol has not been accepted yet, it first shows a protocol dialog: the commit listener
 * records acceptance and only then starts the timer, and the protocol listener opens the protocol
 * screen. onDestroy cancels a timer if one was created and dismisses any dialog, so neither
 * outlives the activity.
 */
package juejin.android.todesk.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import juejin.android.todesk.R
import juejin.android.todesk.config.AccountPrefs
import juejin.android.todesk.util.Navigator
import zxm.util.AppLaunchTracker
import zxm.util.DialogUtils
import zxm.util.ScreenUtils

class WelcomeActivity : BaseActivity() {

    private var dialog: Dialog? = null
    /**
     * lateinit, because the timer is created only on the accepted path or after the commit click;
     * onDestroy checks isInitialized before cancelling.
     */
    private lateinit var mCountDownTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 被带到前台启动时直接结束当前Activity
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_welcome)
        if (AccountPrefs.isAgreeProtocol()) {
            // Runs for 1000 ms with ticks every 450 ms. onTick does nothing, so only onFinish
            // matters.
            mCountDownTimer = DelayedWelcomeTimer(1000L, 450L)
            mCountDownTimer.start()
        } else {
            showChoiceDialog({
                // Acceptance is saved before the timer starts, so later launches take the direct
                // timer path and skip the dialog.
                AccountPrefs.setAgreeProtocol(true)
                mCountDownTimer = object : CountDownTimer(1000L, 450L) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() {
                            if (AppLaunchTracker.isFirstLaunch()) {
                                Navigator.openMainActivity()
                            } else {
                                Navigator.openMainActivity()
                            }
                            // Finishing removes the splash from the back stack, so Back from the
                            // main screen does not return here.
                            finish()
                    }
                }
                mCountDownTimer.start()
            }, ProtocolClickListener)
        }
    }

    /**
     * Declared inner so onFinish can call the activity's finish().
     */
    private inner class DelayedWelcomeTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            if (AppLaunchTracker.isFirstLaunch()) {
                Navigator.openMainActivity()
            } else {
                Navigator.openMainActivity()
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mCountDownTimer.isInitialized) mCountDownTimer.cancel()
        dialog?.dismiss()
    }

    private fun showChoiceDialog(commitClickListener: View.OnClickListener, protocolClickListener: View.OnClickListener) {

        // Any dialog already showing is dismissed before the field is overwritten, so it is not
        // left on screen with no reference.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        dialog = DialogUtils.createProtocolDialog(this, commitClickListener, protocolClickListener)
        ScreenUtils.setFullScreen(dialog)
        dialog!!.show()
    }

    /**
     * Stateless, so one shared instance serves every dialog.
     */
    private object ProtocolClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            Navigator.openProtocol()
        }
    }
}
