/*
 * Android service that receives protocol messages delivered as intents and feeds them into the
 * local pipeline. On create it builds a BufferingSink, registers it with LWP and RequestRouter,
 * loads an optional Extension named in manifest meta-data and binds to LWPService. A MESSAGE
 * intent may be one chunk of a larger bundle. Chunks are gathered per bundle-id until complete,
 * and the bundle is then decoded and either routed as a request or dispatched as a response.
 * TOKEN_INVALID and TOKEN_REQUIRED actions go to the extension when one was loaded.
 */
package com.selrovel.protocol.android;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.selrovel.protocol.android.relay.BufferingSink;
import com.selrovel.protocol.core.BundleCodec;
import com.selrovel.protocol.core.BundleCodec.BundleAssembler;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.dispatch.RequestRouter;
import com.selrovel.protocol.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ReceiveService extends Service {
    /**
     * Created in onCreate, which Android runs before onStartCommand, and shared with LWP and
     * RequestRouter.
     */
    BufferingSink processor;
    /**
     * Null when no lwp.extension meta-data is set or loading fails, and token actions are then
     * dropped.
     */
    Extension extension;
    /**
     * Assemblers for chunked bundles, keyed by bundle-id, so chunks from different bundles do not
     * mix.
     */
    Map<String, BundleAssembler> bundleCache = new HashMap<String, BundleAssembler>();
    private ServiceConnection serviceConnection = new LwpServiceConnection(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so clients can only start this service.
        return null;
    }

    private void bindLwpService() {
        // The target is LWPService inside this app's own package.
        ComponentName componentName = new ComponentName(getApplicationContext().getPackageName(), LWPService.class.getName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // BIND_AUTO_CREATE creates the target if needed. A false return is only logged, and the
        // service keeps running unbound.
        if (!getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            Log.e("lwp", "[Processor] bind failed");
        } else {
            Log.w("lwp", "[Processor] bind success");
        }
    }

    private Extension getExtension() {
        try {
            // The class named here must have a public constructor taking a Context.
            String extension = readMetaData("lwp.extension");
            if (extension != null) {
                Class handler = Class.forName(extension);
                Context clientContext = getApplicationContext();
                Constructor constructor = handler.getConstructor(Context.class);
                return (Extension) constructor.newInstance(clientContext);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private String readMetaData(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);

            // With no meta-data at all, metaData is null and the resulting exception reaches
            // getExtension, which catches it.
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

    }

    private BundleAssembler assembleBundle(Bundle bundle) {
        // A bundle without bundle-id is a single message, and null tells the caller to decode the
        // intent's bundle as is.
        if (bundle.containsKey("bundle-id")) {
            final String bundleId = bundle.getString("bundle-id"),
                    bundleSeq = String.valueOf(bundle.getInt("bundle-seq"));
            final byte[] payload = bundle.getByteArray("payload");
            BundleAssembler assembler = bundleCache.get(bundleId);
            if (assembler == null) {
                assembler = new BundleAssembler();
                bundleCache.put(bundleId, assembler);
            }
            // The chunk carrying bundle-total becomes the base bundle that later receives the
            // joined payload, and it sets the expected chunk count.
            if (bundle.containsKey("bundle-total")) {
                final int bundleTotal = bundle.getInt("bundle-total");
                assembler.bundle = bundle;
                assembler.total = bundleTotal;
            }
            assembler.addChunk(Integer.valueOf(bundleSeq), payload);
            if (assembler.isComplete()) {
                // all chunks are in: join them into the stored bundle's payload
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Chunks are joined by index from 0 up to size minus 1.
                for (int i = 0; i < assembler.chunks.size(); i++) {
                    try {
                        // The catch is only needed because OutputStream.write declares
                        // IOException, and an in-memory stream does not raise it.
                        outputStream.write(assembler.chunks.get(i));
                    } catch (IOException e) {
                        // ignore
                    }
                }
                // Overwrites the base chunk's own payload with the full joined payload.
                assembler.bundle.putByteArray("payload", outputStream.toByteArray());
                IoUtils.closeQuietly(outputStream);
            }
            return assembler;
        } else {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        processor = new BufferingSink();
        extension = getExtension();
        LWP.setSink(processor);
        RequestRouter.setRemoteClient(processor);
        bindLwpService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service can get a null intent, and that case, like an empty action,
        // skips all handling.
        String action = intent != null ? intent.getAction() : null;
        if (!TextUtils.isEmpty(action)) {
            switch (LWP.Action.of(action)) {
                case MESSAGE:
                    Bundle bundle = intent.getExtras();
                    BundleAssembler assembler = assembleBundle(bundle);
                    if (assembler != null) {
                        // chunks still missing: wait for the rest
                        if (!assembler.isComplete()) {
                            // Incomplete bundle: return without decoding, and the chunk stays
                            // cached for later.
                            return super.onStartCommand(intent, flags, startId);
                        }
                        // Decode the assembled bundle with its joined payload rather than this
                        // chunk's extras.
                        bundle = assembler.bundle;
                    }
                    Message message = BundleCodec.decode(bundle);
                    // Any decoded message that is not an LwpRequest is cast to CoreResponse.
                    if (message instanceof LwpRequest) {
                        RequestRouter.route((LwpRequest) message);
                    } else {
                        processor.dispatchResponse((CoreResponse) message);
                    }
                    break;
                case TOKEN_INVALID:
                    if (extension != null) {
                        extension.onTokenInvalid();
                    }
                    break;
                case TOKEN_REQUIRED:
                    if (extension != null) {
                        extension.onTokenRequired();
                    }
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
