/*
 * Resource helpers that read a raw resource into a UTF-8 string, read a dimension in pixels or dp
 * through the application context, and inflate a layout with a parent's parameters without
 * attaching it.
 */
package zxm.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import zxm.app.PickerApplication;

public class ResourceUtils {

    /**
     * 读取raw资源的全部文本（UTF-8）
     *
     * @param context
     * @param rawId
     * @return
     * @throws IOException
     */
    public static String readRawResource(Context context, int rawId) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(rawId);
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // The whole resource is buffered in memory before it is decoded, so a multi-byte
            // character split across two 4096-byte reads still decodes correctly.
            return outputStream.toString("UTF-8");
        } finally {
            // Closed in finally, so the stream is released even if a read or the decode throws.
            inputStream.close();
        }
    }

    /**
     * 尺寸资源的值，单位dp
     *
     * @param dimenId
     * @return
     */
    public static float getDimensionDp(int dimenId) {
        Context context = PickerApplication.getInstance();
        // Divides pixels by the current density, so 48 px at density 3.0 gives 16.
        return context.getResources().getDimension(dimenId) / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 尺寸资源的值，单位像素
     *
     * @param dimenId
     * @return
     */
    public static float getDimensionPx(int dimenId) {
        // getDimension scales the resource to pixels and does not round, so the result can have a
        // fraction.
        return PickerApplication.getInstance().getResources().getDimension(dimenId);
    }

    /**
     * 加载布局，不添加到parent中
     *
     * @param layoutId
     * @param parent   提供布局参数
     * @return
     */
    public static View inflateLayout(int layoutId, ViewGroup parent) {
        // parent must be non-null because its context is read here. With attachToRoot false, the
        // inflated view itself is returned rather than the parent.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

}
