/*
 * Compresses and extracts files with java.util.zip: gzip helpers for a single file or a byte
 * array, a single-entry ZIP wrapper, and recursive ZIP archiving of a file or directory tree with
 * matching extraction. The String and File overloads of zip and unzip open streams and delegate to
 * the stream-level zip(ZipOutputStream, ...) and unzip(ZipInputStream, ...). When a non-blank
 * password is given, each file entry is stored as an 8-byte salt followed by password-based
 * ciphertext. Extraction must use the same password, algorithm and iteration count to recover it.
 * Extraction resolves each entry name through entryFile, which refuses paths that land outside the
 * destination directory.
 */
package com.alibaba.doraemon.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class ZipUtil {

    /**
     * Streams the file at strPath through gzip into dstPath, 1024 bytes at a time, with a buffer
     * borrowed from ByteArrayPool; the finally block returns the buffer and closes the streams
     * even when reading fails.
     */
    public static void compress(String strPath, String dstPath) throws IOException {
        FileInputStream fis = new FileInputStream(strPath);
        FileOutputStream fos = new FileOutputStream(dstPath);
        GZIPOutputStream gzos = new GZIPOutputStream(fos);
        int count;
        byte[] buffer = null;
        try {
            buffer = ByteArrayPool.getBuf(1024);
            while ((count = fis.read(buffer, 0, 1024)) != -1) {
                gzos.write(buffer, 0, count);
            }
        } finally {
            ByteArrayPool.returnBuf(buffer);
            gzos.flush();
            // Closing the gzip stream writes its trailer; without it the output would not be a
            // complete gzip file.
            gzos.close();
            fis.close();
            fos.flush();
            fos.close();
        }
    }

    /**
     * Extracts with a null password, so entries are copied exactly as stored.
     */
    public static void unzip(String zipStrPath, String dstStrPath) throws Exception {
        ZipInputStream zipIn;
        zipIn = new ZipInputStream(new FileInputStream(zipStrPath));
        unzip(zipIn, dstStrPath, null);
    }

    /**
     * Gzips the whole array in memory; on IOException the input array itself is returned, so the
     * return value alone does not show whether compression happened.
     */
    public static byte[] zip(byte[] bytes) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gout = new GZIPOutputStream(baos);
            gout.write(bytes);
            // close must come before toByteArray because it writes the remaining deflated data and
            // the gzip trailer.
            gout.close();
            byte[] cipher = baos.toByteArray();
            return cipher;
        } catch (IOException e) {
            return bytes;
        }
    }

    /**
     * Writes a ZIP archive, not plain gzip, holding one entry named after the file, into a sibling
     * path with ".gz" appended, e.g. /data/log.txt becomes /data/log.txt.gz. On any exception, or
     * when the target cannot be newly created, the original file is returned.
     */
    public static File zipFile(File file) {
        byte[] buffer = null;
        try {
            File zipFile = new File(file.getAbsolutePath() + ".gz");
            if (zipFile.exists()) {
                // deleteOnExit only schedules removal for when the JVM ends, so an existing target
                // still makes createNewFile return false and the original file is returned.
                zipFile.deleteOnExit();
            }
            if (zipFile.createNewFile()) {
                FileOutputStream fosGz = new FileOutputStream(zipFile);
                ZipOutputStream zgos = new ZipOutputStream(new BufferedOutputStream(fosGz));
                buffer = ByteArrayPool.getBuf(2048);
                FileInputStream fis;
                BufferedInputStream fbis;
                int readSize;
                fis = new FileInputStream(file);
                fbis = new BufferedInputStream(fis, 2048);
                ZipEntry ze = new ZipEntry(file.getName());
                zgos.putNextEntry(ze);
                while ((readSize = fbis.read(buffer, 0, 2048)) != -1) {
                    zgos.write(buffer, 0, readSize);
                }

                fbis.close();
                zgos.close();
                fosGz.close();
                return zipFile;
            } else {
                return file;
            }
        } catch (Exception e) {
            return file;
        } finally {
            // Runs on every path, including the early returns, so the pooled buffer is handed
            // back; buffer is still null here when no file was created.
            ByteArrayPool.returnBuf(buffer);
        }
    }

    public static void unzip(String zipStrPath, String dstStrPath, String passwordStr) throws Exception {
        ZipInputStream zipIn;
        zipIn = new ZipInputStream(new FileInputStream(zipStrPath));
        unzip(zipIn, dstStrPath, passwordStr);
    }

    public static void unzip(File zipFile, String dstStrPath, String passwordStr) throws Exception {
        ZipInputStream zipIn;
        zipIn = new ZipInputStream(new FileInputStream(zipFile));
        unzip(zipIn, dstStrPath, passwordStr);

    }

    /**
     * Wraps the path in a File and delegates.
     */
    public static void zip(String dstStrPath, String srcStrFileOrDir, String passwordStr) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        File file = new File(srcStrFileOrDir);
        zip(dstStrPath, file, passwordStr);
    }

    /**
     * Reads entries in stream order until getNextEntry returns null, recreating directories and
     * files under dstStrPath. A null or blank password copies bytes as stored; otherwise each file
     * entry is decrypted. IOExceptions and all other exceptions, including cipher failures from a
     * wrong password, are rethrown as plain Exceptions with one of two fixed messages and without
     * the original cause.
     */
    public static void unzip(ZipInputStream zipIn, String dstStrPath, String passwordStr) throws Exception {
        FileOutputStream out = null;

        try {

            while (true) {
                ZipEntry entry = zipIn.getNextEntry();
                if (entry == null) {
                    break;
                }
                if (entry.isDirectory()) {

                    String name = entry.getName();
                    // Drops the trailing slash of a directory entry; the root entry "/" written by
                    // zip becomes the empty name, which entryFile resolves to the destination
                    // itself.
                    name = name.substring(0, name.length() - 1);
                    File dir = entryFile(dstStrPath, name);
                    // mkdir creates only the last level; parents missing for file entries are
                    // created by mkdirs below.
                    dir.mkdir();
                    continue;
                }

                File file = entryFile(dstStrPath, entry.getName());
                // Parents are created here because a file entry can arrive before, or without, its
                // directory entry.
                file.getParentFile().mkdirs();
                file.createNewFile();
                out = new FileOutputStream(file);

                if (passwordStr == null || passwordStr.trim().equals("")) {
                    int c;
                    while ((c = zipIn.read()) != -1) {
                        out.write(c);
                    }
                    out.close();
                } else {
                    PBEKeySpec pbeKeySpec = new PBEKeySpec(passwordStr.toCharArray());

                    SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
                    SecretKey key = factory.generateSecret(pbeKeySpec);

                    // The first 8 bytes of each encrypted entry hold the salt
                    byte[] salt = new byte[8];
                    // Decryption needs the same salt and iteration count that encryption used.
                    zipIn.read(salt);

                    int iterationCount = 100;

                    PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, iterationCount);

                    Cipher cipher = javax.crypto.Cipher.getInstance(ALGORITHM);
                    cipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);
                    byte[] data = new byte[64];
                    int count;
                    // Reads 64 bytes at a time; update may hold back a partial block and return
                    // null, and doFinal releases the last block and strips padding, which fails
                    // when the password is wrong.
                    while ((count = zipIn.read(data)) != -1) {
                        byte[] ret = cipher.update(data, 0, count);
                        if (ret != null) {
                            out.write(ret);
                        }
                    }
                    byte[] ret = cipher.doFinal();
                    if (ret != null) {
                        out.write(ret);
                    }
                    out.flush();
                    out.close();
                }

            }

            zipIn.close();
        } catch (IOException e) {
            throw new Exception("解压读取文件失败");
        } catch (Exception e) {
            throw new Exception("解压文件密码不正确");
        } finally {
            // Also runs when an exception is thrown midway, when out may still hold the file being
            // written.
            zipIn.close();
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    public static void zip(String dstStrPath, String srcStrFileOrDir) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        File file = new File(srcStrFileOrDir);
        zip(dstStrPath, file, null);
    }

    /**
     * Starts recursion with an empty base, so the top-level file or directory determines the entry
     * names.
     */
    public static void zip(String dstStrPath, File srcFileOrDir, String passwordStr) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dstStrPath));

        zip(out, srcFileOrDir, "", passwordStr);

        out.close();
    }

    /**
     * Adds f under the entry name base, recursing into directories and building child names from
     * the parent's base with "/" separators. For example, zipping directory "docs" with base ""
     * writes a "/" entry, then file "a.txt" as "a.txt" and subdirectory "img" as "img/" with its
     * files as "img/x.png".
     */
    public static void zip(ZipOutputStream out, File f, String base, String passwordStr) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] salt;
        if (f.isDirectory()) {
            File[] fl = f.listFiles();
            out.putNextEntry(new ZipEntry(base + "/"));
            // An empty base stays empty so children of the root are stored without a leading
            // slash.
            base = base.length() == 0 ? "" : base + "/";
            for (int i = 0; i < fl.length; i++) {
                zip(out, fl[i], base + fl[i].getName(), passwordStr);
            }

        } else {
            // Only a top-level call on a plain file has an empty base, and then the file's own
            // name becomes the entry name.
            out.putNextEntry(new ZipEntry(base.length() == 0 ? f.getName() : base));
            FileInputStream in = new FileInputStream(f);
            if (passwordStr == null || passwordStr.trim().equals("")) {
                int c;
                while ((c = in.read()) != -1) {
                    out.write(c);
                }
                in.close();
            } else {

                PBEKeySpec pbeKeySpec = new PBEKeySpec(passwordStr.toCharArray());

                SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
                SecretKey key = factory.generateSecret(pbeKeySpec);

                // A new salt is drawn for each file entry, so the same file encrypts differently
                // each time.
                salt = new byte[8];
                Random random = new Random();
                random.nextBytes(salt);

                int iterationCount = 100;

                PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, iterationCount);

                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);

                // The salt is stored in front of the encrypted data
                out.write(salt);

                byte[] data = new byte[64];
                int count;
                while ((count = in.read(data)) != -1) {
                    byte[] ret = cipher.update(data, 0, count);
                    if (ret != null) {
                        out.write(ret);
                    }
                }
                // doFinal pads and emits the final block; without it the ciphertext would be cut
                // short and decryption would fail.
                byte[] ret = cipher.doFinal();
                if (ret != null) {
                    out.write(ret);
                }
                in.close();
                out.flush();
            }
        }
    }

    /**
     * Builds the destination path for an entry and compares canonical paths, throwing IOException
     * unless the result is the destination directory or inside it. With dstStrPath "/out",
     * "a/b.txt" passes as "/out/a/b.txt", while "../etc/x" resolves to "/etc/x" and is rejected.
     */
    private static File entryFile(String dstStrPath, String name) throws IOException {
        File base = new File(dstStrPath + File.separator);
        File file = new File(dstStrPath + File.separator + name);
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling such as "/output" from passing the prefix check
        // for "/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return file;
    }

    /**
     * Used for both key derivation and the cipher, so entries written by zip can only be read by
     * unzip with this same algorithm.
     */
    private static final String ALGORITHM = "PBEWithMD5AndDES";
}
