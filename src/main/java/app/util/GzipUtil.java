/*
 * Gzip-compresses data: gzipCopy pumps any input through a GZIPOutputStream in 1 KB chunks, and
 * gzipFile uses it to return a file's compressed bytes held in memory.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * 将指定的input流压缩并写入指定的output流
     */
    public static void gzipCopy(InputStream input, OutputStream output) throws IOException {
        GZIPOutputStream gzipOutput = new GZIPOutputStream(output);
        int count = 0;
        byte[] buffer = new byte[1024];
        while ((count = input.read(buffer, 0, buffer.length)) != -1) {
            gzipOutput.write(buffer, 0, count);
        }
        // finish writes the gzip trailer; close then also closes the caller's output stream.
        gzipOutput.finish();
        gzipOutput.close();
    }
    /**
     * 根据文件路径  获取压缩的文件  byte字节数组
     */
    public static byte[] gzipFile(String filePath) {
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read
            // afterwards.
            gzipCopy(fis, output);

            byte[] results = output.toByteArray();
            output.flush();
            fis.close();
            output.close();
            return results;
        } catch (Exception e) {
            // Any failure, such as a missing file, results in null.
            e.printStackTrace();
        }
        return null;
    }

}
