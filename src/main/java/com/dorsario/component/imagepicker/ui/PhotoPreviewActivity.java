/*
 * Pages through the ImageEntry list that PhotoPickerActivity left in AlbumManager, starting at the
 * "position" extra. A check box edits the shared selection for the current page. Tapping a photo
 * slides the title and bottom bars out or back in. The screen ends with RESULT_OK from the OK
 * button or RESULT_CANCELED from the back action; the picker then either finishes or refreshes its
 * grid.
 */
package com.dorsario.component.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.imagepicker.model.ImageEntry;
import com.dorsario.component.views.AppTitleBar;

import module.common.core.R;
import imagepicker.album.AlbumManager;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
	View.OnClickListener, PhotoViewAttacher.OnViewTapListener, CompoundButton.OnCheckedChangeListener, BackPressHandler,
	Animation.AnimationListener {
	List<ImageEntry> imageList;
	LayoutInflater mInflater;
	private View bottomBar;
	private AppTitleBar titleBar;
	private Button okButton;
	private CheckBox selectCheckBox;

	private Animation titleOutAnim, titleInAnim;
	private Animation bottomOutAnim, bottomInAnim;

	private boolean controlsHidden;

	private ViewPager mViewPager;
	/**
	 * Index into imageList of the page shown; onPageSelected resets the previous page's zoom
	 * before replacing it.
	 */
	private int mCurrent;
	private PagerAdapter pagerAdapter = new PhotoPagerAdapter(this);

	final void finishWithResult(int resultCode) {
		setResult(resultCode);
		super.finish();
	}

	/**
	 * Page views are found by their position as a string tag, and a page that is not attached
	 * yields null and is skipped. The scale returns to 1 with animation.
	 */
	private void resetZoom(int page) {
		if (pagerAdapter == null) {
			return;
		}
		View view = mViewPager.findViewWithTag(String.valueOf(page));
		if (view == null) {
			return;
		}
		PhotoView photoView = (PhotoView)view.findViewById(R.id.pic_photo);
		if (photoView == null) {
			return;
		}
		photoView.setScale(1f, true);
	}

	/**
	 * Leaves with RESULT_CANCELED, which makes the picker refresh its checks and buttons instead
	 * of finishing.
	 */
	@Override
	public boolean handleBackPress() {
		finishWithResult(Activity.RESULT_CANCELED);
		return false;
	}

	protected void setupViewPager() {
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(mCurrent);
		// The listener is detached while the box is set from the entry, so this programmatic
		// change does not run onCheckedChanged and alter the selection.
		selectCheckBox.setOnCheckedChangeListener(null);
		selectCheckBox.setChecked(imageList.get(mCurrent).isChecked());
		selectCheckBox.setOnCheckedChangeListener(this);
		// The OK label is rewritten only when something is already selected; otherwise it keeps
		// the text set by createOkButton.
		if (!AlbumManager.getInstance(this).getSelected().isEmpty()) {
			okButton.setText(String.format("%s(%d/%d)", getString(R.string.ok),
				AlbumManager.getInstance(this).getSelected().size(),
				AlbumManager.getInstance(this).getMaxCount()));
		}
	}

	protected void updateTitle() {
		// Shows a 1-based position; for example, page index 2 of 10 images reads "3/10".
		titleBar.setTitle((mCurrent + 1) + "/" + imageList.size());
	}

	/**
	 * The bundle is the intent's extras, and without extras nothing is loaded. A missing or empty
	 * list in the manager closes the screen as cancelled.
	 */
	protected void loadImages(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}

		imageList = AlbumManager.getInstance(this).getImages();

		if ((imageList == null) || imageList.isEmpty()) {
			finishWithResult(Activity.RESULT_CANCELED);
			return;
		}

		mCurrent = savedInstanceState.getInt("position", 0);

		updateTitle();
		setupViewPager();
	}

	/**
	 * All four animations keep their end state. Clearing the finished one from its own view leaves
	 * that view drawn by the visibility onViewTap already set.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if ((animation == titleOutAnim) || (animation == titleInAnim)) {
			titleBar.clearAnimation();
		} else {
			bottomBar.clearAnimation();
		}
	}

	/**
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int position) {
		// The page being left is unzoomed before mCurrent moves on, so returning to it starts at
		// scale 1.
		resetZoom(mCurrent);

		mCurrent = position;
		selectCheckBox.setOnCheckedChangeListener(null);
		selectCheckBox.setChecked(imageList.get(mCurrent).isChecked());
		selectCheckBox.setOnCheckedChangeListener(this);
		updateTitle();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ImageEntry ei = imageList.get(mCurrent);

		if (isChecked) {
			// A refused selection unticks the box. That re-enters this method with isChecked
			// false, which clears the entry's flag and removes it from the selection.
			if (!AlbumManager.getInstance(this).selectImage(ei)) {
				buttonView.setChecked(false);
				return;
			}

			ei.setChecked(true);
		} else {
			AlbumManager.getInstance(this).getSelected().remove(ei);
			ei.setChecked(false);
		}

		if (AlbumManager.getInstance(this).getSelected().isEmpty()) {
			okButton.setText(R.string.ok);
		} else {
			okButton.setText(String.format("%s(%d/%d)", getString(R.string.ok),
				AlbumManager.getInstance(this).getSelected().size(),
				AlbumManager.getInstance(this).getMaxCount()));
		}
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// With nothing selected, OK first ticks the current page, which selects it through
		// onCheckedChanged, and then runs CheckSelectRunnable. Otherwise the screen returns
		// RESULT_OK.
		if (AlbumManager.getInstance(this).getSelected().isEmpty()) {
			selectCheckBox.setChecked(true);
			runOnUiThread(new CheckSelectRunnable(this));
		} else {
			finishWithResult(RESULT_OK);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_photopreview);
		titleBar = (AppTitleBar)findViewById(R.id.titlebar);
		titleBar.setBackPressHandler(this);

		okButton = PhotoPickerActivity.createOkButton(titleBar, this);
		okButton.setEnabled(true);

		mViewPager = (ViewPager)findViewById(R.id.vp_base_app);
		bottomBar = findViewById(R.id.fl_bottom);
		selectCheckBox = (CheckBox)bottomBar.findViewById(R.id.cb_photo);

		okButton.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		selectCheckBox.setOnCheckedChangeListener(this);
		mInflater = LayoutInflater.from(this);

		titleOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_top_out);
		titleInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_top_in);
		bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_bottom_in);
		bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_bottom_out);
		configureAnimation(titleOutAnim);
		configureAnimation(titleInAnim);
		configureAnimation(bottomInAnim);
		configureAnimation(bottomOutAnim);
		// Runs last because it builds the pager and sets the check box and title, which must
		// already exist.
		loadImages(getIntent().getExtras());
	}

	/**
	 * Alternates between hiding and showing both bars, animating them and setting visibility
	 * together; controlsHidden records which way the next tap goes.
	 */
	@Override
	public void onViewTap(View view, float x, float y) {
		if (controlsHidden == false) {
			titleBar.startAnimation(titleOutAnim);
			bottomBar.startAnimation(bottomOutAnim);
			titleBar.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
			controlsHidden = true;
		} else {
			titleBar.startAnimation(titleInAnim);
			bottomBar.startAnimation(bottomInAnim);
			titleBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			controlsHidden = false;
		}
	}

	private void configureAnimation(Animation titleOutAnimation) {
		titleOutAnimation.setInterpolator(new LinearInterpolator());
		titleOutAnimation.setFillAfter(true);
		titleOutAnimation.setAnimationListener(this);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
