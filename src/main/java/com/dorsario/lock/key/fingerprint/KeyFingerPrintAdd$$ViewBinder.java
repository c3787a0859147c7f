/*
 * Binds KeyFingerPrintAdd's view fields through ButterKnife's Finder. Each field is looked up with
 * findRequiredView, which fails with the quoted description if the id is absent, and is then cast
 * to its widget type. The retry button also gets an AddClickListener. unbind sets the same seven
 * fields to null, so fragment code that can run after it, such as FingerAnimationListener, checks
 * color for null.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsario.tjjrj.R;

public class KeyFingerPrintAdd$$ViewBinder<T extends KeyFingerPrintAdd> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup pairs findRequiredView with castView; a view of the wrong class makes
        // castView fail with the field named in the description.
        View view0 = (View) finder.findRequiredView(source, R.id.fingerprint_tv_step, "field 'mFingerprintTvStep'");
        target.mFingerprintTvStep = (TextView) finder.castView(view0, R.id.fingerprint_tv_step, "field 'mFingerprintTvStep'");
        view0 = (View) finder.findRequiredView(source, R.id.fingerprint_tv_step_info, "field 'mFingerprintTvStepInfo'");
        target.mFingerprintTvStepInfo = (TextView) finder.castView(view0, R.id.fingerprint_tv_step_info, "field 'mFingerprintTvStepInfo'");
        view0 = (View) finder.findRequiredView(source, R.id.fingerprint_iv_loading, "field 'mFingerprintIvLoading'");
        target.mFingerprintIvLoading = (ImageView) finder.castView(view0, R.id.fingerprint_iv_loading, "field 'mFingerprintIvLoading'");
        view0 = (View) finder.findRequiredView(source, R.id.fingerprint_tv_result, "field 'mFingerprintIvLoadingInfo'");
        target.mFingerprintIvLoadingInfo = (TextView) finder.castView(view0, R.id.fingerprint_tv_result, "field 'mFingerprintIvLoadingInfo'");
        view0 = (View) finder.findRequiredView(source, R.id.fingerprint_btn_retry, "field 'mFingerprintBtnRetry' and method 'onClick'");
        target.mFingerprintBtnRetry = (Button) finder.castView(view0, R.id.fingerprint_btn_retry, "field 'mFingerprintBtnRetry'");
        // Retry clicks go to AddClickListener, built with this binder and the target.
        view0.setOnClickListener(new AddClickListener(this, target));
        view0 = (View) finder.findRequiredView(source, R.id.color, "field 'color'");
        target.color = (ImageView) finder.castView(view0, R.id.color, "field 'color'");
        view0 = (View) finder.findRequiredView(source, R.id.imageView, "field 'ivFinger'");
        target.ivFinger = (ImageView) finder.castView(view0, R.id.imageView, "field 'ivFinger'");
    }

    @Override
    public void unbind(T target) {
        // From here until bind runs again, the fragment sees null in every one of these fields.
        target.mFingerprintTvStep = null;
        target.mFingerprintTvStepInfo = null;
        target.mFingerprintIvLoading = null;
        target.mFingerprintIvLoadingInfo = null;
        target.mFingerprintBtnRetry = null;
        target.color = null;
        target.ivFinger = null;
    }
}
