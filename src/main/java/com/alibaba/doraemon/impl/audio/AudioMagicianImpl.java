/*
 * Plays audio from local paths or downloaded URLs through one MediaPlayer, records audio through
 * one MediaRecorder, and reports state, progress and amplitude samples to listeners on the UI
 * thread. For a remote URL, doPlayNetworkFile starts a cached request.
 * AudioRequestReceiver.onRequestFinsh then copies the body into a reused temp file and calls
 * doPlayLocalFile if that URL is still current. mCurUrl and mCurPlayListener mark the active
 * playback and are cleared when it ends or fails, while mDownloadingPool, under its own lock,
 * stops duplicate downloads of a URL. Starting playback stops recording and starting a recording
 * stops playback. Two timers drive progress callbacks and amplitude sampling, and update2RemoteUrl
 * stores a finished clip in the audio cache under a remote URL.
 */
package com.alibaba.doraemon.impl.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.audio.SampleConverter;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class AudioMagicianImpl implements AudioMagician {
	private static final String TAG = "AudioMagicianImpl";

	private static final String RECORD_DIR = "doraemon_records";
	/**
	 * Period in milliseconds of the playback progress timer, so onProgressListener can fire about
	 * every 150 ms while audio plays.
	 */
	private static final int EVERY_TIME = 150;
	/**
	 * Period in milliseconds of the amplitude sampling timer; at 66 ms the 50 samples sent by
	 * notifySampleResult span about 3.3 seconds (50 × 66 = 3300).
	 */
	private static final int EVERY_SAMPLE_TIME = 66;
	/**
	 * Size of the pooled buffer used to copy downloaded bodies and recorded files in chunks.
	 */
	private static final int BYTE_BUFFER_SIZE = 2048;

	/**
	 * Keys for Request tags: PRE_DOWN_TAG holds a Boolean that tells onRequestFinsh to skip
	 * playback, and SEEK_TO_TAG holds the start position in ms, where -1 means from the beginning.
	 */
	private static final int PRE_DOWN_TAG = 537986823;
	private static final int SEEK_TO_TAG = 537986566;

	private Context mContext;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private Timer mSampleTimer;
	private TimerTask mSampleTimerTask;

	private MediaRecorder mRecorder = null;
	private OnRecordListener mCurRecordListener;

	private MediaPlayer mPlayer = null;

	/**
	 * URL or path of the requested playback; callbacks compare against it to drop results for a
	 * request the user has moved past, and it becomes null when playback ends, stops or fails.
	 */
	private String mCurUrl;
	private OnPlayListener mCurPlayListener;
	/**
	 * Path of the temp file behind mRAFile; set on the first completed download and reused by
	 * later ones.
	 */
	private String tmpFilePath;

	/**
	 * URLs with a download in flight; its monitor also guards mDownloadingRequests, and both are
	 * always updated together.
	 */
	private final List<String> mDownloadingPool = new ArrayList<String>();
	private Map<String, Request> mDownloadingRequests = new HashMap<String, Request>();

	/**
	 * Single temp file that every played download overwrites; it is written only while holding the
	 * AudioMagicianImpl monitor.
	 */
	private RandomAccessFile mRAFile = null;

	/**
	 * Wall-clock ms when sampling began; the durations sent with samples and on completion are
	 * measured from it.
	 */
	private long mSampleStartTime = 0;

	/**
	 * Defaults read only when record() builds a new recorder; setRecordParams and setAudioSource
	 * change them for the next recording.
	 */
	private int mOutputFormat = MediaRecorder.OutputFormat.AMR_NB;
	private int mBitRate = 5525;
	private int mAudioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;

	private File mCurRecordFile;

	/**
	 * Synchronized because the sampling timer thread appends while the main thread copies and
	 * clears the list.
	 */
	private List<Integer> mAllSamples = Collections.synchronizedList(new ArrayList<Integer>());
	private SampleConverter mSampleConverter = null;
	private AudioRequestReceiver mResponseReceiver;
	private AudioCache mAudioCache;

	/**
	 * Handles finished requests for both play and pre-download; the tags on each Request decide
	 * what happens after the download.
	 */
	class AudioRequestReceiver implements ResponseReceiver {

		@Override
		public void onRequestStarted(final Request request) {
			CallbackUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onRequestStart(mCurUrl);
					}
				}
			});
		}

		@Override
		public void onRequestFinsh(Request request, final Response response) {
			final String urlKey = request.getCacheKey();
			// Both tags are set when a request is built and may be overwritten later by
			// doPlayNetworkFile, so they show the latest play intent for that URL.
			final int position = (Integer) request.getTag(SEEK_TO_TAG);
			boolean isPreDownload = (Boolean) request.getTag(PRE_DOWN_TAG);

			// Removes the URL before anything else, so a later play or pre-download of it starts a
			// new request instead of retagging this finished one.
			synchronized (mDownloadingPool) {
				mDownloadingPool.remove(urlKey);
				mDownloadingRequests.remove(urlKey);
			}

			// A pre-download only fills the cache through mAudioCache; nothing is played.
			if (isPreDownload) {
				return;
			}

			// Ignores the result when another URL has been played since, or playback was stopped
			// and mCurUrl cleared.
			if (mCurUrl != null && mCurUrl.compareTo(urlKey) == 0) {
				if (response.isSuccess()) {
					final RequestInputStream inputStream = response.getResponseBody();
					if (inputStream != null) {
						CallbackUtils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mCurPlayListener != null) {
									mCurPlayListener.onRequestFinsh(mCurUrl, inputStream.length());
								}
							}
						});

						// Serialises writes to the shared temp file between requests that finish
						// at the same time.
						synchronized (AudioMagicianImpl.this) {
							try {
								// The first download creates the temp file; later ones truncate it
								// with setLength(0) and rewrite it, so the path in tmpFilePath
								// stays valid.
								if (mRAFile == null) {
									File file = File.createTempFile("doraemon_audio", "amr");
									mRAFile = new RandomAccessFile(file, "rw");

									byte[] byteBuffer = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
									int numByte = -1;
									while ((numByte = inputStream.read(byteBuffer)) != -1) {
										mRAFile.write(byteBuffer, 0, numByte);
									}
									// Forces the bytes to disk before MediaPlayer opens the same
									// path through a separate descriptor.
									mRAFile.getFD().sync();
									tmpFilePath = file.getAbsolutePath();
								} else {
									mRAFile.setLength(0);
									byte[] byteBuffer = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
									int numByte = -1;
									while ((numByte = inputStream.read(byteBuffer)) != -1) {
										mRAFile.write(byteBuffer, 0, numByte);
									}
									mRAFile.getFD().sync();
								}

								// Playback is posted to the UI thread and checks mCurUrl again
								// there, because the user may have switched URLs while the copy
								// ran.
								CallbackUtils.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (mCurUrl != null && mCurUrl.compareTo(urlKey) == 0) {
											doPlayLocalFile(tmpFilePath, position);
										}
									}
								});
							} catch (IOException e) {
								CallbackUtils.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (mCurPlayListener != null) {
											mCurPlayListener.onPlayErrorListener(mCurUrl, 1,
											        "IO_ACCESS_ERROR: " + getStackTraceAsString(e));
											mCurPlayListener = null;
										}
										mCurUrl = null;
									}
								});

								if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
									e.printStackTrace();
								}
							} finally {
								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					// A failed download reports error code 4 with the response's error description
					// and ends the current playback.
					CallbackUtils.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mCurPlayListener != null) {
								mCurPlayListener.onPlayErrorListener(mCurUrl, 4,
								        "DOWNLOAD_RECORD_ERROR: " + response.getErrorDescription());
								mCurPlayListener = null;
							}

							mCurUrl = null;
						}
					});

					if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
						DoraemonLog.e(TAG, "request url " + mCurUrl + " failed :" + response.getErrorDescription());
					}
				}
			}
		}

		@Override
		public void onProgressChange(Request request, long current, long total) {

		}
	}

	protected AudioMagicianImpl(Context context) {
		mContext = context;
		mAudioCache = new AudioCache();
		mResponseReceiver = new AudioRequestReceiver();

		// Sets up the "AUDIO" group on the shared THREAD artifact with a concurrency of one.
		Thread thread = (Thread) Doraemon.getArtifact("THREAD");
		thread.addThread2Group("AUDIO");
		thread.setGroupConcurrents(1);
	}

	/**
	 * create the recorder file;
	 */
	private File createRecordFile() {
		// Uses the app's external files directory plus RECORD_DIR when external storage is
		// mounted; if that yields no usable directory, it falls back to the internal files
		// directory.
		File targetDir = null;

		String storageState = Environment.getExternalStorageState();
		if (storageState != null && storageState.equals(Environment.MEDIA_MOUNTED)) {
			String external_dir;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				File tmp = mContext.getExternalFilesDir("");
				if (tmp != null) {
					external_dir = tmp.getAbsolutePath();
					if (TextUtils.isEmpty(external_dir)) {
						external_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
					}
				} else {
					external_dir = null;
				}
			} else {
				external_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
			}

			File file = new File(external_dir, RECORD_DIR);
			if (file.isDirectory() || file.mkdirs()) {
				targetDir = file;
			}
		}

		if (targetDir == null) {
			String internal_dir = mContext.getFilesDir().getAbsolutePath();
			targetDir = new File(internal_dir, RECORD_DIR);
			if (!targetDir.isDirectory()) {
				targetDir.mkdirs();
			}
		}

		// File names carry the current time in ms, as in record<millis>.amr, so two calls in the
		// same millisecond get the same name.
		String fileName = "record" + System.currentTimeMillis() + ".amr";
		return new File(targetDir, fileName);
	}

	/**
	 * start play the record from local file;
	 */
	private void doPlayLocalFile(String pathName, int position) {
		// An empty path returns without any listener callback.
		if (TextUtils.isEmpty(pathName)) {
			return;
		}

		FileInputStream inputStream = null;
		try {
			// Each call builds a new player into mPlayer; play and seekTo call stopPlay first, so
			// the previous player has already been released.
			mPlayer = new MediaPlayer();
			mPlayer.reset();
			Uri uri = Uri.parse(pathName);
			// Content URIs are opened through the ContentResolver, file URIs by their path, and
			// anything else, such as the download temp path, as a plain filesystem path.
			if ("content".equals(uri.getScheme())) {
				inputStream = new ParcelFileDescriptor.AutoCloseInputStream(mContext.getContentResolver()
				        .openFileDescriptor(uri, "r"));
			} else if ("file".equals(uri.getScheme())) {
				inputStream = new FileInputStream(uri.getPath());
			} else {
				inputStream = new FileInputStream(pathName);
			}

			if (inputStream.getFD() != null) {
				mPlayer.setDataSource(inputStream.getFD());
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer player) {
						CallbackUtils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mCurPlayListener != null) {
									// State 1 means prepared.
									mCurPlayListener.onPlayStateListener(mCurUrl, 1);
								}
							}
						});
					}
				});
				// Reports state 6 and clears the listener before stopPlay runs. Both runnables are
				// posted in order, so stopPlay's state-2 runnable finds no listener and sends
				// nothing more.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						CallbackUtils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mCurPlayListener != null) {
									mCurPlayListener.onPlayStateListener(mCurUrl, 6);
									mCurPlayListener = null;
								}

								mCurUrl = null;
							}
						});

						stopProgress();
						stopPlay();
					}
				});
				// A MediaPlayer error reports code 3 with what and extra, then tears playback down
				// the same way completion does.
				mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer player, final int what, final int extra) {
						DoraemonLog.w(TAG, "MediaPlayer error type:" + what + " extra-code:" + extra);

						CallbackUtils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mCurPlayListener != null) {
									mCurPlayListener.onPlayErrorListener(mCurUrl, 3,
									        "MediaPlayer.OnErrorListener what=" + what + " extra=" + extra);
									mCurPlayListener = null;
								}

								mCurUrl = null;
							}
						});

						stopProgress();
						stopPlay();
						return false;
					}
				});
				// prepare() blocks until the source is ready, so seekTo and start can follow at
				// once; a position of -1 skips the seek.
				mPlayer.prepare();
				if (position >= 0) {
					mPlayer.seekTo(position);
				}
				timerShowPragress();
				mPlayer.start();
			} else {
				// With no file descriptor, code 5 reports the path as missing.
				CallbackUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mCurPlayListener != null) {
							mCurPlayListener.onPlayErrorListener(mCurUrl, 5, pathName
							        + " is not existed!");
							mCurPlayListener = null;
						}

						mCurUrl = null;
					}
				});

				mPlayer = null;
			}
		} catch (IllegalArgumentException e) {
			CallbackUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 2,
						        "INTERNAL_ERROR: " + getStackTraceAsString(e));
						mCurPlayListener = null;
					}

					mCurUrl = null;
				}
			});
			mPlayer = null;

			if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			CallbackUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 2,
						        "INTERNAL_ERROR: " + getStackTraceAsString(e));
						mCurPlayListener = null;
					}

					mCurUrl = null;
				}
			});
			mPlayer = null;

			if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
				e.printStackTrace();
			}
		} catch (IllegalStateException e) {
			CallbackUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 2,
						        "INTERNAL_ERROR: " + getStackTraceAsString(e));
						mCurPlayListener = null;
					}

					mCurUrl = null;
				}
			});
			mPlayer = null;

			if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			CallbackUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mCurPlayListener != null) {
						mCurPlayListener.onPlayErrorListener(mCurUrl, 1,
						        "IO_ACCESS_ERROR: " + getStackTraceAsString(e));
						mCurPlayListener = null;
					}

					mCurUrl = null;
				}
			});
			mPlayer = null;

			if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
				e.printStackTrace();
			}
		} finally {
			// setDataSource(FileDescriptor) lets the caller close the descriptor once the call
			// returns, so the stream is closed here on both success and failure.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * start play the record from nerwork file;
	 */
	private void doPlayNetworkFile(String url, int position) {
		// Takes a new Request first. If the URL is already downloading, the running request is
		// retagged so it plays from position when it finishes, instead of acting as a
		// pre-download, and the new Request stays unused.
		Request request = (Request) Doraemon.getArtifact("REQUEST");
		synchronized (mDownloadingPool) {
			if (mDownloadingPool.contains(url)) {
				Request tmp = mDownloadingRequests.get(url);
				if (tmp != null) {
					tmp.setTag(SEEK_TO_TAG, position);
					tmp.setTag(PRE_DOWN_TAG, false);
				}
				return;
			}

			mDownloadingPool.add(url);
			mDownloadingRequests.put(url, request);
		}

		// Cache key and URL are the same string, which is what onRequestFinsh matches against
		// mCurUrl.
		request.setCacheKey(url).setCacheClient(mAudioCache).setRequestUrl(url).setPriority(Priority.LOW)
		        .setTag(SEEK_TO_TAG, position).setTag(PRE_DOWN_TAG, false).setResponseReceiver(mResponseReceiver);
		request.start();
	}

	/**
	 * update sample result
	 */
	private void doUpdateSample() {
		// Reads the field once into a local, so the null check and the calls use the same recorder
		// even if stopRecord clears the field meanwhile.
		MediaRecorder recorder = mRecorder;
		if (recorder != null) {
			try {
				// getMaxAmplitude returns the peak since its previous call, so each value covers
				// one 66 ms tick; the optional converter rescales it before storing.
				int value = recorder.getMaxAmplitude();
				if (mSampleConverter != null) {
					value = mSampleConverter.convertTo(value);
				}

				mAllSamples.add(value);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private String getStackTraceAsString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Strings without a scheme, such as a plain filesystem path, count as local, as do file: and
	 * content: URIs; an http URL goes to the network path.
	 */
	private boolean isLocalFile(String url) {
		boolean bRet = false;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (TextUtils.isEmpty(scheme) || scheme.compareTo("file") == 0
		        || scheme.compareTo("content") == 0) {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Sends at most the last 50 samples: with 120 stored, subList(70, 120) is copied. The catch
	 * covers the list being cleared between size() and subList.
	 */
	private void notifySampleResult() {
		final List<Integer> instantSamples = new LinkedList<Integer>();
		try {
			if (mAllSamples.size() <= 50) {
				instantSamples.addAll(mAllSamples);
			} else {
				int size = mAllSamples.size();
				instantSamples.addAll(mAllSamples.subList(size - 50, size));
			}

			final long samplDuration = System.currentTimeMillis() - mSampleStartTime;
			CallbackUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mCurRecordListener != null) {
						mCurRecordListener.notifySampleResult(samplDuration, instantSamples);
					}
				}
			});
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the player on the UI thread and only reports once both position and duration are
	 * positive, so a tick before playback advances sends nothing.
	 */
	private void showPlayPragress() {
		CallbackUtils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mCurPlayListener != null && mPlayer != null && mPlayer.isPlaying()
					        && mPlayer.getDuration() > 0 && mPlayer.getCurrentPosition() > 0) {
						mCurPlayListener.onProgressListener(mCurUrl, mPlayer.getCurrentPosition(), mPlayer.getDuration());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * stop to play the record file
	 */
	private void stopPlay() {
		if (mPlayer == null) {
			return;
		}

		try {
			// stop() throws in some player states; the exception is logged so that release still
			// runs.
			mPlayer.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mPlayer.release();
		stopProgress();

		CallbackUtils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mCurPlayListener != null) {
					// State 2 means stopped.
					mCurPlayListener.onPlayStateListener(mCurUrl, 2);
					mCurPlayListener = null;
				}

				mCurUrl = null;
			}
		});
		mPlayer = null;
	}

	/**
	 * release the res
	 */
	private void stopSample() {
		// Cancels and nulls both the timer and its task, so triggerTimerSample creates a new
		// Timer, since a cancelled Timer cannot schedule again.
		if (mSampleTimer != null) {
			mSampleTimer.cancel();
			mSampleTimer = null;
		}

		if (mSampleTimerTask != null) {
			mSampleTimerTask.cancel();
			mSampleTimerTask = null;
		}
	}

	/**
	 * display the media player pragress
	 */
	private void timerShowPragress() {
		// Creates a new timer thread that fires at once and then every 150 ms; stopProgress
		// cancels it.
		mTimer = new Timer("VoicePlayer");
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				showPlayPragress();
			}
		};

		mTimer.schedule(mTimerTask, 0, EVERY_TIME);
	}

	/**
	 * 开始定时采样，以便通知出采样结果给上层，让提供一定的动画效果;
	 */
	private void triggerTimerSample() {
		// The first sample runs immediately, then one every 66 ms on the timer's own thread.
		mSampleTimer = new Timer("VoiceRecorderSample");
		mSampleTimerTask = new TimerTask() {

			@Override
			public void run() {
				doUpdateSample();
				notifySampleResult();
			}
		};

		mSampleTimer.schedule(mSampleTimerTask, 0, EVERY_SAMPLE_TIME);
	}

	@Override
	public boolean clearDiskCache() {
		// Clears the cache from the AUDIOCACHE artifact, the same artifact update2RemoteUrl writes
		// into.
		Cache diskCache = (Cache) Doraemon.getArtifact("AUDIOCACHE");
		return diskCache.clear();
	}

	@Override
	public void pause(String url) {
		CommonUtils.throwExceptionNotMainThread();

		if (TextUtils.isEmpty(url)) {
			return;
		}

		// Acts only when url is the current one and still playing: it pauses, stops the progress
		// timer but keeps the player for resume, and reports state 3.
		if (!TextUtils.isEmpty(mCurUrl) && url.compareTo(mCurUrl) == 0) {
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					stopProgress();

					CallbackUtils.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mCurPlayListener != null) {
								mCurPlayListener.onPlayStateListener(mCurUrl, 3);
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void play(String url, OnPlayListener playListener) {
		if (TextUtils.isEmpty(url)) {
			DoraemonLog.d(TAG, "Url audio playing is null");
			return;
		}

		CommonUtils.throwExceptionNotMainThread();

		// Stops any playback and recording first, so one session runs at a time; position -1 plays
		// from the start.
		stopPlay();
		stopRecord();
		mCurUrl = url;
		mCurPlayListener = playListener;

		if (isLocalFile(url)) {
			doPlayLocalFile(url, -1);
		} else {
			doPlayNetworkFile(url, -1);
		}
	}

	@Override
	public void preDownloadAudio(String url) {
		// Local URLs and URLs already downloading are ignored; the request is tagged as a
		// pre-download, so when it finishes onRequestFinsh only removes it from the pool.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (isLocalFile(url)) {
			return;
		}

		CommonUtils.throwExceptionNotMainThread();

		// Checks and adds under one lock, so two calls cannot both start a request for the same
		// URL.
		synchronized (mDownloadingPool) {
			if (mDownloadingPool.contains(url)) {
				return;
			}

			Request request = (Request) Doraemon.getArtifact("REQUEST");
			mDownloadingPool.add(url);
			mDownloadingRequests.put(url, request);

			request.setCacheKey(url).setCacheClient(mAudioCache).setRequestUrl(url).setPriority(Priority.LOW)
			        .setTag(SEEK_TO_TAG, -1).setTag(PRE_DOWN_TAG, true).setResponseReceiver(mResponseReceiver);
			request.start();
		}
	}

	@Override
	public String record(OnRecordListener recordListener) {
		CommonUtils.throwExceptionNotMainThread();

		stopPlay();

		String recordPath = null;
		try {
			// While a recorder exists, the call does nothing: it returns null and keeps the first
			// listener.
			if (mRecorder == null) {
				mCurRecordListener = recordListener;

				mRecorder = new MediaRecorder();
				// MediaRecorder needs the audio source set before the output format and the format
				// before the encoder; the output file must be set before prepare and start.
				mRecorder.setAudioSource(mAudioSource);
				mRecorder.setAudioEncodingBitRate(mBitRate);
				mRecorder.setOutputFormat(mOutputFormat);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

					@Override
					public void onError(MediaRecorder mr, final int what, final int extra) {
						// A recorder error stops and releases it, stops sampling, drops the
						// samples and reports code 3.
						DoraemonLog.w(TAG, "MediaRecorder error type:" + what + " extra-code:" + extra);

						mr.stop();
						mr.release();

						stopSample();
						mAllSamples.clear();

						CallbackUtils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mCurRecordListener != null) {
									mCurRecordListener.onRecordErrorListener(3,
									        "MediaRecorder.OnErrorListener what=" + what + " extra=" + extra);
									mCurRecordListener = null;
								}
							}
						});
					}
				});

				mCurRecordFile = createRecordFile();
				mRecorder.setOutputFile(mCurRecordFile.getAbsolutePath());
				mRecorder.prepare();
				mRecorder.start();

				// Sampling starts right after start; mSampleStartTime is taken after the first
				// tick was scheduled.
				triggerTimerSample();
				mSampleStartTime = System.currentTimeMillis();

				if (mCurRecordFile != null) {
					recordPath = mCurRecordFile.getAbsolutePath();
				}

				final String finalPath = recordPath;
				// The start callback gets the same path that record() returns.
				CallbackUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mCurRecordListener != null) {
							mCurRecordListener.onRecordStart(finalPath);
						}
					}
				});
			}
		} catch (final RuntimeException e) {
			// Undoes all setup: stops sampling, resets and releases the recorder, deletes the
			// partial file, reports code 3, and returns null.
			stopSample();
			mAllSamples.clear();
			if (mRecorder != null) {
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}
			if (mCurRecordFile != null) {
				mCurRecordFile.delete();
				mCurRecordFile = null;
			}

			CallbackUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mCurRecordListener != null) {
						mCurRecordListener.onRecordErrorListener(3, "RuntimeException: "
						        + getStackTraceAsString(e));
						mCurRecordListener = null;
					}
				}
			});

			if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
				e.printStackTrace();
			}
			return null;
		} catch (final IOException e) {
			// Same cleanup for I/O failures, except the listener gets code 1.
			stopSample();
			mAllSamples.clear();
			if (mRecorder != null) {
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}
			if (mCurRecordFile != null) {
				mCurRecordFile.delete();
				mCurRecordFile = null;
			}

			CallbackUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mCurRecordListener != null) {
						mCurRecordListener.onRecordErrorListener(1, "RuntimeException: "
						        + getStackTraceAsString(e));
						mCurRecordListener = null;
					}
				}
			});

			if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
				e.printStackTrace();
			}
			return null;
		}

		return recordPath;
	}

	@Override
	public void resume(String url) {
		CommonUtils.throwExceptionNotMainThread();

		if (TextUtils.isEmpty(url)) {
			return;
		}

		// Restarts only a paused player for the current url, starts a new progress timer, and
		// reports state 5.
		if (!TextUtils.isEmpty(mCurUrl) && url.compareTo(mCurUrl) == 0) {
			if (mPlayer != null) {
				if (!mPlayer.isPlaying()) {
					mPlayer.start();
					timerShowPragress();

					CallbackUtils.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mCurPlayListener != null) {
								mCurPlayListener.onPlayStateListener(mCurUrl, 5);
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void seekTo(String url, int position, OnPlayListener playListener) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		CommonUtils.throwExceptionNotMainThread();

		// For the current URL with a live player, it seeks in place and starts, whether it was
		// playing or paused; otherwise it behaves like play() with a start position.
		if (!TextUtils.isEmpty(mCurUrl) && url.compareTo(mCurUrl) == 0 && mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				stopProgress();
				mPlayer.seekTo(position);
				timerShowPragress();
				mPlayer.start();
			} else {
				mPlayer.seekTo(position);
				timerShowPragress();
				mPlayer.start();
			}
		} else {
			stopPlay();
			stopRecord();
			mCurUrl = url;
			mCurPlayListener = playListener;
			if (isLocalFile(url)) {
				doPlayLocalFile(url, position);
			} else {
				// For a remote URL the position travels in SEEK_TO_TAG and is applied by
				// doPlayLocalFile once the download finishes.
				doPlayNetworkFile(url, position);
			}
		}
	}

	@Override
	public AudioMagician setAudioSource(int at) {
		CommonUtils.throwExceptionNotMainThread();
		// Applies to the next record() call only.
		mAudioSource = at;
		return this;
	}

	@Override
	public AudioMagician setRecordParams(int bitRate, int outputFormat) {
		CommonUtils.throwExceptionNotMainThread();
		mBitRate = bitRate;
		mOutputFormat = outputFormat;
		return this;
	}

	@Override
	public AudioMagician setSampleConverter(SampleConverter converter) {
		CommonUtils.throwExceptionNotMainThread();
		mSampleConverter = converter;
		return this;
	}

	@Override
	public void stop(String url) {
		CommonUtils.throwExceptionNotMainThread();

		if (TextUtils.isEmpty(url)) {
			return;
		}

		// Ignored unless url is the current one; stopPlay then reports state 2.
		if (!TextUtils.isEmpty(mCurUrl) && url.compareTo(mCurUrl) == 0) {
			stopPlay();
		}
	}

	/**
	 * Does nothing when no progress timer exists; otherwise it cancels the timer and its task and
	 * clears both fields.
	 */
	public void stopProgress() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	public void stopRecord() {
		CommonUtils.throwExceptionNotMainThread();

		try {
			// Sampling stops before recorder.stop, so the timer no longer polls getMaxAmplitude on
			// a stopped recorder.
			stopSample();
			if (mRecorder != null) {
				// MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
				// as when stop follows start at once; the catch then deletes the file and reports
				// code 3.
				mRecorder.stop();
				/* prepare the sampes data */
				final long duration = System.currentTimeMillis() - mSampleStartTime;
				// Copies the samples because the finally block clears mAllSamples before the
				// posted runnable runs; a capacity of 1200 covers about 79 s at 66 ms per sample.
				final List<Integer> samples = new ArrayList<Integer>(1200);
				samples.addAll(mAllSamples);
				
				CallbackUtils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Completion is reported only when both a listener and a file are present,
						// and both are cleared afterwards.
						if (mCurRecordListener != null && mCurRecordFile != null) {
							mCurRecordListener.onRecordCompleted(mCurRecordFile.getAbsolutePath(), samples, duration);
							mCurRecordListener = null;
							mCurRecordFile = null;
						}
					}
				});
			}
		} catch (final RuntimeException e) {
			if (mCurRecordFile != null) {
				mCurRecordFile.delete();
				mCurRecordFile = null;
			}

			CallbackUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mCurRecordListener != null) {
						mCurRecordListener.onRecordErrorListener(3, "RuntimeException: "
						        + getStackTraceAsString(e));
						mCurRecordListener = null;
					}
				}
			});

			if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
				e.printStackTrace();
			}
		} finally {
			// Always releases the recorder and drops samples, so the next record() builds a new
			// recorder.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			mAllSamples.clear();
		}
	}

	@Override
	public void update2RemoteUrl(final String src, final String url) {
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(url)) {
			return;
		}

		// Runs on the shared thread artifact in a group named by TAG, with a concurrency of one.
		Thread thread = (Thread) Doraemon.getArtifact("THREAD");
		thread.addThread2Group(TAG);
		thread.setGroupConcurrents(1);

		thread.start(new Runnable() {

			@Override
			public void run() {
				// Reads the whole file into memory, writes it to AUDIOCACHE under url, and deletes
				// the source file only if no exception occurred before that point.
				Cache cache = (Cache) Doraemon.getArtifact("AUDIOCACHE");
				File file = new File(src);
				FileInputStream fis = null;
				ByteArrayOutputStream baos = null;
				byte[] lbuf = null;
				try {
					fis = new FileInputStream(file);
					baos = new ByteArrayOutputStream();
					lbuf = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);
					int numByte = -1;
					while ((numByte = fis.read(lbuf, 0, BYTE_BUFFER_SIZE)) != -1) {
						baos.write(lbuf, 0, numByte);
					}

					cache.write(url, baos.toByteArray(), null);
					file.delete();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Returns the pooled buffer whether the copy succeeded or failed.
					if (lbuf != null) {
						ByteArrayPool.returnBuf(lbuf);
					}

					try {
						if (fis != null) {
							fis.close();
						}

						if (baos != null) {
							baos.close();
						}
					} catch (IOException e) {
						DoraemonLog.e(TAG, CommonUtils.getStackMsg(e));
					}
				}
			}
		});
	}

	@Override
	public void update2RemoteUrl(final byte[] data, final String url) {
		// Writes the bytes to AUDIOCACHE under url on a background thread. The array is captured
		// by reference, so any change a caller makes to it before the task runs is what gets
		// written.
		if (data != null && !TextUtils.isEmpty(url)) {
			Thread thread = (Thread) Doraemon.getArtifact("THREAD");
			thread.addThread2Group(TAG);
			thread.setGroupConcurrents(1);

			thread.start(new Runnable() {

				@Override
				public void run() {
					Cache cache = (Cache) Doraemon.getArtifact("AUDIOCACHE");
					cache.write(url, data, null);
				}
			});
		}
	}

}
