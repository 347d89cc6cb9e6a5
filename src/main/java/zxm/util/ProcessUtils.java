/*
 * Decides whether the calling process is the app's main process. It finds the process's pid in the
 * running-process list and compares that entry's name with the package name.
 */
package zxm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    /**
     * 当前进程是否为主进程（进程名等于包名）
     *
     * @param context
     * @return
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null list, or a list with no entry for our pid, gives false.
        if (processes == null) return false;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid)
                return context.getPackageName().equals(process.processName);
        }
        return false;
    }

}
