/*
 * Turns text firmware files into hex record strings and assembles a FirmwareBean for an update.
 * buildUpdateInfo drives the flow: it reads a line-based file with readCodeFile and a packed hex
 * file with readHexBlocks, converts each list with toIntelHex and stores the records in the bean.
 * The last element of each converted list is a two-digit checksum, which buildUpdateInfo appends
 * to a header string enciphered with the device's stored secret.
 */
package com.dorsario.lock.library.firmware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.library.util.LegacyCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Classic firmware utility class.
 */
public class ClassicFwUtils {

    /**
     * Reads the file through readStream, which removes spaces and line breaks, then cuts the text
     * into 256-character blocks; e.g. 512 characters give two blocks and 300 characters return
     * null. Null also comes back for a missing or non-regular path or a caught read error; the
     * context is not used.
     */
    public static List<String> readHexBlocks(Context context, String filePath) {
        List<String> mCodes = null;
        try {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                String content = readStream(new FileInputStream(file));
                if (content == null || content.length() % 256 != 0) {
                    return null;
                }
                mCodes = new ArrayList<>();
                for (int i = 0; i < content.length() / 256; i++)
                    mCodes.add(content.substring(i * 256, (i + 1) * 256));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCodes;
    }

    /**
     * Returns the non-empty lines of a text file in file order, or null for a missing or
     * non-regular path; both readers are closed in the finally block.
     */
    public static List<String> readCodeFile(Context context, String filePath) {
        FileReader reader = null;
        BufferedReader read = null;
        List<String> mCodes = null;
        try {
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                return null;
            }
            reader = new FileReader(filePath);
            read = new BufferedReader(reader);
            String linetxt;
            mCodes = new ArrayList<>();
            while ((linetxt = read.readLine()) != null) {
                linetxt.replace(" ", "");
                if (!TextUtils.isEmpty(linetxt))
                    mCodes.add(linetxt);
            }
            return mCodes;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (read != null)
                    read.close();
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // on a read error the lines collected so far are returned
        return mCodes;
    }

    /**
     * Sums the string as two-digit hex bytes and keeps the low eight bits, e.g. FF02 gives 0xFF +
     * 0x02 = 0x101, returned as 0x01. An odd last character is ignored by the integer division; a
     * non-hex pair throws NumberFormatException to the caller.
     */
    private static int sumHexBytes(String hexContent) {
        int[] data = new int[hexContent.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = Integer.parseInt(
                    "" + hexContent.substring(i * 2, i * 2 + 2), 16);
        }
        int sumAll = 0;
        for (int i = 0; i < data.length; i++) {
            sumAll = (sumAll + data[i]);

        }
        return sumAll & 0xff;
    }

    /**
     * Returns absolute paths of the regular .txt files directly inside path whose name contains
     * code, CODE, eeprom_ or EEPROM_; null if path is null, missing, or listFiles gives null.
     */
    public static List<String> listCodeFiles(File path) {
        if (path == null || !path.exists()) {
            return null;
        }
        File[] mCodeFiles = path.listFiles();
        if (mCodeFiles == null)
            return null;
        List<String> files = new ArrayList<>();
        String fileName;
        for (File file : mCodeFiles) {
            fileName = file.getPath();
            if (file.isFile() && fileName.endsWith(".txt") && (file.getName().contains("code") || file.getName().contains("CODE") || file.getName().contains("eeprom_") || file.getName().contains("EEPROM_"))) {
                files.add(file.getAbsolutePath());
            }
        }
        return files;
    }

    @SuppressLint("DefaultLocale")
    public static List<String> toIntelHex(List<String> mCodes) {
        if (mCodes == null || mCodes.size() < 1)
            return null;
        String mContent;
        List<String> mHexList = new ArrayList<>();
        int sumAll = 0;
        int len = 0;
        String tmp;
        for (String codeItem : mCodes) {
            if (TextUtils.isEmpty(codeItem)) {
                continue;
            }
            mContent = codeItem.replace(" ", "");
            if ("".equals(mContent)) {
                continue;
            }
            len = mContent.length();
            // sumAll holds the running sum modulo 256 of data bytes only, across all records; byte
            // counts and record checksums are not included.
            sumAll = (sumAll & 0x0ff);
            sumAll = sumAll + sumHexBytes(mContent);
            sumAll = (sumAll & 0x0ff);
            // Byte count is half the hex length padded to four digits: 256 characters give 128,
            // written 0080.
            String aString = Integer.toHexString(len / 2).toUpperCase();
            if (aString.length() < 4) { // byte count
                int k = 4 - aString.length();
                for (int j = 0; j < k; j++) {
                    aString = "0" + aString;
                }
            }
            String mIntelHex = aString + "0000"; // assign count value
            mIntelHex += mContent;// assign code
            int[] data = new int[mIntelHex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = Integer.parseInt(
                        mIntelHex.substring(i * 2, i * 2 + 2), 16);
                data[i] = (data[i] & 0xff);
            }
            int sum = 0;
            for (int i = 0; i < data.length; i++) {
                sum += data[i];
            }
            // The record checksum makes count, 0000 field, data and checksum sum to 0 modulo 256,
            // e.g. bytes 00 02 00 00 12 34 sum to 0x48, so the checksum is 0x100 - 0x48 = 0xB8.
            sum = sum & 0xff;
            String parityS = Integer.toHexString((0x100 - sum) & 0xff)
                    .toUpperCase();
            if (parityS.length() == 1) {
                parityS = "0" + parityS;
            }
            mIntelHex = mIntelHex + parityS;
            mIntelHex = ":" + mIntelHex;
            mHexList.add(mIntelHex);
        }
        // Same two's complement for the trailer; a zero sum yields 00 thanks to the final mask,
        // and toHexString output is padded to two digits.
        tmp = Integer.toHexString((0x100 - (sumAll & 0xff)) & 0xff).toUpperCase();
        if (tmp.length() == 1) {
            tmp = "0" + tmp;
        }
        mHexList.add(tmp);
        return mHexList;
    }

    /**
     * Needs a stored key entry for mac, as the findById result is used directly; a secret that is
     * not six characters after trimming is replaced by a fixed default. The code file's name must
     * split on underscores into at least four parts, even when only the eeprom file exists, since
     * parts 2 and 3 give type and version.
     */
    public static FirmwareBean buildUpdateInfo(String mac,Context mContext, String codePath, String eepromPath) {
        String secret = CommonKeyDao.getInstance(mContext).findById(mac).getSecret();

        if (secret == null || TextUtils.isEmpty(secret) || secret.trim().length() != 6)
            secret = "123456";

        FirmwareBean firmwareBean = null;
        if (TextUtils.isEmpty(codePath) && TextUtils.isEmpty(eepromPath)) {
            return firmwareBean;
        }
        File mCodeFile = null;
        if (codePath != null) {
            mCodeFile = new File(codePath);
        }
        File eepromFile = null;
        if (eepromPath != null) {
            eepromFile = new File(eepromPath);
        }
        // Goes on only if a code path is given and either file exists; an eeprom path alone
        // returns null.
        if (mCodeFile == null || (!mCodeFile.exists() && (eepromFile == null || !eepromFile.exists()))) {
            return firmwareBean;
        }

        firmwareBean = new FirmwareBean();
        List<String> codesFile = null;
        List<String> eepromFiles = null;
        if (codePath != null && mCodeFile.exists()) {
            List<String> tempCodes = readCodeFile(mContext, codePath);
            if (LockManager.isDebugEnabled())
                Log.i("ClassicFwUtils", "tempCodes Size" + tempCodes.size());
            if (tempCodes != null) {
                eepromFiles = toIntelHex(tempCodes);
                firmwareBean.setEppList(eepromFiles);
            }
        }
        if (eepromPath != null && eepromFile.exists()) {
            List<String> tempCodes = readHexBlocks(mContext, eepromPath);
            if (LockManager.isDebugEnabled())
                Log.i("ClassicFwUtils", "tempCodes Size" + tempCodes.size());
            codesFile = toIntelHex(tempCodes);
            firmwareBean.setCodeList(codesFile);
        }
        String[] codeNames = mCodeFile.getName().replace(".txt", "").split("_");
        // Eight-digit timestamp, two digits each of year, month, day and hour in the default time
        // zone, used twice in the header.
        String date = new SimpleDateFormat("yyMMddHH").format(new Date(System.currentTimeMillis()));
        String type = codeNames[2];
        String fcbV = codeNames[3];
        String fcbS = "00";
        String encryptionCode;
        // With an eeprom file the header is 9, secret, 0, type, version, date, 0, eeprom name
        // parts 2 and 3, date, parts 4 and 5, then 7; otherwise zero runs and a closing 8 replace
        // the eeprom fields. It must reach 48 characters, which are split into three parts.
        if (!TextUtils.isEmpty(eepromPath) && eepromFile.exists()) {
            String[] eepromNames = eepromFile.getName().replace(".txt", "").split("_");
            encryptionCode = "9" + secret + "0" + type
                    + fcbV + date + "0" + eepromNames[2] + eepromNames[3] + date
                    + eepromNames[4] + eepromNames[5] + "7";
        } else {
            encryptionCode = "9" + secret + "0" + type
                    + fcbV + date + "000000000" + date
                    + "0000008";
        }
        String codeOne = encryptionCode.substring(0, 16);
        String codeTwo = encryptionCode.substring(16, 32);
        String codeThird = encryptionCode.substring(32, 48);
        // Each 16-character part is enciphered alone with a 16-character key, the secret twice
        // plus its first four characters: abcdef gives abcdefabcdefabcd.
        codeOne = LegacyCipher.encrypt(codeOne, secret + secret + secret.substring(0, 4));
        codeTwo = LegacyCipher.encrypt(codeTwo, secret + secret + secret.substring(0, 4));
        codeThird = LegacyCipher.encrypt(codeThird, secret + secret + secret.substring(0, 4));
        // fcb is the trailer from the eeprom-path list and ay the one from the code-path list, 00
        // when a list is missing or empty; the result joins the three ciphered parts, ay, fcb and
        // twelve zeros.
        String fcb = (codesFile != null && codesFile.size() > 0) ? codesFile.get(codesFile.size() - 1) : fcbS;
        String ay = (eepromFiles != null && eepromFiles.size() > 0) ? eepromFiles.get(eepromFiles.size() - 1) : fcbS;
        String auto = codeOne + codeTwo + codeThird + ay + fcb + "000000000000";
        firmwareBean.setEpCode(auto);
        return firmwareBean;
    }

    @SuppressLint("DefaultLocale")
    public static String readStream(InputStream inputStream) {
        StringBuffer sb = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            sb = new StringBuffer("");
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim().replace(" ", "")
                        .toUpperCase();
                sb.append(line);
            }
            inputStreamReader.close();

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
