/*
 * Keeps an on-device error log: saveLog appends serialized objects to log.txt in the context's
 * cache directory, readLogs reads them back as ErrorLogBean entries, and uploadLog turns them into
 * a JSON array string handed to SharePresenter. The entry count and the log file's creation time
 * are kept in PrefStore, so PrefStore.init must run before saving, counting or uploading.
 * uploadIfNeeded decides from those two values whether to upload, and clearLog resets both and
 * deletes the file. Every file operation first requires external storage to report mounted,
 * although the log itself lives in the cache directory.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.redpacket.presenter2.SharePresenter;

import com.easemob.redpacketsdk.bean.ErrorLogBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误log管理
 */
public class ErrorLogManager {
    /**
     * Process-wide singleton, set once by init; getInstance throws until then.
     */
    private static volatile ErrorLogManager instance;
    private static final String IMAGE_DIR = "photo"  + File.separator + "images";
    private Context context;
    private ErrorLogManager(Context context) {
        this.context = context;
    }

    public static synchronized ErrorLogManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }

        return instance;
    }

    /**
     * Only the first call stores a context; later calls are ignored, even with a different
     * context.
     */
    public static synchronized void init(Context appContext) {
        if (instance == null) {
            instance = new ErrorLogManager(appContext);
        }
    }

    /**
     * 批量上传
     */
    public boolean uploadIfNeeded(long diff) {
        // Either threshold alone triggers the upload; without a log file neither is checked and
        // false is returned.
        boolean mTagForUpload = false;
        if (!hasLogFile()) {
            return false;
        }

        if (getErrorCount() >= 10) {
            mTagForUpload = true;
        }

        // The argument serves as the start time: a stored file time 1,800,000 ms after diff gives
        // 30 minutes and uploads.
        if (minutesSince(diff) >= 30) {
            mTagForUpload = true;
        }

        if (mTagForUpload) {
            uploadLog();
            return true;
        }

        return false;
    }

    /**
     * 从then到保存的日志文件时间之间的分钟数
     */
    public long minutesSince(long then) {
        // Without a stored time this is the current time; clearLog stores 0 rather than removing
        // the key, so after it this reads 0 until saveLog creates a new file.
        long currentTime = PrefStore.getInstance().getFileTime();
        // Integer division truncates, so 119,999 ms yields 1 minute.
        return (currentTime - then) / (60 * 1000);
    }

    /**
     * 转化成json对象
     */
    public JSONObject toJson(ErrorLogBean errorlog) {

        try {
            JSONObject json = new JSONObject();
            json.put("name", errorlog.getName());
            json.put("url", errorlog.getUrl());
            json.put("timestamp", errorlog.getTimestamp());
            json.put("errorMsg", errorlog.getErrorMsg());
            json.put("request-id", errorlog.getRequestId());
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取错误图片的路径
     */
    public File getImagePath() {
        File imgPathFile = null;
        // Stays null when storage is not mounted, so callers get null rather than a path.
        if (isSdCardMounted()) {

            imgPathFile = new File(Environment.getExternalStorageDirectory().getPath()
                    + File.separator + IMAGE_DIR);

        }
        return imgPathFile;
    }

    public ErrorLogBean createLogBean(String name, String url, String timestamp, String errorMsg,
            String requestId) {
        ErrorLogBean errorLogBean = new ErrorLogBean();
        errorLogBean.setName(name);
        errorLogBean.setUrl(url);
        errorLogBean.setTimestamp(timestamp);
        errorLogBean.setErrorMsg(errorMsg);
        errorLogBean.setRequestId(requestId);
        return errorLogBean;
    }

    public boolean saveLog(Object log) {
        // getLogDir is empty whenever storage is unmounted, so that check adds nothing beyond the
        // first one.
        if (!(isSdCardMounted()) || TextUtils.isEmpty(getLogDir()) || log == null) {
            return false;
        }
        File file = new File(getLogDir(), "log.txt");
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // The append decision must be taken before the stream is opened, since opening the
            // stream creates the file.
            boolean append = file.exists();
            if (append) {
                // 如果文件存在，则追加内容
                fos = new FileOutputStream(file, true);

            } else {
                // 如果文件不存在，则创建新的文件
                file.createNewFile();
                // The file time marks the start of a new log batch for minutesSince and is set
                // only when the file is first created.
                PrefStore.getInstance().setFileTime(System.currentTimeMillis());
                fos = new FileOutputStream(file);
            }

            // Constructing the ObjectOutputStream immediately writes the 4-byte serialization
            // stream header.
            oos = new ObjectOutputStream(fos);

            if (append) {
                // 追加时截掉新写入的流头(aced0005)，否则读取时会报StreamCorruptedException
                long point = fos.getChannel().position() - "aced0005".length() / 2;
                fos.getChannel().truncate(point);
            }

            oos.writeObject(log);
            oos.flush();
            // 记录错误条数
            int count = PrefStore.getInstance().getErrorCountValue();
            PrefStore.getInstance().setFileLength(count + 1);
        } catch (Exception e) {
            // 写入失败时忽略
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 根据当前时间生成文件名，毫秒时间戳.png
     */
    public String generateImageName() {
        Date date = new Date();

        // Two calls within the same millisecond produce the same name.
        return String.valueOf(date.getTime()) + ".png";

    }

    /**
     * 清空日志文件
     */
    public void clearLog() {
        // 清空文件长度
        PrefStore.getInstance().setFileLength(0);

        // 重置文件创建时间
        PrefStore.getInstance().setFileTime(0);

        // 删除本地文件
        File file = new File(getLogDir(), "log.txt");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * An empty string means no log location; readLogs and hasLogFile check for it.
     */
    public String getLogDir() {
        // 判断SD卡是否挂载
        String storageDirectory = "";

        if (isSdCardMounted()) {
            storageDirectory = context.getCacheDir().toString();
        }
        return storageDirectory;
    }

    @SuppressWarnings({ "unchecked"})
    public ArrayList<ErrorLogBean> readLogs() {
        ArrayList<ErrorLogBean> list = new ArrayList<ErrorLogBean>();

        if (TextUtils.isEmpty(getLogDir())) {
            return list;
        }

        File file = new File(getLogDir(), "log.txt");

        if (file.exists()) {

            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The stream header is read once at open; this works only because saveLog strips
                // the header from each appended write.
                ois = new ObjectInputStream(fis);

                // available() reaching 0 marks the end; any read or cast failure ends the loop and
                // the entries read so far are still returned.
                while (fis.available() > 0) {
                    list.add((ErrorLogBean) ois.readObject());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
        return list;
    }

    public int getErrorCount() {
        return PrefStore.getInstance().getErrorCountValue();
    }

    public boolean hasLogFile() {
        if (TextUtils.isEmpty(getLogDir())) {
            return false;
        }

        File file = new File(getLogDir(), "log.txt");

        return file.exists();
    }

    /**
     * 上传log文件
     */
    public void uploadLog() {
        ArrayList<ErrorLogBean> logBeans = readLogs();
        ArrayList<JSONObject> jsonLists = new ArrayList<>();

        if (logBeans.size() == 0) {
            return;

        }

        for (int i = 0; i < logBeans.size(); i++) {
            JSONObject json = toJson(logBeans.get(i));
            if (json != null) {
                jsonLists.add(json);
            }
        }

        // The whole list is serialized as one JSON array string; the log file and its counters are
        // left in place here.
        new SharePresenter().onShareClick(jsonLists.toString());
    }

    /**
     * 是否有存储卡
     */
    public boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
