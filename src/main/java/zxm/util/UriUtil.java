/*
 * Turns a Uri into a file path. A file: URI gives its path directly. A content: URI is queried
 * through the ContentResolver for the media DATA column. Any other scheme, a null Uri, a null
 * cursor, a missing column or an empty result all yield null.
 */
package zxm.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {

    /**
     * Uri对应的文件路径：file:直接取路径，content:查询媒体库的DATA列
     *
     * @param context
     * @param uri
     * @return 无法得到路径时返回null
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            return null;

        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst is
            // false on an empty cursor; the finally block closes the cursor on every path.
            return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
        } finally {
            cursor.close();
        }
    }

}
