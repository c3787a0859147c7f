/*
 * Lets the user pick photos from albums loaded by AlbumManager into the manager's shared
 * selection, and returns that selection under the "photos" extra. onAlbumsLoaded fills the grid
 * with the first album and fills the album list; tapping an album swaps the grid contents. Ticking
 * a grid item goes through shouldToggle. Tapping one opens PhotoPreviewActivity (request 2) over a
 * list stored in the manager. The camera tile either returns a "camera" marker or opens a camera
 * screen (request 1). onActivityResult decides, after each child screen, whether to finish.
 */
package com.dorsario.component.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.imagepicker.model.AlbumEntry;
import com.dorsario.component.imagepicker.model.ImageEntry;
import com.dorsario.component.imagepicker.model.PickerOptions;
import com.dorsario.component.views.AppTitleBar;

import module.common.core.R;
import imagepicker.album.AlbumManager;
import imagepicker.album.AlbumQuery;
import imagepicker.album.OnAlbumsLoadedListener;
import app.ui.helper.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PhotoPickerActivity extends BaseActivity implements PhotoItem.SelectionListener, PhotoItem.OnItemClickListener,
	View.OnClickListener, OnAlbumsLoadedListener, AdapterView.OnItemClickListener,
	BackPressHandler, EasyPermissions.PermissionCallbacks {
	private GridView photoGrid;
	private ListView albumList;
	private Button okButton;
	private TextView albumTitleView;
	private TextView previewButton;

	private PhotoGridAdapter photoAdapter;
	private AlbumListAdapter albumAdapter;
	private RelativeLayout albumLayout;

	private List<AlbumEntry> albums;
	protected AlbumEntry currentAlbum;

	private Animation albumSlideInAnim;
	private Animation albumSlideOutAnim;

	private AlbumManager picker;
	protected String outputPath;
	protected String entryType;

	private void toggleAlbumList() {
		if (albumLayout.getVisibility() == View.GONE) {
			showAlbumList();
		} else {
			hideAlbumList();
		}
	}

	/**
	 * Visibility changes before the slide animation starts, so toggleAlbumList and onBackPressed,
	 * which test visibility, see the new state at once.
	 */
	private void hideAlbumList() {
		albumLayout.setVisibility(View.GONE);
		albumLayout.startAnimation(albumSlideOutAnim);
	}

	/**
	 * An empty selection ends as RESULT_CANCELED with no intent; otherwise the selected list goes
	 * back under "photos" with RESULT_OK.
	 */
	private void finishWithResult() {
		if (picker.getSelected().isEmpty()) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("photos", picker.getSelected());
			setResult(Activity.RESULT_OK, data);
		}

		finish();
	}

	private void showAlbumList() {
		albumLayout.setVisibility(View.VISIBLE);
		albumLayout.startAnimation(albumSlideInAnim);
	}

	/**
	 * Keeps both buttons in step with the selection size. For example, with 2 selected and a max
	 * of 9, OK shows the ok string plus "(2/9)" and preview shows "(2)". Both buttons are disabled
	 * when nothing is selected.
	 */
	private void updateButtons() {
		if (picker.getSelected().isEmpty()) {
			okButton.setText(R.string.ok);
			okButton.setEnabled(false);
			previewButton.setEnabled(false);
			previewButton.setText(getString(R.string.preview));
		} else {
			okButton.setEnabled(true);
			okButton.setText(String.format("%s(%d/%d)", getString(R.string.ok), picker.getSelected().size(),
				picker.getMaxCount()));
			previewButton.setEnabled(true);
			previewButton.setText(String.format("%s(%d)", getString(R.string.preview), picker.getSelected().size()));
		}
	}

	/**
	 * Also used by PhotoPreviewActivity. The view is inflated without a parent, so its layout
	 * params are set here: wrap-content width, the normal button height, and vertical centring.
	 * Its id is what onClick matches to finish.
	 */
	public static Button createOkButton(AppTitleBar titleBar, Context context) {
		Button rightButton = (Button)LayoutInflater.from(context).inflate(R.layout.photo_green_button, null);
		rightButton.setId(R.id.right_nav_bar_item);
		rightButton.setText(R.string.ok);
		rightButton.setEnabled(false);
		int height = context.getResources().getDimensionPixelSize(R.dimen.btn_height_normal);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
		lp.gravity = Gravity.CENTER_VERTICAL;
		titleBar.addRightView(rightButton, lp);
		return rightButton;
	}

	/**
	 * The list travels through the manager rather than the intent. PhotoPreviewActivity reads it
	 * back with getImages and takes its start page from "position".
	 */
	private void startPreview(List<ImageEntry> images, int index) {
		picker.setImages(images);
		Bundle bundle = new Bundle();
		bundle.putInt("position", index);
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
	}

	/**
	 * With entry "camera" (as PhotoTakeFragment opens it), a tile tap returns only a "camera"
	 * extra. Otherwise a camera fragment opens as request 1, with the output path if one was
	 * given. A missing activity leaves the picker open.
	 */
	@Override
	public void onTakePhoto() {
		if ("camera".equals(entryType)) {
			Intent data = new Intent();
			data.putExtra("camera", "camera");
			setResult(Activity.RESULT_OK, data);
			finish();
		} else {
			try {
				Bundle bundle = new Bundle();
				if (outputPath != null) {
					bundle.putString("output", outputPath);
				}
				bundle.putString("entry", "photopicker");
				startActivityForResult(CommonFragmentActivity.createIntent(this, bundle, CameraTakePhotoFragment.class), 1);
			} catch (ActivityNotFoundException e) {

			}
		}
	}

	@Override
	public boolean handleBackPress() {
		finish();
		return true;
	}

	protected String getTitleText() {
		return getString(R.string.photo_picker_title);
	}

	/**
	 * The first album is checked and has addCameraPhoto called before its images go to the grid;
	 * onItemClick(int) accounts for this through hasCameraEntry. With no albums, the grid keeps
	 * its data but the album list is still replaced.
	 */
	@Override
	public void onAlbumsLoaded(List<AlbumEntry> albums) {
		this.albums = albums;

		if (this.albums.size() > 0) {
			currentAlbum = this.albums.get(0);
			currentAlbum.setChecked(true);
			currentAlbum.addCameraPhoto();
			photoAdapter.replaceData(currentAlbum.imageList);
		}

		albumAdapter.replaceData(this.albums);
	}

	private void finishWithCrop(String img) {
		Intent data = new Intent();
		data.putExtra("croper", img);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			// A returned Uri's path replaces outputPath; otherwise the path passed in at start is
			// used. The picker finishes only when the manager accepts the new image.
			if (data.getData() != null) {
				outputPath = data.getData().getPath();
			}
			ImageEntry image = new ImageEntry(outputPath);
			if (picker.selectImage(image)) {
				finishWithResult();
			}

		} else if (requestCode == 2) {
			// A cancelled preview may have changed the selection, so the visible cells re-read
			// their checked state and the buttons are updated. Children are indexed from the first
			// visible position; for example, positions 12 to 20 map to children 0 to 8.
			if (resultCode != Activity.RESULT_OK) {
				int firstIndex = photoGrid.getFirstVisiblePosition();
				int lastIndex = photoGrid.getLastVisiblePosition();

				for (int i = 0, size = lastIndex - firstIndex; i <= size; i++) {
					View itemView = photoGrid.getChildAt(i);

					if (itemView instanceof PhotoItem) {
						((PhotoItem)itemView).refreshChecked();
					}
				}

				updateButtons();
			} else {
				finishWithResult();
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				String imgpath = data.getStringExtra("croper");
				finishWithCrop(imgpath);
			}
		}
	}

	/**
	 * Back first closes an open album panel, and leaves the picker only when the panel is hidden.
	 */
	@Override
	public void onBackPressed() {
		if (albumLayout.getVisibility() == View.VISIBLE) {
			hideAlbumList();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.right_nav_bar_item) {
			finishWithResult();
		} else if (id == R.id.tv_album_ar) {
			toggleAlbumList();
		} else if (id == R.id.tv_preview_ar) {
			// The preview pages over a new list copied from the selection, starting at its first
			// item.
			startPreview(new ArrayList<>(picker.getSelected()), 0);
		} else if (id == R.id.layout_album_ar) {
			hideAlbumList();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_photoselector);

		// This screen and the preview share state through AlbumManager.getInstance, so the manager
		// is released and fetched again here before its listener and max count are set.
		AlbumManager.release();
		picker = AlbumManager.getInstance(this);
		picker.setListener(this);

		Intent intent = getIntent();
		// Without extras, the max count is left unset and outputPath and entryType stay null.
		if (intent.getExtras() != null) {
			picker.setMaxCount(intent.getIntExtra("key_max", 10));
			outputPath = intent.getStringExtra("output");
			entryType = intent.getStringExtra("entry");
		}

		AppTitleBar titleBar = (AppTitleBar)findViewById(R.id.titlebar);
		titleBar.setTitle(getTitleText());
		titleBar.setBackPressHandler(this);

		okButton = createOkButton(titleBar, this);
		if (isOkButtonVisible()) {
			okButton.setVisibility(View.VISIBLE);
		} else {
			okButton.setVisibility(View.GONE);
		}

		photoGrid = (GridView)findViewById(R.id.gv_photos_ar);
		albumList = (ListView)findViewById(R.id.lv_ablum_ar);
		albumTitleView = (TextView)findViewById(R.id.tv_album_ar);
		previewButton = (TextView)findViewById(R.id.tv_preview_ar);
		albumLayout = (RelativeLayout)findViewById(R.id.layout_album_ar);

		findViewById(R.id.layout_toolbar_ar).setClickable(true);

		if (isPreviewVisible()) {
			previewButton.setVisibility(View.VISIBLE);
		} else {
			previewButton.setVisibility(View.GONE);
		}

		okButton.setOnClickListener(this);
		albumTitleView.setOnClickListener(this);
		previewButton.setOnClickListener(this);
		albumLayout.setOnClickListener(this);

		// Both adapters must exist before loadAlbums is called, because onAlbumsLoaded writes into
		// both of them.
		photoAdapter = new PhotoGridAdapter(this, new ArrayList<ImageEntry>(),
			AlbumQuery.getScreenWidth(this), this, this);
		photoGrid.setAdapter(photoAdapter);

		albumAdapter = new AlbumListAdapter(getApplicationContext(),
			new ArrayList<AlbumEntry>());
		albumList.setAdapter(albumAdapter);
		albumList.setOnItemClickListener(this);

		picker.loadAlbums(new PickerOptions());

		albumSlideInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_bottom_in);
		albumSlideOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_bottom_out);
		PermissionUtils.requestPermission(this, 102, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	protected boolean isPreviewVisible() {
		return true;
	}

	protected boolean isOkButtonVisible() {
		return true;
	}

	protected boolean isCameraEnabled() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Choosing the album that is already checked only closes the panel. Otherwise exactly one
	 * album ends up checked, the title shows its name, and the grid is refilled and scrolled to
	 * the top.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideAlbumList();

		AlbumEntry album = (AlbumEntry)parent.getItemAtPosition(position);

		if (album.isChecked()) { // already selected
			return;
		}

		currentAlbum = album;

		for (int i = 0, count = parent.getCount(); i < count; i++) {
			album = (AlbumEntry)parent.getItemAtPosition(i);

			if (i == position) {
				album.setChecked(true);
			} else {
				album.setChecked(false);
			}
		}

		albumAdapter.notifyDataSetChanged();
		albumTitleView.setText(currentAlbum.getName());

		ArrayList<ImageEntry> images = currentAlbum.imageList;
		photoAdapter.replaceData(images);

		photoGrid.smoothScrollToPosition(0);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		if (picker != null) {
			picker.loadAlbums(new PickerOptions());
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}

	/**
	 * on image item click
	 */
	@Override
	public void onItemClick(int index) {
		// Grid positions count the camera tile when the album has one, so index 3 then means photo
		// 2 of getPhotos().
		startPreview(currentAlbum.getPhotos(), currentAlbum.hasCameraEntry() ? index - 1 : index);
	}

	/**
	 * check or uncheck an image
	 *
	 * @return true to accept the change, false otherwise.
	 */
	@Override
	public boolean shouldToggle(ImageEntry item, CompoundButton buttonView, boolean isChecked) {
		// Checking is refused when selectImage returns false; unchecking removes the item from the
		// shared selection. The buttons are updated only for accepted changes.
		if (isChecked) {
			if (picker.selectImage(item) == false) {
				return false;
			}
		} else {
			picker.getSelected().remove(item);
		}

		updateButtons();

		return true;
	}
}
