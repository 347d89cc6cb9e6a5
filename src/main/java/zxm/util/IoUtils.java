/*
 * Copies an input stream into a file in 4096-byte chunks and closes both streams even when a read
 * or write throws.
 */
package zxm.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * 把输入流写入文件，完成后关闭输入流
     *
     * @param inputStream
     * @param file
     * @throws IOException
     */
    public static void copyToFile(InputStream inputStream, File file) throws IOException {
        // FileOutputStream opens without append, so an existing file is overwritten.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }

}
