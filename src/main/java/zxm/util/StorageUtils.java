/*
 * Works out file locations in external storage under a folder named after the package, creating
 * folders as needed, and makes temp files and file-name-safe strings. getImageFile, getAppPath and
 * getExternalPath chain in that order, and each can end in null when storage is not mounted or a
 * folder cannot be created.
 */
package zxm.util;

import android.os.Environment;

import com.common.library.R;

import java.io.File;
import java.io.IOException;

import zxm.app.PickerApplication;

public class StorageUtils {


    /**
     * 创建临时文件
     *
     * @param prefix
     * @param suffix
     * @return
     * @throws IOException
     */
    public static File createTempFile(String prefix, String suffix) throws IOException {
        // Creates an empty file with a unique name in the platform's default temp folder.
        return File.createTempFile(prefix, suffix);
    }

    /**
     * 过滤非法字符
     *
     * @param fileName
     * @return
     */
    public static String sanitizeFileName(String fileName) {
        return fileName.replaceAll("[\\/:*?\"<>| ]", "-");
    }

    /**
     * 获得URL图片下载到本地时的File对象
     *
     * @param url
     * @return
     */
    public static File getImageFile(String url) {
        // The URL, cleaned of those characters, becomes the file name inside the app's image
        // folder.
        return new File(getAppPath("/image/"), sanitizeFileName(url));
    }

    /**
     * 获取自定义APP目录，外部存储中
     *
     * @param path 文件夹目录，已/开头 例如：/image/
     * @return null表示获取失败，例如：/storage/emulated/0/com.example.app/image/
     */
    public static String getAppPath(String path) {
        // Adds the package name in front of the given path, so "/image/" becomes
        // "/<package>/image/" under the storage root.
        path = "/" + PickerApplication.getInstance().getPackageName() + path;
        return getExternalPath(path);
    }

    /**
     * 获取外部存储的自定义目录
     *
     * @param path 自定义目录，已/开头 例如：/com.example.app/image/
     * @return null表示获取失败，例如：/storage/emulated/0/com.example.app/image/
     */
    public static String getExternalPath(String path) {
        // An unmounted card shows a long toast and returns null.
        if (!isSdCardMounted()) {
            ToastUtils.showLong(R.string.report_unavailable_sdcard);
            return null;
        }

        path = Environment.getExternalStorageDirectory().getPath() + path;
        File file = new File(path);
        // An existing path is returned as it is; otherwise the folders are created, and null is
        // returned if that fails.
        if (file.exists()) {
            return path;
        } else if (file.mkdirs()) {
            return path;
        } else {
            return null;
        }
    }

    /**
     * 判断SD卡是否挂载
     *
     * @return true表示已挂载
     */
    public static boolean isSdCardMounted() {
        // Only the mounted state counts; other states, such as read-only, count as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
