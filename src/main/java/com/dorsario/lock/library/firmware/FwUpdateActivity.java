package com.dorsario.lock.library.firmware;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsario.lock.bluetooth.FirmwareLayoutIds;
import com.dorsario.lock.bluetooth.FirmwareUpdateViewIds;
import com.dorsario.lock.crypto.ByteUtils;
import com.dorsario.lock.library.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The BLE firmware update screen (over-the-air download of image A or B). It binds
 * BluetoothLeService to the lock in the "mac" extra, reads the running image's header, loads the
 * other image from the assets, and sends it block by block as the lock asks for each block.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FwUpdateActivity extends Activity {
    static final String TAG = "FwUpdateActivity";
    private static final int BLOCK_SIZE = 16;

    BluetoothLeService bleService;
    BluetoothGattService fwService, ctrlService;
    List<BluetoothGattCharacteristic> fwCharacteristics, ctrlCharacteristics;
    boolean servicesReady;
    BluetoothGattCharacteristic headerChar, blockChar, paramChar;
    boolean programming;
    final ImgHdr deviceHdr = new ImgHdr();
    final ImgHdr fileHdr = new ImgHdr();
    TextView currentImageLabel;
    private TextView fileImageLabel, infoText, logText;
    private ProgressBar progressBar;
    private Button startButton;
    private final byte[] fileBuf = new byte[256 * 1024];
    private final byte[] blockBuf = new byte[BLOCK_SIZE + 2];
    private int blockIndex, blockCount;
    private Timer timer;
    private FwServiceConnection serviceConnection;
    private GattStateReceiver stateReceiver;
    private GattEventReceiver eventReceiver;
    /**
     * GATT takes one write at a time: a write waits here until the one in flight is reported. Each
     * sets writing to whether it started a write that ACTION_DATA_WRITE will report.
     */
    private final Queue<Runnable> pendingWrites = new ArrayDeque<>();
    private boolean writing;

    /**
     * An image header: version (bit 0 tells image A from B), length in 4-byte words, and uid.
     */
    static class ImgHdr {
        short version;
        short len;
        char imageType;
        final byte[] uid = new byte[4];
    }

    /**
     * Refreshes the progress on the UI thread while programming.
     */
    class ProgramTask extends TimerTask {
        final FwUpdateActivity activity = FwUpdateActivity.this;

        @Override
        public void run() {
            runOnUiThread(new StateRunnable(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FirmwareLayoutIds.activity_fwupdate);
        currentImageLabel = (TextView) findViewById(FirmwareUpdateViewIds.tw_target);
        fileImageLabel = (TextView) findViewById(FirmwareUpdateViewIds.tw_file);
        infoText = (TextView) findViewById(FirmwareUpdateViewIds.tw_info);
        logText = (TextView) findViewById(FirmwareUpdateViewIds.tw_log);
        progressBar = (ProgressBar) findViewById(FirmwareUpdateViewIds.pb_progress);
        startButton = (Button) findViewById(FirmwareUpdateViewIds.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProgramming();
            }
        });
        findViewById(FirmwareUpdateViewIds.btn_load_a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFile("SensorTagImgA.bin", true);
            }
        });
        findViewById(FirmwareUpdateViewIds.btn_load_b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFile("SensorTagImgB.bin", true);
            }
        });

        stateReceiver = new GattStateReceiver(this);
        IntentFilter stateFilter = new IntentFilter(BluetoothLeService.ACTION_GATT_CONNECTED);
        stateFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        registerReceiver(stateReceiver, stateFilter);
        eventReceiver = new GattEventReceiver(this);
        IntentFilter eventFilter = new IntentFilter(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        eventFilter.addAction(BluetoothLeService.ACTION_DATA_NOTIFY);
        eventFilter.addAction(BluetoothLeService.ACTION_DATA_WRITE);
        registerReceiver(eventReceiver, eventFilter);
        serviceConnection = new FwServiceConnection(this);
        bindService(new Intent(this, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        updateGui();
    }

    @Override
    protected void onDestroy() {
        programming = false;
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(stateReceiver);
        unregisterReceiver(eventReceiver);
        unbindService(serviceConnection);
        super.onDestroy();
    }

    void onGattConnected() {
        BluetoothLeService.getGatt().discoverServices();
    }

    /**
     * Writing 0 then 1 to the header characteristic makes the lock notify its image header.
     */
    void requestImageInfo() {
        pendingWrites.clear();
        writing = bleService.writeByte(headerChar, (byte) 0) == 0;
        if (writing) {
            write(() -> writing = bleService.writeByte(headerChar, (byte) 1) == 0);
        }
    }

    /**
     * Starts the write now when none is in flight, else once the writes before it are reported.
     */
    void write(Runnable write) {
        if (writing) {
            pendingWrites.add(write);
        } else {
            write.run();
        }
    }

    /**
     * A write was reported (ACTION_DATA_WRITE): starts the next waiting write.
     */
    void onWriteDone() {
        writing = false;
        while (!writing && !pendingWrites.isEmpty()) {
            pendingWrites.poll().run();
        }
    }

    /**
     * Sends the remote open code of the stored key as connection parameters, 17 characters a write.
     */
    void writeParameters() {
        String code = Utils.buildRemoteCode(this, getIntent().getStringExtra("mac"), false);
        for (int i = 0; i < code.length(); i += 17) {
            byte[] chunk = code.substring(i, Math.min(code.length(), i + 17)).getBytes();
            write(() -> {
                paramChar.setValue(chunk);
                writing = bleService.writeCharacteristic(paramChar);
            });
        }
    }

    void showImageInfo(TextView label, ImgHdr hdr) {
        label.setText(String.format(Locale.US, "Type: %c  Ver.: %d  Size: %d", hdr.imageType,
                hdr.version >> 1, (hdr.len & 0xFFFF) * 4));
    }

    /**
     * Loads an image file (from the assets when asset is true, else from the file system) and
     * reads its header.
     */
    void loadFile(String name, boolean asset) {
        try (InputStream in = asset ? getAssets().open(name) : new java.io.FileInputStream(name)) {
            int total = 0;
            int n;
            while (total < fileBuf.length && (n = in.read(fileBuf, total, fileBuf.length - total)) > 0) {
                total += n;
            }
        } catch (IOException e) {
            Log.w(TAG, "File open failed: " + name, e);
            logText.setText("File open failed: " + name);
            return;
        }
        fileHdr.version = ByteUtils.toShort(fileBuf[5], fileBuf[4]);
        fileHdr.len = ByteUtils.toShort(fileBuf[7], fileBuf[6]);
        fileHdr.imageType = (fileHdr.version & 0x0001) == 1 ? 'B' : 'A';
        System.arraycopy(fileBuf, 8, fileHdr.uid, 0, 4);
        showImageInfo(fileImageLabel, fileHdr);
        updateGui();
    }

    /**
     * Sends the loaded image's header; the lock then asks for the blocks one by one.
     */
    void startProgramming() {
        if (!servicesReady || programming || fileHdr.len == 0) {
            return;
        }
        programming = true;
        blockIndex = 0;
        blockCount = (fileHdr.len & 0xFFFF) / (BLOCK_SIZE / 4);
        byte[] buf = new byte[12];
        buf[0] = ByteUtils.lowByte(fileHdr.version);
        buf[1] = ByteUtils.highByte(fileHdr.version);
        buf[2] = ByteUtils.lowByte(fileHdr.len);
        buf[3] = ByteUtils.highByte(fileHdr.len);
        System.arraycopy(fileHdr.uid, 0, buf, 4, 4);
        headerChar.setValue(buf);
        bleService.writeCharacteristic(headerChar);
        timer = new Timer();
        timer.scheduleAtFixedRate(new ProgramTask(), 0, 500);
        updateGui();
    }

    void sendBlock(int id) {
        if (!programming || id >= blockCount) {
            return;
        }
        blockBuf[0] = (byte) (id & 0xFF);
        blockBuf[1] = (byte) ((id >> 8) & 0xFF);
        System.arraycopy(fileBuf, id * BLOCK_SIZE, blockBuf, 2, BLOCK_SIZE);
        blockChar.setValue(blockBuf);
        if (bleService.writeValue(blockChar)) {
            blockIndex = id + 1;
            if (blockIndex == blockCount) {
                runOnUiThread(new PostUpdateRunnable(this));
            }
        }
    }

    void updateGui() {
        progressBar.setProgress(blockCount == 0 ? 0 : blockIndex * 100 / blockCount);
        infoText.setText(programming ? blockIndex + " / " + blockCount : "");
        startButton.setEnabled(servicesReady && !programming && fileHdr.len != 0);
    }

    void finishProgramming() {
        programming = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        runOnUiThread(new ProgrammingFinishedDialog(this));
    }
}
