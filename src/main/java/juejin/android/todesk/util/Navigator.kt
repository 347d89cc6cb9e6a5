/*
 * Starts the app's activities from anywhere, using the top activity as context when there is one
 * and otherwise the application. Both start methods check isRedirected first and return without
 * starting when it is true. Each open helper packs its arguments under fixed extra keys
 * ("DeviceId", "Login_Type", "Cer"), and the target activity must read them under the same names.
 * One helper goes through startActivityForResult with a caller-supplied activity, so the result
 * comes back to that caller.
 */
package juejin.android.todesk.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import juejin.android.todesk.activity.AddDeviceActivity
import juejin.android.todesk.activity.ContactUsActivity
import juejin.android.todesk.activity.DeviceDetailActivity
import juejin.android.todesk.activity.EditDeviceActivity
import juejin.android.todesk.activity.FeedbackActivity
import juejin.android.todesk.activity.ForgetPasswordActivity
import juejin.android.todesk.activity.GesturesGuideActivity
import juejin.android.todesk.activity.GroupManagerActivity
import juejin.android.todesk.activity.LoginActivity
import juejin.android.todesk.activity.MainActivity
import juejin.android.todesk.activity.MoveGroupActivity
import juejin.android.todesk.activity.ProtocolActivity
import juejin.android.todesk.activity.RegisterActivity
import juejin.android.todesk.activity.RemoteActivity
import juejin.android.todesk.activity.SettingActivity
import juejin.android.todesk.activity.ToRegisterActivity
import zxm.activity.BaseActivity
import zxm.app.PickerApplication

object Navigator {

    /**
     * Evaluated on every access, so it follows whichever activity BaseActivity currently reports
     * as the top one.
     */
    val context: Context
        get() {
            val topActivity = BaseActivity.getTopActivity()
            return if (topActivity != null) {
                topActivity
            } else {
                PickerApplication.getInstance()
            }
        }

    fun startActivity(targetActivity: Class<*>, bundle: Bundle? = null) {
        if (isRedirected(targetActivity)) return
        // Read once into a local, so the Activity check and the start use the same object even if
        // the top activity changes in between.
        val context = context
        val intent = Intent(context, targetActivity)
        if (context !is Activity) {
            // Starting an activity from a non-Activity context such as the application requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        context.startActivity(intent)
    }

    /**
     * Takes the caller's activity instead of the shared context, because the result is delivered
     * to the activity that made the call.
     */
    fun startActivityForResult(
            activity: Activity
            , targetActivity: Class<*>
            , bundle: Bundle?
            , requestCode: Int) {
        if (isRedirected(targetActivity)) return
        val intent = Intent(activity, targetActivity)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        activity.startActivityForResult(intent, requestCode)
    }

    private fun isRedirected(targetActivity: Class<*>): Boolean {
        return false
    }

    fun openMainActivity() {
        startActivity(MainActivity::class.java)
    }

    @JvmStatic
    fun openLoginActivity() {
        startActivity(LoginActivity::class.java)
    }

    @JvmStatic
    fun openGesturesGuide() {
        startActivity(GesturesGuideActivity::class.java)
    }

    @JvmStatic
    fun openContactUs() {
        startActivity(ContactUsActivity::class.java)
    }

    @JvmStatic
    fun openSetting() {
        startActivity(SettingActivity::class.java)
    }

    @JvmStatic
    fun openFeedback() {
        startActivity(FeedbackActivity::class.java)
    }

    @JvmStatic
    fun openAddDevice() {
        startActivity(AddDeviceActivity::class.java)
    }

    /**
     * Same screen as the no-argument overload, but passes the device id under "DeviceId".
     */
    @JvmStatic
    fun openAddDevice(controlledDeviceId: String) {
        val bundle = Bundle()
        // "DeviceId" is the key shared by the add, edit, detail and remote screens.
        bundle.putString("DeviceId", controlledDeviceId)
        startActivity(AddDeviceActivity::class.java, bundle)
    }

    @JvmStatic
    fun openGroupManager() {
        startActivity(GroupManagerActivity::class.java)
    }

    @JvmStatic
    fun openEditDevice(controlledDeviceId: String) {
        val bundle = Bundle()
        bundle.putString("DeviceId", controlledDeviceId)
        startActivity(EditDeviceActivity::class.java, bundle)
    }

    @JvmStatic
    fun openDeviceDetail(controlledDeviceId: String) {
        val bundle = Bundle()
        bundle.putString("DeviceId", controlledDeviceId)
        startActivity(DeviceDetailActivity::class.java, bundle)
    }

    @JvmStatic
    fun openMoveGroup(activity: Activity) {
        // The calling activity receives the result with request code 30000 and must compare
        // against that value. No extras are sent.
        startActivityForResult(activity, MoveGroupActivity::class.java, null, 30000)
    }

    @JvmStatic
    fun openRegister(loginType: Boolean) {
        val bundle = Bundle()
        // The boolean goes under "Login_Type", the same key openForgetPassword uses.
        bundle.putBoolean("Login_Type", loginType)
        startActivity(RegisterActivity::class.java, bundle)
    }

    @JvmStatic
    fun openToRegister() {
        startActivity(ToRegisterActivity::class.java)
    }

    @JvmStatic
    fun openProtocol() {
        startActivity(ProtocolActivity::class.java)
    }

    @JvmStatic
    fun openForgetPassword(loginType: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("Login_Type", loginType)
        startActivity(ForgetPasswordActivity::class.java, bundle)
    }

    @JvmStatic
    fun openRemote(cer: String, controlledDeviceId: String) {
        val bundle = Bundle()
        // Sends two extras, "Cer" and "DeviceId", and RemoteActivity needs both.
        bundle.putString("Cer", cer)
        bundle.putString("DeviceId", controlledDeviceId)
        startActivity(RemoteActivity::class.java, bundle)
    }
}
