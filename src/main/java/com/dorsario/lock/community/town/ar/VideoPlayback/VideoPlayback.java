/*
 * Hosts the AR camera screen and plays videos on tracked image targets. onCreate shows a loading
 * overlay, starts AR through an ArSession that receives this activity as listener, and creates two
 * video players. Each listener callback does one object-tracker step: initialize, load and
 * activate the data set, start, stop, release the data set or deinitialize. reportError with null
 * builds the GL renderer and starts the camera, while a non-null error ends in a dialog that
 * finishes the activity.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorsario.component.base.BaseActivity;
import com.dorsario.lock.community.town.ar.SampleApplication.ArSession;
import com.dorsario.lock.community.town.ar.SampleApplication.ArSessionListener;
import com.dorsario.lock.community.town.ar.SampleApplication.SampleApplicationException;
import com.dorsario.lock.community.town.ar.SampleApplication.utils.SampleApplicationGLView;
import com.dorsario.lock.community.town.ar.SampleApplication.utils.Texture;
import com.dorsario.lock.community.town.ar.SampleApplication.utils.TownIconHandler;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;
import com.vuforia.CameraDevice;
import com.vuforia.DataSet;
import com.vuforia.ObjectTracker;
import com.vuforia.State;
import com.vuforia.Tracker;
import com.vuforia.TrackerManager;
import com.vuforia.Vuforia;

import java.util.Vector;

public class VideoPlayback extends BaseActivity implements ArSessionListener {
    private static final String LOGTAG = "VideoPlayback";
    /**
     * Owns the AR lifecycle; created in onCreate and driven from onResume, onPause, onDestroy and
     * reportError.
     */
    ArSession appSession;
    AlertDialog alertDialog;

    Activity mActivity;

    /**
     * Created and activated in isTrackingActive, released and reset to null in isPaused.
     */
    DataSet dataSet = null;

    private SampleApplicationGLView glView;
    private VideoRenderer renderer;

    /**
     * When true, onResume requests landscape and then portrait, so portrait is requested afresh.
     */
    boolean needsOrientationReset = false;

    // Handler for hiding/showing the loading indicator
    TownIconHandler uiHandler;

    boolean cameraStarted = false;

    // Guards against queuing a new play request while one is still pending
    boolean playbackReady = true;

    /**
     * players, playerPositions, playerFlags and movieNames are all created with length 2 in
     * onCreate and share one target index.
     */
    private VideoPlayerHelper[] players = null;
    /**
     * Saved start position per player: reset to 0 when the player reached its end and set to -1
     * once playback starts.
     */
    private int[] playerPositions = null;
    private boolean[] playerFlags = null;
    private String[] movieNames = null;
    /**
     * Set on a RESULT_OK return from request 1; cleared in onPause and onResume.
     */
    private boolean movieReturned = false;

    boolean fullScreen = false;

    // Hong bao
    HongBaoView hongBaoView;

    // We want to load specific textures from the APK, which we will later use
    // for rendering.
    private void loadTextures() {
        // Added in a fixed order, play then busy then error at indices 0 to 2, and the renderer
        // receives this list through setTextures.
        textures.add(Texture.loadFromAssets("VideoPlayback/play.png", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/busy.png", getAssets()));
        textures.add(Texture.loadFromAssets("VideoPlayback/error.png", getAssets()));
    }
    @Override
    public void updateState(State state) {

    }

    /**
     * Created and filled in onCreate, handed to the renderer in initRenderer, then cleared and set
     * to null in onDestroy.
     */
    private Vector<Texture> textures;
    private RelativeLayout overlayLayout;

    // Initialize the GLView with proper flags
    private void initRenderer() {
        boolean requiresAlpha = Vuforia.requiresAlpha();

        glView = new SampleApplicationGLView(this);
        glView.init(requiresAlpha, 16, 0);

        // Built after loadTextures has filled the list, since setTextures hands the renderer that
        // same Vector.
        renderer = new VideoRenderer(this, appSession);
        renderer.setTextures(textures);
        glView.setRenderer(renderer);

    }

    /**
     * Runs in onCreate before initAR so the loading indicator is up while AR starts; the overlay
     * starts black and reportError later turns it transparent and raises it above the GL view.
     */
    private void initOverlay() {
        //Load the Overlay Layout
        overlayLayout = (RelativeLayout) View.inflate(this, R.layout.camera_overlay, null);

        overlayLayout.setVisibility(View.VISIBLE);

        overlayLayout.setBackgroundColor(Color.BLACK);

        // Assigned before message 1 is sent, so the handler has its loading view when it shows the
        // indicator.
        uiHandler.progressView = overlayLayout.findViewById(R.id.loading_indicator);
        // Shows the Loading Dialog
        uiHandler.sendEmptyMessage(1);

        // Adds the Overlay View
        addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Shows Error Messages as Alert Dialogs
    public void showErrorMessage(String message) {
        runOnUiThread(new ErrorDialogRunnable(this, message));

    }


    /**
     * Initializes the object tracker; false only when initTracker returns null.
     */
    @Override
    public boolean isDeviceSupported() {
        boolean result = true;
        Tracker objectTracker = TrackerManager.getInstance().initTracker(
                ObjectTracker.getClassType());
        if (objectTracker == null) {
            Log.d(LOGTAG, "Failed to initialize ObjectTracker.");
            result = false;
        }

        return result;
    }

    /**
     * Starts the object tracker and lets up to two image targets be tracked at once; false if no
     * tracker exists.
     */
    @Override
    public boolean isSessionStarted() {
        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null) {
            objectTracker.start();
            Vuforia.setHint(Vuforia.HINT.HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS, 2);
            return true;
        }

        return false;
    }

    /**
     * Creates the data set, loads yunnan.xml from the app resources and activates it; each failed
     * step is logged and returns false, and a failure after creation leaves dataSet set for
     * isPaused to release.
     */
    @Override
    public boolean isTrackingActive() {
// Get the ObjectTracker
        ObjectTracker objectTracker = (ObjectTracker) TrackerManager
                .getInstance().getTracker(ObjectTracker.getClassType());
        if (objectTracker == null)
        {
            Log.d(
                    LOGTAG,
                    "Failed to load tracking data set because the ObjectTracker has not"
                            + " been initialized.");
            return false;
        }

// Create the data sets:
        dataSet = objectTracker.createDataSet();
        if (dataSet == null)
        {
            Log.d(LOGTAG, "Failed to create a new tracking data.");
            return false;
        }

// Load the data set:
        if (!dataSet.load("yunnan.xml", DataSet.STORAGE_TYPE.STORAGE_APPRESOURCE))
        {
            Log.d(LOGTAG, "Failed to load data set.");
            return false;
        }

        if (!objectTracker.activateDataSet(dataSet))
        {
            Log.d(LOGTAG, "Failed to activate data set.");
            return false;
        }

        Log.d(LOGTAG, "Successfully loaded and activated data set.");
        return true;
    }

    /**
     * Stops the object tracker; true when there was one to stop.
     */
    @Override
    public boolean isCameraOn() {
        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null) {
            objectTracker.stop();
            return true;
        }
        return false;
    }

    /**
     * Deinitializes the object tracker and reports success whatever the outcome.
     */
    @Override
    public boolean isInitialized() {
        TrackerManager tManager = TrackerManager.getInstance();

        tManager.deinitTracker(ObjectTracker.getClassType());

        return true;
    }



    /**
     * Releases dataSet; false when no tracker exists or a release step fails, and true when there
     * is no data set to release.
     */
    @Override
    public boolean isPaused() {
// Get the ObjectTracker
        ObjectTracker objectTracker = (ObjectTracker) TrackerManager
                .getInstance().getTracker(ObjectTracker.getClassType());
        if (objectTracker == null)
        {
            Log.d(
                    LOGTAG,
                    "Failed to destroy the tracking data set because the ObjectTracker has not"
                            + " been initialized.");
            return false;
        }

        boolean result = true;
        if (dataSet != null)
        {
            // An active data set is deactivated and then falls through to destroyDataSet; if
            // deactivation fails the destroy is skipped. An inactive one is destroyed directly.
            if (objectTracker.getActiveDataSet() == dataSet
                    && !objectTracker.deactivateDataSet(dataSet))
            {
                Log
                        .d(
                                LOGTAG,
                                "Failed to destroy the tracking data set StonesAndChips because the data set could not be deactivated.");
                result = false;
            } else if (!objectTracker.destroyDataSet(dataSet))
            {
                Log.d(LOGTAG,
                        "Failed to destroy the tracking data set StonesAndChips.");
                result = false;
            }

            // Reset even when a step failed, so a later call will not try to release the same data
            // set again.
            dataSet = null;
        }
        return result;
    }

    /**
     * targetToPlay must be 0 or 1, the length of players. A texture-capable player that is paused,
     * ready, stopped or at its end is started and a playing one is paused, so repeated calls
     * toggle it; a fullscreen-only player starts fullscreen from -1.
     */
    public void playVideo(int targetToPlay, String movieName)
    {

        if (players[targetToPlay].isPlayableOnTexture())
        {
// The player must either be paused, fully ready, stopped or reached its end to start playback
            if ((players[targetToPlay].getStatus() == VideoPlayerHelper.MEDIA_STATE.PAUSED)
                    || (players[targetToPlay].getStatus() == VideoPlayerHelper.MEDIA_STATE.READY)
                    || (players[targetToPlay].getStatus() == VideoPlayerHelper.MEDIA_STATE.STOPPED)
                    || (players[targetToPlay].getStatus() == VideoPlayerHelper.MEDIA_STATE.REACHED_END))
            {
                stopPlayer(targetToPlay);

                // A player at its end restarts from 0, not from its saved position.
                if (players[targetToPlay].getStatus() == VideoPlayerHelper.MEDIA_STATE.REACHED_END)
                {
                    playerPositions[targetToPlay] = 0;
                }

                players[targetToPlay].play(fullScreen,
                        playerPositions[targetToPlay], movieName);

                // After starting, the saved position is -1 until something stores a new one.
                playerPositions[targetToPlay] = -1;

            } else if (players[targetToPlay].getStatus() == VideoPlayerHelper.MEDIA_STATE.PLAYING)
            {
                players[targetToPlay].pause();

            }

        } else if (players[targetToPlay].isPlayableFullscreen())
        {
            players[targetToPlay].play(true, -1, movieName);
        }

    }

    private void stopPlayer(int index)
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only request code 1 is handled; the screen is returned to portrait whether or not a
        // movie came back.
        if (requestCode == 1) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (resultCode == Activity.RESULT_OK) {
                String movieName = data.getStringExtra("movieName");
                movieReturned = true;
                // TextUtils.equals treats two nulls as equal, so a missing movieName extra matches
                // an unset movieNames[1] and still shows hongBaoView.
                if (movieNames.length > 1 && TextUtils.equals(movieName, movieNames[1])) {
                    hongBaoView.show(ApiClient.WEBAPP_BASE_URL + "/MovieRedbag/GetRedbag");
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        stopPlayer(-1);
        hongBaoView.hide();

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        Log.d(LOGTAG, "onConfigurationChanged");
        super.onConfigurationChanged(config);

        appSession.onConfigurationChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(LOGTAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Created first because initOverlay assigns its progressView and sends it message 1.
        uiHandler = new TownIconHandler(this);

        appSession = new ArSession(this);
        mActivity = this;

        // Must run before initAR: the success path in reportError uses overlayLayout.
        initOverlay();

        appSession.initAR(this, 1);

        textures = new Vector<Texture>();
        loadTextures();

        // One player per image target: up to two are tracked at once.
        players = new VideoPlayerHelper[2];
        for (int i = 0; i < players.length; i++)
        {
            players[i] = new VideoPlayerHelper(this);
        }
        playerPositions = new int[2];
        playerFlags = new boolean[2];
        movieNames = new String[2];

        hongBaoView = new HongBaoView(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(LOGTAG, "onDestroy");
        super.onDestroy();

        // A stopAR failure is only logged, so textures and hongBaoView are still released.
        try
        {
            appSession.stopAR();
        } catch (SampleApplicationException e)
        {
            Log.e(LOGTAG, e.getString());
        }

        // Unload texture:
        textures.clear();
        textures = null;

        hongBaoView.destroy();

        System.gc();
    }

    /**
     * Snaps the sensor angle to the nearest quarter turn when strictly within 10 degrees: 355 or 5
     * give 0 and 95 gives 90, while 45, exactly 10 or exactly 350 send nothing, nor does an
     * unknown orientation.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        int degree = 0;
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            if (orientation > 350 || orientation < 10) {
                degree = 0;
            } else if (orientation > 80 && orientation < 100) {
                degree = 90;
            } else if (orientation > 170 && orientation < 190) {
                degree = 180;
            } else if (orientation > 260 && orientation < 280) {
                degree = 270;
            } else {
                return;
            }

            // Message 4 carries the new orientation in degrees
            Message.obtain(uiHandler, 4, degree, 0).sendToTarget();
        }
    }

    /**
     * Hides and pauses the GL view before pausing AR; a pauseAR failure is only logged.
     */
    @Override
    protected void onPause()
    {
        Log.d(LOGTAG, "onPause");
        super.onPause();

        if (glView != null)
        {
            glView.setVisibility(View.INVISIBLE);
            glView.onPause();
        }

        movieReturned = false;

        try
        {
            appSession.pauseAR();
        } catch (SampleApplicationException e)
        {
            Log.e(LOGTAG, e.getString());
        }
    }

    @Override
    protected void onResume()
    {
        Log.d(LOGTAG, "onResume");
        super.onResume();

        if (needsOrientationReset)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        try
        {
            appSession.resumeAR();
        } catch (SampleApplicationException e)
        {
            Log.e(LOGTAG, e.getString());
        }

// Resume the GL view:
        if (glView != null)
        {
            glView.setVisibility(View.VISIBLE);
            glView.onResume();
        }

        movieReturned = false;
    }

    /**
     * Accepts one request at a time: playbackReady goes false here and back to true only after
     * PlayVideoRunnable has run. Two calls made before the UI thread runs the first give one
     * playback; the second is dropped, not queued.
     */
    public void requestPlayVideo(int index, String name)
    {
        if (playbackReady)
        {
            playbackReady = false;
            runOnUiThread(new PlayVideoRunnable(this, index, name));
        }

    }

    /**
     * A null exception is treated as successful AR initialization and sets up rendering and the
     * camera; any other value is logged and shown in the error dialog.
     */
    @Override
    public void reportError(SampleApplicationException e) {
        if (e == null) {
            // Initialize the GLView with proper flags
            initRenderer();

            renderer.mIsActive = true;
            addContentView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            overlayLayout.bringToFront();

            // Hides the Loading Dialog
            uiHandler.sendEmptyMessage(0);

            overlayLayout.setBackgroundColor(Color.TRANSPARENT);

            try {
                // On failure the GL view is hidden, the error dialog is shown and cameraStarted
                // stays false.
                appSession.startAR(0);
            } catch (SampleApplicationException ex1) {
                Log.e(LOGTAG, ex1.getString());
                glView.setVisibility(View.INVISIBLE);
                showErrorMessage(getString(R.string.camera_open_failed));
                return;
            }

            // ask the camera to use continuous autofocus
            if (!CameraDevice.getInstance().setFocusMode(
                    CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO)) {
                Log.e(LOGTAG, "Unable to enable continuous autofocus");
            }

            cameraStarted = true;
        } else {
            Log.e(LOGTAG, e.getString());
            showErrorMessage(e.getString());
        }
    }
}
