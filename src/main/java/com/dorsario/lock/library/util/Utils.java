/*
 * Builds and re-encrypts unlock codes for Bluetooth locks, derives numeric check and offline
 * authorization codes, frames payloads with a CRC16, and classifies devices by MAC address or
 * Bluetooth name. The 64-character code paths split text into four 16-character blocks and run
 * each block through LegacyCipher with a key that is fetched once from native code and kept in
 * remoteKeyCache. The AES and TOTP helpers also get their key material from native methods, so
 * they need the library loaded by the static initializer. Pairing records come from CommonKeyDao,
 * looked up by MAC, key id or auth code. generateKeyPair is the only method here that writes back,
 * by storing a raised local authorization count.
 */
package com.dorsario.lock.library.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorsario.lock.bluetooth.DoorLayoutIds;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.StringRes;
import com.dorsario.lock.crypto.Crc;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.library.domain.CipherKeyInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * 工具类方法
 */
public class Utils {

    // 本地缓存的远程key
    private static String remoteKeyCache;

    //加载项目需要用到的C++方法
    static {
        // Without the native library only the native secrets below are missing: their callers
        // stop with UnsatisfiedLinkError, and the rest of this class still works.
        try {
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            Log.w("Utils", "native-lib not loaded: " + e.getMessage());
        }
    }


    /**
     * Builds a 64-character unlock code. It joins the MAC without colons, the record's UUID and
     * secret, a six-character MAC index, the organisation id and a yyMMddHHmm timestamp, pads the
     * result with zeros to 64, and encrypts it as four 16-character blocks with the cached remote
     * key. The caller must have a stored record for macAddr, because every getter below is called
     * on findById's result without a null check.
     */
    public static String buildUnlockCode(Context context, String macAddr) {

        PairLockResponse cipherInfo = CommonKeyDao.getInstance(context).findById(macAddr);

        //保存机构id。
        String orgId = String.valueOf(cipherInfo.getLockCategoryValue());
        String macId;
        // An index that is not exactly six characters becomes six zeros, so this field always has
        // a fixed width and the later fields keep their offsets.
        if (TextUtils.isEmpty(cipherInfo.getMacAddressIndex()) || cipherInfo.getMacAddressIndex().length() != 6) {
            macId = "000000";
        } else {
            macId = cipherInfo.getMacAddressIndex();
        }

        //去掉秘钥MAC地址的":"号保存。
        String deviceAddress = macAddr.replace(":", "");

        //获取当前时间。
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
        long now = System.currentTimeMillis();
        // Ten digits from year down to minute, formatted in the device's default time zone.
        String time = sdf.format(new Date(now));

        //机构id为空时取0，只有一位时左补零。
        if (TextUtils.isEmpty(orgId)) {
            orgId = "0";
        }
        // A single digit such as 7 becomes 07. Longer ids are kept as they are, so the total
        // length of the code text can vary.
        if (orgId.length() == 1) {
            orgId = "0" + orgId;
        }

        //开门码构成：MAC+UUID+secret+macIndex+orgId+date，不足64位补零。
        String url = deviceAddress + cipherInfo.getUUID() + cipherInfo.getSecret() + macId + orgId + time;
        // The length is read once, before the loop, because url grows inside it. If the loop
        // condition read url.length() directly, a 60-character string would stop at 62 instead of
        // 64. Text longer than 64 gets no padding, and the fixed substrings below leave out
        // everything past 64.
        int lendth = url.length();
        for (int i = 0; i < 64 - lendth; i++) {
            url += "0";
        }

        //分四段进行加密。
        String item1 = url.substring(0, 16);
        String item2 = url.substring(16, 32);
        String item3 = url.substring(32, 48);
        String item4 = url.substring(48, 64);
        // Each block is encrypted on its own with the same key. loadRemoteKey reaches native code
        // only while its cache is still empty.
        item1 = LegacyCipher.encryptBlock(item1, loadRemoteKey());
        item2 = LegacyCipher.encryptBlock(item2, loadRemoteKey());
        item3 = LegacyCipher.encryptBlock(item3, loadRemoteKey());
        item4 = LegacyCipher.encryptBlock(item4, loadRemoteKey());

        return item1 + item2 + item3 + item4;
    }

    /**
     * 根据本地授权次数、秘钥和芯片id计算校验码
     */
    public static String computeCheckDigits(Context context, String authCode) {

        // Derives a six-digit check value from the stored record for authCode, using the secret's
        // decimal digits, the local auth count raised by one, and the chip id bytes. The result is
        // null when there is no record or when the chip id or auth id is missing.
        PairLockResponse bkey = CommonKeyDao.getInstance(context).findById(authCode);
        if (bkey == null) {
            return null;
        }

        String tmpKey = bkey.getSecret();
        int authTimes = bkey.getLocalAuthCount();
        // The count is raised to a minimum of 3 and then incremented, so counts 0 through 3 all
        // give 4, and a count of 12 gives 13.
        if (authTimes < 3) {
            authTimes = 3;
        } else {
            authTimes = bkey.getLocalAuthCount();
        }
        authTimes++;

        String chipIdStr = bkey.getChipId();
        String authIdStr = bkey.getAuthId();

        if (chipIdStr == null || authIdStr == null) {
            return null;
        }

        chipIdStr = chipIdStr.toLowerCase();
        authIdStr = authIdStr.toLowerCase();
        // pass holds one slot per secret character plus four more. The incremented count is placed
        // right-aligned so that it ends at index secretLength+2, and the last slot receives the
        // checksum. Every secret character must be a decimal digit, otherwise parseShort throws.
        int[] pass = new int[tmpKey.length() + 4];

        for (int i = 0; i < pass.length; i++) {
            if (i < tmpKey.length()) {
                pass[i] = Short.parseShort("" + tmpKey.charAt(i));
            } else {
                pass[i] = 0;
            }
        }
        // With a six-digit secret, a count of 13 sets pass[7]=1 and pass[8]=3, while a count of
        // 105 sets pass[6..8] to 1, 0 and 5.
        if (authTimes < 10) {
            pass[tmpKey.length() + 2] = authTimes;
        } else if (authTimes < 100) {
            pass[tmpKey.length() + 2 - 1] = authTimes / 10;
            pass[tmpKey.length() + 2] = authTimes % 10;
        } else {
            pass[tmpKey.length() + 2 - 2] = authTimes / 100;
            pass[tmpKey.length() + 2 - 1] = (authTimes % 100) / 10;
            pass[tmpKey.length() + 2] = authTimes % 10;
        }

        // Each pair of hex characters becomes one byte value from 0 to 255, and an odd trailing
        // character is ignored. The mixing loop below indexes this array by secret position, so
        // the chip id needs at least two hex characters for every secret digit.
        int[] privateKey = new int[chipIdStr.length() / 2];
        for (int i = 0; i < privateKey.length; i++) {
            String tempHex = "" + chipIdStr.substring(i * 2, i * 2 + 2);
            privateKey[i] = Integer.parseInt(tempHex, 16);
        }

        int[] authKey = new int[authIdStr.length() / 2];
        for (int i = 0; i < authKey.length; i++) {
            String tempHex = "" + authIdStr.substring(i * 2, i * 2 + 2);
            authKey[i] = Integer.parseInt(tempHex, 16);
        }

        // Each secret digit is added to the chip byte at the same position and reduced mod 9, so
        // each mixed digit is 0 to 8. For example, digit 5 with byte 0x1A (26) gives 31 % 9 = 4.
        for (int i = 0; i < tmpKey.length(); i++) {
            pass[i] = (pass[i] + privateKey[i]) & 0xff;
            pass[i] = pass[i] % 9;
        }

        //xor
        pass[pass.length - 1] = 0;
        // The last slot becomes the XOR of every earlier slot, including the count digits and the
        // zero padding, and is then reduced mod 9. For example, slots 4 and 2 with all others zero
        // give 6.
        for (int i = 0; i < pass.length - 1; i++) {
            pass[pass.length - 1] ^= pass[i];
        }
        pass[pass.length - 1] = pass[pass.length - 1] % 9;

        String valcode = null;
        // Only the first six slots go into the text, each followed by three spaces. When the
        // secret has six or more digits, the count digits and the checksum therefore never appear
        // in the output.
        for (int i = 0; i < 6; i++) {
            if (valcode == null) {
                valcode = pass[i] + "   ";
            } else {
                valcode += pass[i] + "   ";
            }
        }

        return valcode;
    }

    /**
     * Reads an asset line by line into a set of trimmed, non-empty lines, so duplicates collapse
     * and order is lost. The reader is closed in finally even when reading throws, and the
     * IOException still reaches the caller. Decoding uses the platform default charset.
     */
    public static HashSet<String> readAssetLines(Context context, String assetName) throws IOException {
        HashSet<String> set = new HashSet<>();
        BufferedReader br = null;
        try {
            InputStream in = context.getAssets().open(assetName);
            br = new BufferedReader(new InputStreamReader(in));
            String lineStr;
            while ((lineStr = br.readLine()) != null) {
                lineStr = lineStr.trim();
                if (lineStr.length() > 0) {
                    set.add(lineStr);
                }
            }
        } finally {
            if (br != null) {
                br.close();
            }
        }
        return set;
    }

    /**
     * Lines from ble_device_name.txt, read on first use and then kept for the life of the process.
     * The field stays null if that read throws.
     */
    private static HashSet<String> bleDeviceNames = null;

    /**
     * Removes the colons from the MAC and looks up its first six characters in the asset list, so
     * AA:BB:CC:DD:EE:FF is looked up as AABBCC. The comparison is case-sensitive, and a value with
     * fewer than six characters after removing colons throws from substring.
     */
    public static boolean isKnownBleName(Context context, String bleMac) {
        if (TextUtils.isEmpty(bleMac)) {
            return false;
        }
        if (bleDeviceNames == null) {
            try {
                bleDeviceNames = readAssetLines(context, "ble_device_name.txt");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String formatStr = bleMac.replace(":","");
        String cmpStr = formatStr.substring(0,6);
        return bleDeviceNames.contains(cmpStr);
    }

    /**
     * Each prefix is compared as case-sensitive text. Because || stops at the first true operand,
     * the asset list is consulted only when no fixed prefix matches, and context is used only for
     * that lookup.
     */
    public static boolean isKnownMacPrefix(Context context, String macAddess) {
        if (TextUtils.isEmpty(macAddess)) {
            return false;
        }
        boolean result =
                macAddess.startsWith("8C:DE:52:") ||
                macAddess.startsWith("80:") ||
                macAddess.startsWith("7C:") ||
                macAddess.startsWith("00:0C:BF") ||
                macAddess.startsWith("34:81:F4") ||
                macAddess.startsWith("BC:14:EF") ||
                macAddess.startsWith("A4:34") ||
                isKnownBleName(context, macAddess);

        return result;
    }

    /**
     * Gives a 64-character code a device type. It decrypts the four blocks, keeps plain characters
     * 0 to 36 and 44 to 56, drops 36 to 44, appends the type and fourteen zeros, and encrypts the
     * four blocks again with the same key. Input that is empty, contains a space or is not exactly
     * 64 characters throws RuntimeException.
     */
    public static String decryptCode(String saltCode, int deviceType) {
        //解码字符串不能为空，不能包含空格并且长度要等于64
        String encryptValue;
        if (TextUtils.isEmpty(saltCode) || saltCode.contains(" ") || saltCode.length() != 64) {
            throw new RuntimeException("解密的字符串不能为空，不能包含空格并且长度要等于64 ： " + saltCode);
        } else {
            encryptValue = saltCode;
        }

        //解密.
        String item1 = encryptValue.substring(0, 16);
        String item2 = encryptValue.substring(16, 32);
        String item3 = encryptValue.substring(32, 48);
        String item4 = encryptValue.substring(48, 64);
        item1 = LegacyCipher.decryptBlock(item1, loadRemoteKey());
        item2 = LegacyCipher.decryptBlock(item2, loadRemoteKey());
        item3 = LegacyCipher.decryptBlock(item3, loadRemoteKey());
        item4 = LegacyCipher.decryptBlock(item4, loadRemoteKey());
        String bstr = item1 + item2 + item3 + item4;

        // These slices need the joined plain text to be at least 56 characters long, and they give
        // 48 characters: 36 from the start plus 12 from offset 44.
        String itemx = bstr.substring(0, 12) + bstr.substring(12, 36) + bstr.substring(44, 50) + bstr.substring(50, 56);
        // The type is written as at least two uppercase hex digits, so type 10 gives 0A and the
        // string is 64 characters. A type above 255 gives more digits, and the characters past 64
        // are then left out of the encrypted blocks.
        bstr = itemx + String.format("%02X", deviceType) + "00000000000000";

        //再重新加密
        String item_1 = bstr.substring(0, 16);
        String item_2 = bstr.substring(16, 32);
        String item_3 = bstr.substring(32, 48);
        String item_4 = bstr.substring(48, 64);

        item_1 = LegacyCipher.encryptBlock(item_1, loadRemoteKey());
        item_2 = LegacyCipher.encryptBlock(item_2, loadRemoteKey());
        item_3 = LegacyCipher.encryptBlock(item_3, loadRemoteKey());
        item_4 = LegacyCipher.encryptBlock(item_4, loadRemoteKey());
        return item_1 + item_2 + item_3 + item_4;
    }

    /**
     * 使用native提供的AES密钥加密
     *
     * @param src 待加密字符串
     */
    public static String encryptHexString(String src) {
        // Decodes the native hex string into AES key bytes and returns AesCipher's Base64 text.
        // decryptHexString uses the same key to reverse it, and both log the result only while
        // LockManager's debug flag is on.
        String res = AesCipher.encryptToBase64(src, HexUtils.hexStringToBytes(getAESHexString()));
        if (LockManager.isDebugEnabled()) {
            Log.d("TOTP", "encryptHexString:" + res);
        }
        return res;
    }

    /**
     * 使用native提供的AES密钥解密
     *
     * @param src 待解密字符串
     */
    public static String decryptHexString(String src) {
        String res = AesCipher.decryptBase64(src, HexUtils.hexStringToBytes(getAESHexString()));
        if (LockManager.isDebugEnabled()) {
            Log.d("TOTP", "decryptHexString:" + res);
        }
        return res;
    }

    private native static String getAESHexString();

    /**
     * 缓存远程key
     */
    private static String loadRemoteKey() {
        // Native code is called only while the cache is null or empty. After that, every block
        // encryption and decryption in this class reuses the same key string.
        if(TextUtils.isEmpty(remoteKeyCache)){
            remoteKeyCache = getBlueRemoteKey("");
        }
        return remoteKeyCache;
    }

    /**
     * Native 获取蓝牙远程RemoteKey
     */
    private native static String getBlueRemoteKey(String context);

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two lowercase hex characters, high nibble first. The 0xf0 mask and the
     * unsigned shift keep negative bytes in the range 0 to 15, so (byte)0xA5 gives a5. A null
     * array throws.
     */
    public static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(hexDigits[(b[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[b[i] & 0xf]);
        }
        return sb.toString();
    }

    // 获取机身MAC的后四位，长度为16时取前4位和后4位
    public static String getDeviceSuffix(String deviceMac){
        // A 16-character input gives its first four characters plus its last four. Any other input
        // has its colons removed and gives its last four characters, so AA:BB:CC:DD:EE:FF gives
        // EEFF. Input that is empty after removing colons gives TSL_, a non-empty value shorter
        // than four characters throws from substring, and null throws at the length check.
        String deviceNumber = null;
        if (deviceMac.length() == 16) {
            deviceNumber = deviceMac.substring(0, 4) + deviceMac.substring(deviceMac.length() - 4);
        } else {
            String macFormat = deviceMac.replace(":", "");
            if (!TextUtils.isEmpty(macFormat)) {
                deviceNumber = macFormat.substring(macFormat.length() - 4);
            } else {
                deviceNumber = "TSL_";
            }
        }
        return deviceNumber;
    }

    /**
     * 设备为002版本的系列
     * @param bleName 这里其实是传入ble名
     */
    public static boolean isCode002Device(String bleName) {

        if (TextUtils.isEmpty(bleName)) {
            return false;
        }
        // The prefix check is case-sensitive, and null or empty names return false.
        return bleName.startsWith("002");
    }

    /**
     * 判断设备名是否包含TSLc。
     * @param bleName 这里其实是传入ble名
     */
    public static boolean isTslcDevice(String bleName) {
        if (TextUtils.isEmpty(bleName)) {
            return false;
        }
        // The check is case-sensitive, so a name containing tslc does not match.
        return bleName.contains("TSLc");
    }

    /**
     * A name counts as standard only when it has no V marker and does not contain TSLc. Null and
     * empty names count as standard, because both checks return false for them.
     */
    public static boolean isStandardDevice(String bleName) {
        boolean vres = hasVersionMarker(bleName);
        if (vres) {
            return false;
        }
        return !isTslcDevice(bleName);
    }
    /**
     * Needs at least three characters with an uppercase V in the second position, so 1V23 matches
     * while 1V and 1v23 do not.
     */
    public static boolean hasVersionMarker(String bleName) {
        return (bleName != null) && (bleName.length() > 2) && (bleName.charAt(1) == 'V');
    }

    /**
     * 生成设备名：类型标识（2位）+ 机构id（4位，无效时为####）+ 设备ID（10位，不足补#）
     */
    public static String buildDeviceName(Context context, String deviceID, String orgId, int auditType) {
        // Builds a two-character audit prefix, a four-character org id or ####, and a device id
        // cut or padded to 10 bytes with #. For example, deviceID 12345678901, orgId 0101 and
        // auditType 1 give 01 + 0101 + 2345678901.
        final String MAC_USER_NAME = "0#";

        try {
            if (!TextUtils.isEmpty(deviceID)) {
                //11位数字时去掉首位
                Pattern pattern = Pattern.compile("\\d{11}");
                // Only an id made of exactly 11 digits loses its first character.
                if (( pattern.matcher(deviceID).matches())){
                    deviceID = deviceID.substring(1, 11);
                }
            } else {
                // A missing id is replaced by an id from IdGenerator. An exception from either
                // branch is only printed, so deviceID keeps whatever value it had.
                deviceID = IdGenerator.generateId();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The length is measured in bytes of the default charset. Characters are removed from the
        // end one at a time until the encoded form fits in 10 bytes, so an id with multi-byte
        // characters ends up with fewer than 10 characters.
        while (deviceID.getBytes().length > 10) {
            int len = deviceID.length();
            deviceID = deviceID.substring(0,len-1);
        }

        int addCount = 10 - deviceID.getBytes().length;
        if (addCount >=0) {
            for (int i = 0; i < addCount; i++) {
                deviceID = deviceID + "#";
            }
        }

        // An org id that is not exactly four characters is replaced with ####, which keeps the
        // name at a fixed width.
        if (TextUtils.isEmpty(orgId) || orgId.length() != 4) {
            orgId = "####";
        }

        // auditType 1 gives 01, 2 gives 00, and any other value keeps the default 0#.
        String auditID = MAC_USER_NAME;
        switch (auditType) {
            case 1:
                auditID = "01";
                break;
            case 2:
                auditID = "00";
                break;
        }
        return auditID + orgId + deviceID;
    }

    /**
     * Decrypts a 64-character seed code and splits the plain text at fixed offsets: 0 to 12 is a
     * MAC that gets colons added, 12 to 36 is the chip id, 36 to 42 is the new MAC part, 42 to 48
     * is the auth id, and 48 to 50 is a hex count. Plain characters from 50 onward are not used.
     * Invalid input throws IllegalArgumentException.
     */
    public static CipherKeyInfo parseDeviceKey(String seedCode) {
        //解码字符串不能为空，不能包含空格并且长度要等于64
        String encryptValue;
        if (TextUtils.isEmpty(seedCode) || seedCode.contains(" ") || seedCode.length() != 64) {
            throw new IllegalArgumentException("解密的字符串不能为空，不能包含空格并且长度要等于64 ： " + seedCode);
        } else {
            encryptValue = seedCode;
        }
        //进行解密.
        String item1 = encryptValue.substring(0, 16);
        String item2 = encryptValue.substring(16, 32);
        String item3 = encryptValue.substring(32, 48);
        String item4 = encryptValue.substring(48, 64);

        item1 = LegacyCipher.decryptBlock(item1, loadRemoteKey());
        item2 = LegacyCipher.decryptBlock(item2, loadRemoteKey());
        item3 = LegacyCipher.decryptBlock(item3, loadRemoteKey());
        item4 = LegacyCipher.decryptBlock(item4, loadRemoteKey());
        String bstr = item1 + item2 + item3 + item4;
        //塞入格式-:
        String nmac = bstr.substring(0, 2) + ":" + bstr.substring(2, 4) + ":" + bstr.substring(4, 6)
                + ":" + bstr.substring(6, 8) + ":" + bstr.substring(8, 10) + ":" + bstr.substring(10, 12);
        //获取NewMac地址
        String NewMac = bstr.substring(36, 42);
        //获取芯片ID
        String chipId = bstr.substring(12, 36);
        //授权id
        String authId = bstr.substring(42, 48);
        //已经操作的次数
        String time = String.valueOf(Integer.parseInt(bstr.substring(48, 50), 16));

        // The count is returned as decimal text, so hex 0C at offsets 48 to 50 becomes "12".
        // Non-hex characters there throw NumberFormatException.
        return new CipherKeyInfo(nmac, NewMac, chipId, authId, time);
    }

    /**
     * 判断是否为公司门禁
     */
    public static boolean isCompanyDoor(BluetoothDevice bluetoothDevice, Context context) {
        // Each door-type check passes its own keyword array to matchesDeviceNames. The arrays are
        // checked independently, so a name containing keywords from several arrays passes several
        // checks.
        return matchesDeviceNames(bluetoothDevice, DoorLayoutIds.company_door, context);
    }

    /**
     * 判断是否为小区门禁
     */
    public static boolean isVillageDoor(BluetoothDevice bluetoothDevice, Context context) {
        return matchesDeviceNames(bluetoothDevice, DoorLayoutIds.village_door, context);
    }

    /**
     * 判断是否为对讲门禁
     */
    public static boolean isTalkDoor(BluetoothDevice bluetoothDevice, Context context) {
        return matchesDeviceNames(bluetoothDevice, DoorLayoutIds.talk_door, context);
    }

    /**
     * 判断是否为小区公共门禁
     */
    public static boolean isVillagePublicDoor(BluetoothDevice bluetoothDevice, Context context) {
        return matchesDeviceNames(bluetoothDevice, DoorLayoutIds.village_public_door, context);
    }

    /**
     * 判断是否为酒店门禁
     */
    public static boolean isHotelDoor(BluetoothDevice bluetoothDevice, Context context) {
        return matchesDeviceNames(bluetoothDevice, DoorLayoutIds.hotel_door, context);
    }

    /**
     * 判断是否为家用门禁
     */
    public static boolean isFamilyDoor(BluetoothDevice bluetoothDevice, Context context) {
        return matchesDeviceNames(bluetoothDevice, DoorLayoutIds.family_door, context);
    }

    /**
     * 判断是否为梯控门禁
     */
    public static boolean isElevatorInDoor(BluetoothDevice bluetoothDevice, Context context) {
        return matchesDeviceNames(bluetoothDevice, DoorLayoutIds.elevator_in_door, context);
    }

    /**
     * 判断是否为DS系列门禁
     */
    public static boolean isDsDoor(BluetoothDevice bluetoothDevice, Context context) {
        return matchesDeviceNames(bluetoothDevice, DoorLayoutIds.ds_door, context);
    }

    /**
     * 判断设备名中是否包含资源文件中的关键字
     *
     * @param resId 设备名关键字对应的资源文件 id，字符串数组形式
     */
    private static boolean matchesDeviceNames(BluetoothDevice bluetoothDevice, int resId, Context context) {
        // Matches when the lowercased Bluetooth name contains any lowercased keyword from the
        // string-array resource. A device with no name never matches, and an empty keyword matches
        // every named device.
        final String deviceName = bluetoothDevice.getName();
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }

        final String[] matchNames = context.getResources().getStringArray(resId);
        for (int i = 0; i < matchNames.length; i++) {
            String matchName = deviceName.toLowerCase();
            if (!TextUtils.isEmpty(matchName) && matchName.contains(matchNames[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Each pass rotates the array right by one position, so the work is length times rotations.
     * For example, [1,2,3] rotated once becomes [3,1,2]. An empty array throws on the first pass
     * unless rotations is 0.
     */
    private static void rotateArray(int[] arr, int rotations) { //数组循环右移rotations位
        for (int r = 0; r < rotations; r++) {
            int tmp = arr[arr.length - 1];
            for (int i = arr.length - 1; i > 0; i--) {
                arr[i] = arr[i - 1];
            }
            arr[0] = tmp;
        }
    }

    /**
     * Decodes pairs of hex characters, high nibble first, so "0aFF" gives 0x0A and 0xFF, and
     * odd-length input returns null. Character.digit returns -1 for a non-hex character, and the
     * masks turn that into the nibble 0xF instead of failing.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        if (hex.length() % 2 != 0)
            return null;

        for (int i = 0; i < hex.length() / 2; i++) {
            char high = hex.charAt(i * 2);
            result[i] = (byte) (((Character.digit(hex.charAt(i * 2 + 1), 16) & 0x0f) | (Character.digit(high, 16) << 4 & 0xf0)) & 0xff);
        }
        return result;
    }

    /**
     * The frame is two fixed start bytes, a length byte, a category byte, the payload, and a CRC16
     * in the last two bytes. A 10-byte payload gives a 16-byte frame with the CRC at offsets 14
     * and 15. The length byte keeps only the low 8 bits of the payload length, and ble_category
     * must be decimal text, otherwise Integer.valueOf throws.
     */
    public static byte[] buildFrameData (byte[] noFrameAuthCode, String ble_category) {
        Log.i("BluetoothGatt", "genFrameData");
        byte[] startByte = new byte[]{0x43, 0x59};
        int feaByte = Integer.valueOf(ble_category);
        byte featureByte = (byte)(feaByte & 0xFF);

        int authCodeLen = noFrameAuthCode.length;
        byte lenByte = (byte)(authCodeLen & 0xFF);

        //拼接授权码
        int authWithAreaCodeLen = authCodeLen + 4 + 2;
        byte[] frameData = new byte[authWithAreaCodeLen];
        frameData[0] = startByte[0];
        frameData[1] = startByte[1];
        frameData[2] = lenByte;
        frameData[3] = featureByte;
        System.arraycopy(noFrameAuthCode, 0, frameData, 4, authCodeLen);

        //计算Crc16校验码
        int crcLen = authWithAreaCodeLen - 2;
        // The CRC covers the start bytes, length, category and payload, but not its own two slots,
        // which are still zero at this point.
        int crc16 = Crc.crc16(frameData, crcLen);
        Log.i("BluetoothGatt", "genFrameData: lenth:" + lenByte);
        Log.i("BluetoothGatt", "genFrameData: Crc16:" + crc16);

        //更新Crc16
        ByteUtils.writeShortLE((short) (crc16 & 0xFFFF), frameData, authWithAreaCodeLen - 2);
        if (LockManager.isDebugEnabled()) {
            Log.i("BluetoothGatt", "frameData:" + com.dorsario.lock.crypto.ByteUtils.toHexString(frameData, frameData.length));
        }
        return frameData;
    }

    /**
     * 将设备类型转换为类型名称
     *
     * @param locktag 锁类型，十进制数字或单个字母
     * @param context 用于获取字符串资源
     * @return 类型名称
     */
    public static String getDeviceTypeName(String locktag, Context context) {
        // An all-digit tag is read as decimal, while a single letter is read as hex, so A to F
        // become 10 to 15 and any other single letter throws NumberFormatException. Every other
        // tag maps to 0, the home label. An empty tag matches the digit pattern and then fails in
        // Integer.valueOf.
        String typeName;
        if (LockManager.isDebugEnabled()) {
            Log.d("BluetoothGatt", "Before Parse Result:" + locktag);
        }
        int intLockType = 0;
        Pattern pdigital = Pattern.compile("[0-9]*");
        Pattern pchar = Pattern.compile("[a-zA-Z]");
        if (pdigital.matcher(locktag).matches()) {
            intLockType = Integer.valueOf(locktag).intValue();
        } else if (pchar.matcher(locktag).matches()) {
            intLockType = Integer.parseInt(locktag, 16);
        } else {
            intLockType = 0;
        }
        if (LockManager.isDebugEnabled()) {
            Log.d("BluetoothGatt", "Parse Result:" + intLockType);
        }

        // Several codes share a label: 5 and 101 are office, 11, 99 and 100 are access control, 9
        // and 95 are gate, 6 and 96 are village, and 8 and 0x66 (102) are talk control.
        switch (intLockType) {
            case 0: //家用
                typeName = context.getString(StringRes.device_cate_home);
                break;
            case 1: //摩托车
                typeName = context.getString(StringRes.motorcycle);
                break;
            case 4: //保险柜
                typeName = context.getString(StringRes.safe_deposit_box);
                break;
            case 5: //办公室
            case 101:
                typeName = context.getString(StringRes.device_cate_office);
                break;
            case 6:
                typeName = context.getString(StringRes.key_cate_village);
                break;
            case 13: //酒店
                typeName = context.getString(StringRes.key_cate_hotel);
                break;
            case 8: //对讲
                typeName = context.getString(StringRes.talk_control);
                break;
            case 9: //大门
                typeName = context.getString(StringRes.key_cate_gate);
                break;
            case 10: //车库
                typeName = context.getString(StringRes.key_cate_garage);
                break;
            case 11:
                typeName = context.getString(StringRes.access_control);
                break;
            case 97: // 楼栋
                typeName = context.getString(StringRes.key_cate_building);
                break;
            case 100:
            case 99: //门禁
                typeName = context.getString(StringRes.access_control);
                break;
            case 95:
                typeName = context.getString(StringRes.key_cate_gate);
                break;
            case 96:
                typeName = context.getString(StringRes.key_cate_village);
                break;
            case 0x66://对讲
                typeName = context.getString(StringRes.talk_control);
                break;
            // An unknown code shows the raw tag while debugging is enabled and the unknown-type
            // label otherwise.
            default:
                if (LockManager.isDebugEnabled()) {
                    typeName = locktag;
                }else {
                    typeName =  context.getString(StringRes.unknown_type);
                }
                break;
        }
        return typeName;
    }

    /**
     * 根据锁类型获取model和shortid
     *
     * @param type     锁型
     * @param isModel  true获取model ，反之获取shortID
     * @param deviceId ble名称
     * @return 未匹配锁型时返回本地记录的值，无记录时返回null_no对应的字符串
     */
    public static String getModelName(String type, String deviceId, boolean isModel, Context context) {
        // Maps a decimal lock type to a model and short id pair, and isModel picks which half is
        // returned. An empty type returns the null_no label in either case, and non-decimal type
        // text makes Integer.valueOf throw.
        if (TextUtils.isEmpty(type)) {
            String noInfo = context.getString(StringRes.null_no);
            return isModel ? noInfo : noInfo;
        }

        int locktag = Integer.valueOf(type);
        // Case 880 sets only shortid, so for that type the model keeps this initial value and both
        // halves read 880.
        String model = "880";
        String shortid;
        switch (locktag) {
            case 101:
                model = "F-600K-C6010";
                shortid = "600J";
                break;
            case 102:
                model = "F-600KD";
                shortid = "600D";
                break;
            case 103:
                model = "F-600K-C6310";
                shortid = "600X";
                break;
            case 104:
                model = "F-600KM";
                shortid = "600M";
                break;
            case 105:
                model = "F-600KS";
                shortid = "600S";
                break;
            case 106:
                model = "F-823KA";
                shortid = "823K";
                break;
            case 107:
                model = "F-600K-C7310";
                shortid = "836K";
                break;
            case 108:
                model = "F-619K";
                shortid = "619K";
                break;
            case 110:
                model = "F-828K";
                shortid = "828K";
                break;
            case 111:
                model = "F-826KA";
                shortid = "826K";
                break;
            case 112:
                model = "F-600K-E7312";
                shortid = "825K";
                break;
            case 113:
                model = "F-829K";
                shortid = "829K";
                break;
            case 114:
                model = "F-831K";
                shortid = "831K";
                break;
            case 115:
                model = "F-600K-C7311";
                shortid = "822K";
                break;
            case 116:
                model = "F-600K-E8610";
                shortid = "835K";
                break;
            case 117:
                model = "F-833K";
                shortid = "833K";
                break;
            case 118:
                model = "F-832k";
                shortid = "832k";
                break;
            case 119:
                model = "F-826KG";
                shortid = "826K";
                break;
            case 120:
                model = "120";
                shortid = "839K";
                break;
            case 121:
                model = "121";
                shortid = "849K";
                break;
            case 122:
                model = "122";
                shortid = "888K";
                break;
            case 123:
                model = "123";
                shortid = "600K";
                break;
            case 127:
                model = "E7810";
                shortid = "600Z";
                break;
            case 128:
                model = "E8810";
                shortid = "835Z";
                break;
            case 129:
                model = "E7612";
                shortid = "612K";
                break;
            case 130:
                model = "E7510";
                shortid = "7510";
                break;
            case 131:
                model = "E7811";
                shortid = "MF52";
                break;
            case 201:
                model = "TSL-MJ";
                shortid = "MJ1_";
                break;
            case 202:
                model = "TSL-MJ-1";
                shortid = "MJ2_";
                break;
            case 203:
                model = "M-GM31-36";
                shortid = "MJ36";
                break;
            case 204:
                model = "M-GM31-12";
                shortid = "MAMC";
                break;
            case 205:
                model = "M";
                shortid = "MB1_";
                break;
            case 206:
                model = "MZN";
                shortid = "TSLx";
                break;
            case 207:
                model = "M-GP00-12";
                shortid = "MJ3_";
                break;
            case 208:
                model = "MZN";
                shortid = "VTLx";
                break;
            case 209:
                model = "M-GP00-36";
                shortid = "MJ3_";
                break;
            case 211:
                model = "F-MJ-Z";
                shortid = "MJ";
                break;
            case 212:
                model = "MZR-21";
                shortid = "VTLx";
                break;
            case 214:
                model = "TK-0110";
                shortid = "TK1_";
                break;
            case 215:
                model = "TK-0010";
                shortid = "TK2_";
                break;
            case 216:
                model = "M-GM60-12";
                shortid = "M2AL";
                break;
            case 217:
                model = "M-GM61-12";
                shortid = "M2AW";
                break;
            case 218:
                model = "M-GM62-12";
                shortid = "M2AG";
                break;
            case 219:
                model = "M-GM63-12";
                shortid = "M2AE";
                break;
            case 251:
                model = "F-600K-E8611";
                shortid = "K51_";
                break;
            case 260:
                model = "TICS-S-1000BK";
                shortid = "1000";
                break;
            case 261:
                model = "TICS-V-2010BK";
                shortid = "2010";
                break;
            case 262:
                model = "TICS-V-2011SV";
                shortid = "2011";
                break;
            case 264:
                model = "TICS-V-2410SV";
                shortid = "RLSB";
                break;
            case 301:
                model = "F-600K-E6011";
                shortid = "622K";
                break;
            case 302:
                model = "F-625K";
                shortid = "625K";
                break;
            case 303:
                model = "F-626K";
                shortid = "626K";
                break;
            case 310:
                model = "F-310K";
                shortid = "310K";
                break;
            case 381:
                model = "M-GP01-12";
                shortid = "TSLs";
                break;
            case 383:
                model = "M-GP11-36";
                shortid = "VJ15";
                break;
            case 384:
                model = "M-G64-12";
                shortid = "MJ2B";
                break;
            case 401:
                model = "F-600K-E6013";
                shortid = "633K";
                break;
            case 402:
                model = "F-600K-E6012";
                shortid = "632K";
                break;
            case 501:
                model = "F-617K";
                shortid = "617K";
                break;
            case 502:
                model = "F-616K";
                shortid = "616K";
                break;
            case 503:
                model = "TSL-838";
                shortid = "838K";
                break;
            case 562:
                model = "M";
                shortid = "MS_2";
                break;
            case 563:
                model = "TICS-S-0120/0220/0221SV";
                shortid = "0020";
                break;
            case 611:
                model = "TSL-CT";
                shortid = "TSL-CT";
                break;
            case 801:
                model = "P-GOY";
                shortid = "DS1_";
                break;
            case 880:
                shortid = "880";
                break;
            case 902:
                model = "F-600K-E9610";
                shortid = "9610";
                break;
            default:
                // An unlisted type falls back to the stored record for deviceId and uses its token
                // text for both halves. When there is no record or no token text, both halves get
                // the null_no label.
                PairLockResponse bkey = CommonKeyDao.getInstance(context).findById(deviceId);
                if (bkey != null && !TextUtils.isEmpty(bkey.getTokenText())) {
                    shortid = bkey.getTokenText();
                    model = bkey.getTokenText();
                } else {
                    String noInfo = context.getString(StringRes.null_no);
                    shortid = noInfo;
                    model = noInfo;
                }
                break;
        }

        return isModel ? model : shortid;
    }

    /**
     * Searches for the first offset where b occurs in a, returning -1 when either array is null or
     * b is longer than a. For an empty b the inner loop never runs, so the result is -1 rather
     * than 0. For example, a={1,2,3,2,3} and b={2,3} give 1.
     */
    public static int indexOfBytes(byte[] a, byte[] b) {
        if (a == null || b == null) { //当有为空时,不做判断.
            return -1;
        }

        int aLen = a.length;
        int bLen = b.length;
        if (aLen < bLen) { //当被找对象大于匹配对象时,不做判断.
            return -1;
        }
        for (int i = 0; i <= aLen - bLen; i++) {
            for (int j = 0; j < bLen; j++) {
                if (b[j] != a[i + j]) {
                    break;
                }
                if (j == bLen - 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 生成离线授权码，结果写入result：[0]为授权码，[1]为剩余可授权次数
     *
     * @return 0成功，负数为失败原因
     */
    public static int generateKeyPair(Context context, String authCode, String[] result) {

        if (result.length < 0){
            ///不接受返回结果集
            return -1;
        }

        // Returns -2 when there is no record, -3 once the local count has reached 255, -4 when the
        // local count is ten or more above the server count, and -5 when the chip id or auth id is
        // missing. On success, the code goes into result[0] and the remaining count into
        // result[1], so result needs at least two slots.
        PairLockResponse bkey = CommonKeyDao.getInstance(context).findById(authCode);
        if (bkey == null) {
            return -2;
        }

        final int lauthTimes = bkey.getLocalAuthCount();
        final int authTimes = bkey.getAuthCount();

        if(lauthTimes >= 255){
            ///超过离线码授权最大数量
            return -3;
        }

        // num is the number of offline codes issued beyond the server count, taken before this
        // code is counted. For example, a local count of 12 and a server count of 5 give num 7,
        // and result[1] later reports 3.
        final int num = lauthTimes - authTimes;
        if (num >= 10) {
            ///超过可离线授权数量
            return -4;
        }

        String tmpKey = bkey.getSecret();
        int authTime = lauthTimes;
        // The same minimum-then-increment rule as computeCheckDigits applies. The new value is
        // stored as the local count, so calls starting from a count of 0 give 4, then 5, then 6.
        if (authTime < 3) {
            authTime = 3;
        }
        authTime ++;

        String chipIdStr = bkey.getChipId();
        String authIdStr = bkey.getAuthId();

        if (chipIdStr == null || authIdStr == null){
            return -5;
        }

        chipIdStr = chipIdStr.toLowerCase();
        authIdStr = authIdStr.toLowerCase();
        int[] pass = new int[tmpKey.length() + 4];
        String valCode = "";
        for(int i = 0; i < pass.length; i++) {
            if(i < tmpKey.length()){
                pass[i] = Short.parseShort("" + tmpKey.charAt(i));
            }else{
                pass[i] = 0;
            }
        }
        if(authTime < 10){
            pass[tmpKey.length() + 2] = authTime;
        }else if(authTime < 100){
            pass[tmpKey.length() + 2 - 1] = authTime / 10;
            pass[tmpKey.length() + 2] = authTime % 10;
        }else{
            pass[tmpKey.length() + 2 - 2] = authTime / 100;
            pass[tmpKey.length() + 2 - 1] = (authTime % 100) / 10;
            pass[tmpKey.length() + 2] = authTime % 10;
        }

        // The incremented count mod 12 sets how far the chip bytes rotate right. A count of 14
        // rotates by 2, and counts 12 apart rotate by the same amount.
        int rotations = (authTime % 12);
        int[] privateKey = new int[chipIdStr.length() / 2];
        for(int i = 0; i < privateKey.length; i++) {
            String tmpStr = "" + chipIdStr.substring(i * 2, i * 2 + 2);
            privateKey[i] = Integer.parseInt(tmpStr, 16);
        }

        rotateArray(privateKey, rotations);

        int[] authKey = new int[authIdStr.length() / 2];
        for(int i = 0; i < authKey.length; i++) {
            String tmpStr = "" + authIdStr.substring(i * 2, i * 2 + 2);
            authKey[i] = Integer.parseInt(tmpStr, 16);
        }

        // Unlike computeCheckDigits, the rotated chip bytes are first added to the auth id bytes
        // mod 256, so 0xF0 plus 0x20 gives 0x10. The auth id must not have more bytes than the
        // chip id.
        for(int i = 0; i < authKey.length; i++) {
            privateKey[i] = (privateKey[i] + authKey[i]) & 0xff;
        }

        // The same mod 9 mixing as computeCheckDigits is applied, but here it uses the rotated and
        // auth-adjusted chip bytes.
        for(int i = 0; i < tmpKey.length(); i++) {
            pass[i] = (pass[i] + privateKey[i]) & 0xff;
            pass[i] = pass[i] % 9;
        }

        //xor
        pass[pass.length - 1] = 0;
        for(int i = 0; i < pass.length - 1; i++) {
            pass[pass.length - 1] ^= pass[i];
        }
        pass[pass.length - 1] = pass[pass.length - 1] % 9;

        // Every slot is written out with three-space separators, including the count digits and
        // the checksum, unlike the six-slot text of computeCheckDigits.
        for(int i = 0; i < pass.length; i++) {
            valCode = valCode + pass[i] + "   ";
        }

        // The incremented count is stored before returning, so the next call starts from a higher
        // count, derives a different code, and sees a larger num.
        CommonKeyDao.getInstance(context).updateLocalAuthorTimes(authCode, authTime);

        result[0] = valCode;
        result[1] = String.valueOf(10 - num);

        return 0;
    }

    private static native String getTotpSeed();

    /**
     * 构建时效性TOTP密码并加密
     *
     * @param seedHexStr 附加内容，不足16位补0
     * @param time       计算时间
     * @param timeStep   时间步长
     * @return 加密后的字符串
     */
    public static String buildEncryptedTotp(String seedHexStr, long time, long timeStep) {

        // The step counter is time divided by timeStep, written as uppercase hex and left-padded
        // with zeros to 16 characters, so time 90 with step 30 gives 0000000000000003. Both values
        // must use the same unit, and a zero step throws ArithmeticException.
        String steps = Long.toHexString(((time - 0L) / timeStep)).toUpperCase();
        while (steps.length() < 16) {
            steps = "0" + steps;
        }

        // The code is computed from the native seed and the padded step text.
        String res = Totp.generateCodeSha1(getTotpSeed(), steps, "8");

        if (LockManager.isDebugEnabled()){
            Log.d("TOTP", "time:" + time + "------" + "steps:" + steps);
        }

        // Content shorter than 16 characters is right-padded with 0, and longer content is kept
        // whole.
        while (seedHexStr.length() < 16) {
            seedHexStr += "0";
        }
        // Math.random gives a value in [0,1), so this yields a random number from 1000 to 9999.
        // Encrypting the same code twice therefore starts from different plain text.
        int code = (int) ((Math.random() * 9 + 1) * 1000);
        String rid = code + "";
        // The plain text is code&content&random. It is then AES-encrypted with the native key and
        // Base64-encoded, the same way encryptHexString does it.
        String content = res + "&" + seedHexStr + "&" + rid;

        String result = AesCipher.encryptToBase64(content, HexUtils.hexStringToBytes(getAESHexString()));

        if (LockManager.isDebugEnabled()) {
            Log.d("TOTP", "encryptHexString:" + result);
        }

        return result;
    }

    /**
     * 构建远程开门码
     *
     * @param keyId         钥匙id
     * @param temporaryCode true时标识位为FF，否则为20
     * @return 开门码
     */
    public static String buildRemoteCode(Context context, String keyId, boolean temporaryCode) {
        // Builds a remote code from the stored secret for keyId. The record must exist, and the
        // secret needs at least four characters for the key made of the secret twice plus its
        // first four characters.
        PairLockResponse cipherInfo = CommonKeyDao.getInstance(context).findById(keyId);
        String macSeed = cipherInfo.getSecret();

        // hh is the 12-hour clock, so the same hour in the morning and in the afternoon gives the
        // same eight digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhh");
        long now = System.currentTimeMillis();
        String time = sdf.format(new Date(now));
        // The plain text is 42 characters plus the secret length. A six-character secret fills the
        // three 16-character blocks exactly, a shorter one makes the substrings throw, and with a
        // longer one the characters past 48 are not encrypted.
        String encryptStr = "9" + macSeed + "000000000" + time + "000000000"
                + time + "0000007";
        String item1 = LegacyCipher.encryptBlock(encryptStr.substring(0, 16), macSeed + macSeed + macSeed.substring(0, 4));
        String item2 = LegacyCipher.encryptBlock(encryptStr.substring(16, 32), macSeed + macSeed + macSeed.substring(0, 4));
        String item3 = LegacyCipher.encryptBlock(encryptStr.substring(32, 48), macSeed + macSeed + macSeed.substring(0, 4));
        // Three cipher blocks are followed by 0000, then FF for a temporary code or 20 otherwise,
        // then ten zeros.
        String authCode = item1 + item2 + item3 + "0000" + (temporaryCode ? "FF" : "20") + "0000000000";
        return authCode;
    }
}
