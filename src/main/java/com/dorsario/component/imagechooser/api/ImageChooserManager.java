package com.dorsario.component.imagechooser.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.imagepicker.model.ImageEntry;
import com.dorsario.component.imagepicker.ui.CameraTakePhotoFragment;
import com.dorsario.component.imagepicker.ui.PhotoBrowserActivity;
import com.dorsario.component.imagepicker.ui.PhotoPickerActivity;
import com.dorsario.component.imagepicker.ui.PhotoTakeFragment;

import com.selrovel.protocol.task.TaskExecutor;
import com.dorsario.lock.nfclibrary.utils.Logger;
import app.core.media.image.process.ImageProcessCallback;
import app.core.media.image.process.ImageProcessTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The chooser type doubles as the activity request code. handleActivityResult rejects any result
 * whose code differs from the type.
 */
public class ImageChooserManager extends ImageChooserBase implements ImageProcessCallback{
	private ImageChooserListener listener;

	/**
	 * Used to initialize Choose/Take photo in an Activity.
	 *
	 * @param context  The activity used
	 * @param type     The chooser type
	 * @param cropMode
	 */
	public ImageChooserManager(Activity context, int type, boolean cropMode) {
		super(context, type, cropMode);
	}

	public ImageChooserManager(Activity context, int type) {
		// Cropping defaults to true when no crop mode is given.
		super(context, type, true);
	}

	/**
	 * Used to initialize Choose/Take photo in a Fragment.
	 *
	 * @param fragment The fragment used
	 * @param type     The chooser type
	 * @param cropMode
	 */
	public ImageChooserManager(Fragment fragment, int type, boolean cropMode) {
		super(fragment, type, cropMode);
	}

	public ImageChooserManager(Fragment fragment, int type) {
		super(fragment, type, true);
	}



	/**
	 * Starts choosing or taking a photo, depending on the chooser type
	 * @param maxImages
	 * @return the output file path when taking a photo, otherwise null
	 * @throws Exception
	 */
	public String chooseImage(int maxImages) throws Exception {
		// The listener must be set before starting, or every result and error would be dropped.
		if (listener == null) {
			throw new IllegalArgumentException(
					"ImageChooserListener cannot be null. Forgot to set ImageChooserListener???");
		}

		// 291 opens the picker, 296 PhotoTakeFragment, 294 CameraTakePhotoFragment and 293 the
		// browser. Any other type throws.
		switch (type) {
		case 291:
			startPhotoPicker(maxImages);
			return null;
		case 296:
			return takePhoto(false);
		case 294:
			return takePhotoWithCamera(false);
		case 293:
			startPhotoBrowser();
			return null;
		default:
			throw new IllegalArgumentException("Cannot choose a video in ImageChooserManager");
		}
	}

	/**
	 * Starts the activity which allows user to select photos
	 *
	 * @throws Exception
	 */
	private void startPhotoPicker(int max) throws Exception {
		checkDirectory();
		try {
			// The output name is the current time in milliseconds, e.g. folder/1234567890123.jpg.
			// Two starts within the same millisecond reuse one name.
			filePathOriginal = FileUtils.ensureDirectory(folderName) + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
			Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
			intent.putExtra("key_max", max);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, filePathOriginal);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The ActivityNotFoundException is replaced, so its cause is not kept.
			throw new Exception("Activity not found");
		}
	}

	/**
	 * Starts the photo browser activity
	 *
	 * @throws Exception
	 */
	private void startPhotoBrowser() throws Exception {
		checkDirectory();
		try {
			filePathOriginal = FileUtils.ensureDirectory(folderName) + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
			Intent intent = new Intent(getActivity(), PhotoBrowserActivity.class);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, filePathOriginal);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new Exception("Activity not found");
		}
	}

	/**
	 * Processes the file saved at the original output path
	 */
	private void processSavedFile() {
		// Reads the path stored when the browser was started. This only works if the same manager
		// instance receives the result.
		String path = this.filePathOriginal;
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);

		ImageProcessTask task = new ImageProcessTask(paths, folderName, cropMode);
		task.setCallback(this);
		TaskExecutor.getInstance().execute(task, this);
	}

	/**
	 * Processes the image at the data Uri of the Intent
	 *
	 * @param data
	 *            - The result Intent
	 */
	private void processPickedFile(Intent data) {
		// Both the Intent and its data Uri must be non-null. The Uri's path is used as a file path
		// directly.
		String path = data.getData().getPath();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		ImageProcessTask task = new ImageProcessTask(paths, folderName, cropMode);
		task.setCallback(this);
		TaskExecutor.getInstance().execute(task, this);
	}

	/**
	 * Processes the {@link ImageEntry} list returned by the photo picker
	 *
	 * @param intent
	 */
	@SuppressLint("NewApi")
	private void processPickedPhotos(Intent intent) {

		if (intent != null) {
			// Unchecked cast: the "photos" extra is assumed to be a List of ImageEntry.
			List<ImageEntry> entries = (List<ImageEntry>) intent.getSerializableExtra("photos");
			if (entries != null && !entries.isEmpty()) {
				if(Logger.isDebug())Log.i(ImageChooserManager.class.getSimpleName(), "File: " + filePathOriginal);
				ArrayList<String> paths = new ArrayList<>(entries.size());
				for (ImageEntry entry : entries) {
					paths.add(resolvePath(entry.getPath()));
				}

				ImageProcessTask task = new ImageProcessTask(paths, folderName, cropMode);
				task.setCallback(this);
				// Only the multi-photo path gives the task a context.
				task.setContext(getContext());
				TaskExecutor.getInstance().execute(task, this);
			} else {
				onError("File path was null");
			}
		} else {
			onError("Image Uri was null!");
		}
	}


	/**
	 * Takes a photo
	 *
	 * @param isZoomCrop - "true" to request cropping
	 * @return - the output file path
	 * @throws Exception
	 */
	public String takePhoto(boolean isZoomCrop) throws Exception {
		checkDirectory();
		try {
			Bundle args = new Bundle();
			filePathOriginal = FileUtils.ensureDirectory(folderName) + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
			args.putString(MediaStore.EXTRA_OUTPUT, filePathOriginal);
			if (isZoomCrop) {
				// When cropping is not requested, the key is absent rather than false.
				args.putBoolean("crop", isZoomCrop);
			}
			startActivity(CommonFragmentActivity.createIntent(getActivity(), args, PhotoTakeFragment.class));
		} catch (ActivityNotFoundException e) {
			throw new Exception("Activity not found");
		}
		// startActivity returns at once, so the file does not exist yet when this path is
		// returned.
		return filePathOriginal;
	}

	public String takePhotoWithCamera(boolean isZoomCrop) throws Exception {
		checkDirectory();
		try {
			Bundle args = new Bundle();
			filePathOriginal = FileUtils.ensureDirectory(folderName) + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
			args.putString(MediaStore.EXTRA_OUTPUT, filePathOriginal);
			if (isZoomCrop) {
				args.putBoolean("crop", isZoomCrop);
			}
			startActivity(CommonFragmentActivity.createIntent(getActivity(), args, CameraTakePhotoFragment.class));
		} catch (ActivityNotFoundException e) {
			throw new Exception("Activity not found");
		}
		return filePathOriginal;
	}

	public void setListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	/**
	 * Handle activity results
	 */
	public void handleActivityResult(int requestCode, Intent data) {
		// Results for other request codes are reported as errors, not ignored.
		if (requestCode != type) {
			onError("onActivityResult requestCode is different "
					+ "from the type the chooser was initialized with.");
			return;
		}

		switch (requestCode) {
		case 291:
			processPickedPhotos(data);
			break;
		case 296:
		// Both take-photo types read the result Intent's Uri, not filePathOriginal.
		case 294:
			processPickedFile(data);
			break;
		case 293:
			// The browser result ignores data and processes filePathOriginal.
			processSavedFile();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onImageProcessed(ChosenImage image, boolean needCrop) {
		// With no listener, the processed image is dropped silently.
		if (listener != null) {
			listener.onImageChosen(image, needCrop);
		}
	}

	@Override
	public void onError(String reason) {
		if (listener != null) {
			listener.onError(reason);
		}
	}
}
