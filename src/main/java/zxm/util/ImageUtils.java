package zxm.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.common.library.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import zxm.app.PickerApplication;

public class ImageUtils {

    /**
     * @param context
     * @return requestCode，失败时返回-1
     */
    public static int pickImage(Activity context) {
        // 10000 serves as both the permission request code and the activity request code, so the
        // caller matches it in both result callbacks.
        int requestCode = 10000;
        boolean granted = PermissionUtils.requestPermissions(context, requestCode, PermissionUtils.albumPermissions);
        // -1 means a permission prompt was just shown and the caller must retry after the grant.
        if (!granted)
            return -1;

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        //If this Intent can be fulfilled
        boolean validIntent = intent.resolveActivity(PickerApplication.getInstance().getPackageManager()) != null;
        if (validIntent) {
            context.startActivityForResult(intent, requestCode);
            return requestCode;
        }
        ToastUtils.showLong(R.string.no_album_app_installed);

        return -1;
    }


    /**
     * 获取图片的图片类型，例如image/png
     *
     * @param imageFile
     * @return
     */
    public static String getImageMimeType(File imageFile) {
        //获取图片类型
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; outMimeType is null if the
        // file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getPath(), options);
        return options.outMimeType;
    }


    /**
     * 将raw资源中的图片保存到系统图库，返回它的Uri
     *
     * @param context
     * @param id
     * @return
     */
    public static Uri saveRawResourceToUri(Activity context, int id) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(id);
        // The temp file has no extension; insertImageToMediaStore adds one from the decoded type.
        File picture = StorageUtils.createTempFile("temp", "");
        IoUtils.copyToFile(inputStream, picture);
        Uri uri = insertImageToMediaStore(context, picture);
        picture.delete();
        return uri;
    }


    /**
     * 将图片插入系统图库并通知媒体扫描
     *
     * @param context
     * @param imageFile
     * @return 未获得存储权限时返回null
     * @throws FileNotFoundException
     */
    private static Uri insertImageToMediaStore(Activity context, File imageFile) throws FileNotFoundException {
        // Returns null while a storage permission prompt (request code 10010) is pending. From API
        // 29 on, adding to the media store needs no storage permission.
        boolean grantedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || PermissionUtils.requestPermissions(context, 10010, PermissionUtils.storagePermissions);
        if (!grantedStorage)
            return null;

        //先确保文件名带上扩展名
        File givenFile = imageFile;
        if (imageFile.getName().indexOf(".") < 0) {
            String imageMimeType = getImageMimeType(imageFile);
            String extension = imageMimeType.replace("image/", "");
            File newFile = new File(imageFile.getParent(), imageFile.getName() + "." + extension);
            imageFile.renameTo(newFile);
            imageFile = newFile;
        }

        // insertImage copies the file into the media store and returns a content URI string.
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),
                imageFile.getAbsolutePath(), imageFile.getName(), null));
        // The file gets its given name back, so the caller can delete it.
        if (imageFile != givenFile)
            imageFile.renameTo(givenFile);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return uri;
    }


    /**
     * 保存Bitmap到指定文件
     *
     * @param bitmap            Bitmap
     * @param bitmapNeedRecycle 是否需要回收Bitmap
     * @param file              保存到这个file
     * @return 将Bitmap保存成的File
     * @throws IOException
     */
    public static File saveBitmap(Bitmap bitmap, boolean bitmapNeedRecycle, File file) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        // The bitmap is recycled after compress and cannot be drawn afterwards.
        if (bitmapNeedRecycle)
            bitmap.recycle();
        outputStream.close();

        return file;
    }


    /**
     * 将Drawable转为Bitmap
     *
     * @param drawable 图片
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable returns its own bitmap, not a copy. Adaptive icons (API 26+) are drawn
        // at their intrinsic size. Other drawable types give null.
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }


}
