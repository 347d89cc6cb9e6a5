/*
 * Holds permission groups and helpers that check, request and judge runtime permissions.
 * requestPermissions prompts only for the permissions not yet granted, and returns true only when
 * none are missing. isGranted reads the grant results from the activity callback and shows a
 * settings dialog when any of them was refused.
 */
package zxm.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Storage write and read, as asked for before saving into the media store.
     */
    public static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Empty groups: requesting them finds nothing denied, so requestPermissions returns true at
     * once.
     */
    public static String[] pendingPermissions = new String[]{

    };
    public static String[] extraPermissions = new String[]{

    };
    /**
     * The API level is checked once, when the class loads.
     */
    public static String[] albumPermissions = new String[]{
            // From API 33 on, images are read under READ_MEDIA_IMAGES.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    public static String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
    };


    /**
     * @param context
     * @param permissions 要判断的权限
     * @return 权限数组中，未经用户授权的权限列表
     */
    public static List<String> findDenied(Activity context, String... permissions) {
        List<String> denied = new ArrayList<>();

        // Keeps the input order, and a permission listed twice is added twice when denied.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                denied.add(p);
        }

        return denied;
    }

    /**
     * @param context     当前activity
     * @param requestCode 自行定义，6.0系统权限申请的requestCode
     * @param permissions 要判断的权限
     * @return true 表示已经拥有这些权限了，不会弹出权限申请弹窗
     * false为立即弹出权限申请弹窗
     */
    public static boolean requestPermissions(Activity context, int requestCode, String... permissions) {
        //取出未取得授权的权限，向用户申请授权
        List<String> denied = findDenied(context, permissions);
        int size = denied.size();
        // false means the system prompt has just been shown for the missing subset, and the answer
        // arrives in the activity's onRequestPermissionsResult with this requestCode.
        if (size > 0) {
            ActivityCompat.requestPermissions(context, denied.toArray(new String[size]), requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param context
     * @param showSetDialog 当有权限被禁用时
     *                      true：显示系统设置窗口
     *                      false：不显示系统设置窗口
     * @param message       当 @param showSetDialog = true时，对话框显示的消息
     * @param grantResults  指的是permissions属性中各权限是否被同意的结果
     * @return true表示同意全部权限，false表示有权限被禁止
     */
    private static boolean handleDenied(Activity context, boolean showSetDialog, String message, int[] grantResults) {
        // Empty results, as when a request is interrupted, count as not granted, and no dialog
        // appears.
        if (grantResults.length == 0)
            return false;

        for (int i = 0; i < grantResults.length; i++) {
            // Stops at the first refusal, so at most one settings dialog is shown.
            if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                //有权限被禁止
                if (showSetDialog)
                    DialogUtils.showPermissionDialog(context, message);
                return false;
            }
        }
        return true;
    }

    /**
     * 判断当前的权限申请结果是否全部通过，有权限被禁止时显示权限设置窗口
     *
     * @param context
     * @param requestMessage 例如String imageMsg=context.getString(R.string.external_storage_msg)
     * @param grantResults
     * @return
     */
    public static boolean isGranted(final Activity context, int requestMessage, int[] grantResults) {
        // Always shows the settings dialog on refusal, using the resource text as the permission
        // name in the dialog message.
        String message = context.getString(requestMessage);

        return handleDenied(context, true, message, grantResults);
    }

}
