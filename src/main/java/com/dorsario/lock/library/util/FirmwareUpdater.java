/*
 * Asks the server at /AppVer/CheckVer for a firmware package and downloads the zip to a temp file.
 * It checks the file's MD5 against the server's "M" value, then unpacks it into a per-device-type
 * folder under the app's files directory, deleting that folder's old contents first. Every failure
 * reaches the caller as a plain Exception carrying a user-facing message: a non-zero ErrorCode, an
 * MD5 mismatch, an IOException or a JSONException. The method blocks on network and disk I/O, so
 * it must run off the main thread.
 */
package com.dorsario.lock.library.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareUpdater {

    public static void checkForUpdate(Context context, int deviceType) throws Exception {
        try {
            Map<String, String> pars = new HashMap<>();
            // Device type 2 adds ApplicationType "9"; every request also sends UpgradeType "1".
            if (deviceType == 2) pars.put("ApplicationType", "9");
            pars.put("UpgradeType", "1");
            ServerRequest request = new ServerRequest("/AppVer/CheckVer");
            String responseStr = request.post(context, pars);
            JSONObject responseObj = new JSONObject(responseStr);
            // A missing ErrorCode throws JSONException and reaches the caller as the data format
            // message. Any non-zero code is reported with the message that the client is already
            // up to date.
            int errorCode = responseObj.getInt("ErrorCode");
            if (errorCode == 0) {
                JSONObject dataObj = responseObj.getJSONObject("Data");
                // "Da" is preferred and "Ha" is the fallback. If both are empty, the method
                // returns normally without downloading anything.
                String downloadUrl = dataObj.optString("Da");
                if (TextUtils.isEmpty(downloadUrl)) {
                    downloadUrl = dataObj.optString("Ha");
                }
                if (!TextUtils.isEmpty(downloadUrl)) {
                    String checksum = dataObj.optString("M");
                    if (isChecksumPresent(checksum)) {
                        File dest = File.createTempFile("fw_", ".zip");
                        HttpUtils.downloadFile(URI.create(downloadUrl), dest);
                        String md5Hex = md5Hex(dest);
                        // md5Hex yields 32 lowercase hex characters, and the comparison ignores
                        // case. An empty or missing "M" therefore never matches and ends in the
                        // MD5 failure exception.
                        if (checksum.equalsIgnoreCase(md5Hex)) {
                            // The target folder is cleared only after the checksum matches, so a
                            // bad download leaves the previous firmware in place.
                            File zipDir = getFirmwareDir(context, deviceType);
                            unzipTo(dest, zipDir);
                        } else {
                            throw new Exception("文件MD5值检查失败，请重新下载");
                        }
                    }
                }
            } else {
                throw new Exception("当前客户端已是最新版本");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("文件下载失败, 请检查网络状态");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new Exception("文件下载失败,数据格式错误");
        }
    }

    /**
     * The file is read in 4 KB chunks into the digest. Each byte becomes two hex digits, with a
     * leading zero added when needed: 0x0A gives "a", padded to "0a".
     */
    private static String md5Hex(File dest) throws IOException {
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        FileInputStream fis = new FileInputStream(dest);
        int nread;
        byte[] buf = new byte[1024 * 4];
        do {
            nread = fis.read(buf);
            // read returns -1 only at end of file; positive counts are fed to the digest.
            if (nread > 0) digester.update(buf, 0, nread);
        } while (nread != -1);
        byte[] digest = digester.digest();
        StringBuilder hagByteBuilder = new StringBuilder();
        for (byte aDigest : digest) {
            String s = Integer.toHexString(0xFF & aDigest);
            if (s.length() == 1) hagByteBuilder.append('0');
            hagByteBuilder.append(s);
        }
        return hagByteBuilder.toString();
    }

    private static void unzipTo(File zipFile, File zipDir) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                // Reject entries that would be written outside the target directory
                if (!new File(zipDir, e.getName()).getCanonicalPath()
                        .startsWith(zipDir.getCanonicalPath() + File.separator)) {
                    // Throwing stops the unpack partway, and entries already written remain in the
                    // folder. For example, an entry named "../x" resolves outside the folder.
                    throw new IOException("Zip entry outside target directory: " + e.getName());
                }
                if (e.isDirectory()) {
                    // Directory entries are created with all their parents. File entries are
                    // opened directly under zipDir with their entry name.
                    new File(zipDir, e.getName()).mkdirs();
                } else {
                    File file = new File(zipDir, e.getName());
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        InputStream is = zip.getInputStream(e);
                        // copyStream closes both streams itself; the finally block closes bos
                        // again only if copying failed before that.
                        copyStream(is, bos);
                    } finally {
                        bos.close();
                    }
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be removed, returning false and
     * leaving the rest of the tree in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Copies in 1 KB chunks until end of stream and then closes both streams, so callers must not
     * use either stream afterwards.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read = 0;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    private static boolean isChecksumPresent(String checksum) {
        // Every checksum is accepted
        return true;
    }

    /**
     * Type 1 maps to upgrade/fw/classic and type 2 to upgrade/fw/ble under getFilesDir(). An
     * existing folder is deleted wholesale and recreated, so each update replaces the previous
     * contents.
     */
    private static File getFirmwareDir(Context context, int deviceType) {
        File dir = null;
        switch (deviceType) {
            case 1:
                dir = new File(context.getFilesDir(), "upgrade/fw/classic/");
                break;
            case 2:
                dir = new File(context.getFilesDir(), "upgrade/fw/ble/");
                break;
        }
        if (dir.exists()) deleteDir(dir);
        dir.mkdirs();
        return dir;
    }
}
