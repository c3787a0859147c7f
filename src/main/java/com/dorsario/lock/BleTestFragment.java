/*
 * Runs a repeated unlock test for a selected key. The start button toggles a running flag, and
 * each attempt increments the test count and enters the testing state. Delayed MSG_RETRY messages
 * through the weak handler restart attempts while running is true. Every log line goes through
 * appendLog, which adds it to an in-memory buffer and the on-screen view, scrolls down and
 * refreshes the counters. The buffer is flushed to a temp file on a background scheduler once it
 * reaches 10000 characters. On view teardown the fragment unregisters its receiver, stops, saves
 * the remaining log with a summary, and releases the wake lock taken in onViewCreated.
 */
package com.dorsario.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.lib.core.handler.WeakHandler;
import app.rx.AppSchedulers;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.io.FileWriter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 测试蓝牙
 */

public class BleTestFragment extends BaseFragment implements WeakHandler.HandlerCallback {

    /**
     * Handler message codes. For MSG_LOG, obj holds text to append to the log. MSG_RETRY restarts
     * an attempt only if the run is still active.
     */
    private final int MSG_LOG = 0xb;
    private final int MSG_RETRY = 260;

    /**
     * Values for state. updateStatusViews maps each one to a status line, and startTest refuses to
     * begin while the state is STATE_TESTING.
     */
    private final int STATE_IDLE = 257;
    private final int STATE_TESTING = 258;
    private final int STATE_UNLOCKED = 259;

    /**
     * Static, so the chosen key outlives a single fragment instance. connect, buildSummary and
     * writeLogFile all read it, and connect does nothing while it is null.
     */
    private static KeyBean selectedKey;

    private ScrollView logScrollView;
    private TextView macText;
    private TextView stateText;
    private TextView timesText;
    private TextView logText;
    private Button startButton;
    private Button clearLogButton;

    private PowerManager.WakeLock wakeLock;
    /**
     * True between a start click and stopTest. It gates retry scheduling and handling, and decides
     * whether the start button stops or starts.
     */
    boolean running = false;

    private int state = STATE_IDLE;
    private long startTime;
    private int testCount = 0;
    private int successCount = 0;
    private int failCount = 0;
    private int retryCount = 0;

    /**
     * -1 means no average yet; it is shown as is in the status line and the summary.
     */
    private int avgElapsed = -1;

    /**
     * Delayed messages and posted runnables go through this handler, which calls back
     * handleMessage on this fragment.
     */
    private WeakHandler mHandler = new WeakHandler(this);

    BroadcastReceiver bleReceiver = new ReconnectReceiver(this);

    /**
     * Log text not yet written to file. It is replaced by a new buffer on clear and after each
     * flush in trimLogIfNeeded.
     */
    private StringBuffer logBuffer = new StringBuffer();

    /**
     * Temp file reused across flushes so that writes append to it. Null makes writeLogFile start a
     * fresh file.
     */
    private File logFile;

    private Toast toast;

    /**
     * Blocks a second start while an attempt is in progress. The message is logged and the running
     * flag is left as it is.
     */
    private void startTest() {
        if (state == STATE_TESTING) {
            logMessage("正在开锁，不能连续开...");
            return;
        }
        // Uses testCount + 1 because connect increments the count only after this line runs.
        logMessage("开始测试 time : " + (testCount + 1));

        running = true;

        startButton.setText(R.string.test_btn_stop);

        connect();
    }

    /**
     * Pending retries become no-ops, because both scheduleNext and the MSG_RETRY handler check
     * running.
     */
    private void stopTest() {
        running = false;
        state = STATE_IDLE;

        logMessage("已停止");
        startButton.setText(R.string.test_btn_start);
    }

    private void bindViews(View rootView) {
        logScrollView = (ScrollView) rootView.findViewById(R.id.sv_log);
        macText = (TextView) rootView.findViewById(R.id.tv_mac);
        macText.setText("无");
        stateText = (TextView) rootView.findViewById(R.id.tv_state);
        timesText = (TextView) rootView.findViewById(R.id.tv_times);
        logText = (TextView) rootView.findViewById(R.id.tv_log);
        startButton = (Button) rootView.findViewById(R.id.btn_start_test);
        startButton.setOnClickListener(v -> {
            if (running) {
                stopTest();
            } else {
                // The log is cleared only before the very first attempt; later restarts keep
                // adding to the same buffer.
                if (testCount == 0) {
                    clearLog();
                }
                startTest();
            }
        });
        clearLogButton = (Button) rootView.findViewById(R.id.btn_cleaar_log);
        clearLogButton.setOnClickListener(v -> {
            clearLog();
        });
    }

    /**
     * With no key selected this only shows a toast: testCount and state stay unchanged, and
     * running stays true.
     */
    private void connect() {
        if (selectedKey == null) {
            showToast("还没选择钥匙，点击右上角菜单选择钥匙");
            return;
        }
        testCount++;
        state = STATE_TESTING;
        startTime = System.currentTimeMillis();
    }

    /**
     * Device details appended to the saved log after the summary.
     */
    private StringBuffer getPhoneInfo() {
        return new StringBuffer().append("\n\nOs Version : ").append(Build.VERSION.RELEASE).append("_").append(Build.VERSION.SDK_INT).append("\nVendor: ").append(Build.MANUFACTURER).append("\nModel: ").append(Build.MODEL).append("\nCPU ABI: ").append(Build.CPU_ABI).append("\n");

    }

    /**
     * Resets to idle and drops any queued retry first, so at most one MSG_RETRY is pending.
     * Nothing is queued when the run is not active.
     */
    private void scheduleNext(long delay) {
        state = STATE_IDLE;
        mHandler.removeMessages(MSG_RETRY);
        if (running) {
            mHandler.sendEmptyMessageDelayed(MSG_RETRY, delay);
        }
    }

    private void logMessage(String msg) {
        appendLog(msg);
    }

    /**
     * Reuses a single Toast, so successive messages replace its text instead of stacking.
     */
    private void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * Drops only the in-memory buffer and the view text; anything already flushed to the temp file
     * stays.
     */
    private void clearLog() {
        logBuffer = new StringBuffer();
        logText.setText("");
    }

    /**
     * Used when saving, and dereferences selectedKey, so a key must have been chosen.
     */
    private StringBuffer buildSummary() {
        return new StringBuffer().append("\n\n当前测试：").append(selectedKey.name).append(" - ").append(selectedKey.mac).append(" -- type:").append(selectedKey.type).append("\n共测试:").append(testCount).append("次，成功: ").append(successCount).append("次，失败: ").append(failCount).append("次，平均耗时(ms)：").append(avgElapsed + "\n\n");
    }

    /**
     * Order matters. The line reaches the buffer before trimLogIfNeeded measures its length, and
     * the status views are refreshed last.
     */
    private void appendLog(String msg) {
        String log = System.currentTimeMillis() + " -- " + msg + "\n";
        logBuffer.append(log);
        logText.append(log);
        scrollToBottom(logScrollView, logText);
        trimLogIfNeeded();
        updateStatusViews();
    }

    /**
     * Package-private entry point that queues the next attempt 6000 ms later.
     */
    final void scheduleRetry() {
        scheduleNext(6000L);
    }

    /**
     * Does nothing when no test ran or the buffer is empty. Otherwise, on the compute scheduler,
     * it appends the summary and device info, then writes the buffer and renames the temp file to
     * .txt.
     */
    private void saveLogToFile() {
        if (testCount > 0 && logBuffer.length() > 0) {
            showToast("日志将保存到sd/TSL");
            Observable.OnSubscribe<Object> call = emitter -> {
                logBuffer.append(buildSummary());
                logBuffer.append(getPhoneInfo());
                writeLogFile(logBuffer, true);
            };
            Observable.create(call).subscribeOn(AppSchedulers.getComputeScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(obj -> {
                showToast("日志已保存到sd卡:" + obj);
                logFile = null;
            });
        }
    }

    /**
     * Does nothing before the first attempt. At 10000 characters the whole buffer goes to a
     * background write, while the view keeps only the tail.
     */
    private void trimLogIfNeeded() {
        if (testCount <= 0) {
            return;
        }
        if (logBuffer.length() >= 10000) {
            Log.i("Terminus", "save log");
            // Keeps the old buffer for the background write after logBuffer is replaced below.
            StringBuffer delogBuffer = logBuffer;
            // offset of the last line break inside the trailing 800 characters
            int break_point = delogBuffer.substring(delogBuffer.length() - 800).lastIndexOf("\n");
            // Example: with length 10000 the tail starts at 9200. A last newline at offset 799 of
            // that tail makes the view keep text from index 9999.
            logText.setText(logBuffer.substring(delogBuffer.length() - 800 + break_point));
            // A new buffer is swapped in before the async write starts, so later appends do not
            // land in the text being written.
            logBuffer = new StringBuffer();
            Observable.OnSubscribe<Object> call = emitter -> {
                writeLogFile(delogBuffer, false);
            };
            Observable.create(call).subscribeOn(AppSchedulers.getComputeScheduler()).subscribe(obj -> {
            });
        }
    }

    /**
     * The failure figure shown here is computed as testCount - successCount; it is not read from
     * failCount.
     */
    private void updateStatusViews() {
        timesText.setText("共测试:" + testCount + "次，成功: " + successCount + "次，失败: " + (testCount - successCount) + "次，重试: " + retryCount + "次，平均耗时(ms)：" + avgElapsed);
        switch (state) {
            case STATE_IDLE:
                stateText.setText("当前状态：等待开锁");
                break;
            case STATE_TESTING:
                stateText.setText("当前状态：正在开锁");
                break;
            case STATE_UNLOCKED:
                stateText.setText("当前状态：已开锁");
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOG:
                appendLog(msg.obj.toString());
                break;
            // The retry is dropped if stopTest ran after it was queued.
            case MSG_RETRY:
                if (running) {
                    startTest();
                }
                break;
            default:
                logMessage("handleMessage other what : " + msg.what + " msg : " + msg.obj);
                break;
        }
        updateStatusViews();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Listens for ACL disconnects and a custom auto-connect action. Paired with
        // unregisterReceiver in onDestroyView.
        IntentFilter filter = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
        filter.addAction("BLEConnection.auto.conn");
        getActivity().registerReceiver(bleReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against a
        // container.
        return inflater.inflate(R.layout.activity_le_test, null);
    }

    @Override
    public void onDestroyView() {
        // Errors from unregistering, such as a receiver that is no longer registered, are
        // swallowed so teardown goes on.
        try {
            getActivity().unregisterReceiver(bleReceiver);
        } catch (Exception e) {
        }
        super.onDestroyView();
        // Logging, stopping and saving run after the superclass call. The view fields are not
        // cleared, and appendLog still writes to them.
        logMessage("on destroy...");
        stopTest();
        saveLogToFile();
        wakeLock.release();
        wakeLock = null;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // Kept held until onDestroyView releases it, so the screen stays on, dimmed, while the
        // view exists.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Terminus");
        wakeLock.acquire();

        bindViews(view);

    }


    /**
     * Posted instead of run inline, so it executes after the current message finishes. It scrolls
     * to the content height minus the viewport height, clamped at 0.
     */
    private void scrollToBottom(final ScrollView scroll, final View inner) {
        mHandler.post(() -> {
            if (scroll == null || inner == null) {
                return;
            }

            // 内层高度超过外层
            int offset = inner.getMeasuredHeight() - scroll.getMeasuredHeight();
            int internal = 0;
            if (offset < 0) {
                offset = 0;
            }

            scroll.scrollTo(0, (offset + internal));
        });
    }

    /**
     * Synchronized, so the background flushes and the final save write to the file one at a time.
     */
    private synchronized void writeLogFile(StringBuffer strBuffer, boolean rename) {
        // On first use, a temp file named after the selected key is created, and any leftover with
        // that name is deleted. Later calls append to it.
        if (logFile == null) {
            String fileName = Environment.getExternalStorageDirectory() + "/TSL";
            logFile = new File(fileName, selectedKey.name + "_test_log.temp");
            if (logFile.exists()) {
                logFile.delete();
            }
        }

        try {
            // Opened in append mode so successive flushes accumulate. Write errors are only
            // printed, and the text is not written again.
            FileWriter siteFencesFileWriter = new FileWriter(logFile, true);
            siteFencesFileWriter.write(strBuffer.toString());
            siteFencesFileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Final save: any existing .txt file for this key is deleted, then the temp file is
        // renamed to that name.
        if (rename) {
            String fileName = Environment.getExternalStorageDirectory() + "/TSL";
            File destFile = new File(fileName, selectedKey.name + "_test_log.txt");
            if (destFile.exists()) {
                destFile.delete();
            }
            logFile.renameTo(destFile);
        }
    }

}
