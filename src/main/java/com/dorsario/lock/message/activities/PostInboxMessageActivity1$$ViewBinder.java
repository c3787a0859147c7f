/*
 * Connects PostInboxMessageActivity1 to its layout. bind looks up each required view by id in
 * source, casts it to the field's type and stores it on target, and attaches listener objects to
 * the views that also trigger handler methods. The description strings passed with each id become
 * part of the error the Finder raises when a view is missing or has the wrong type. unbind only
 * nulls the view fields and does not touch the listeners set on the views.
 */
package com.dorsario.lock.message.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsario.component.tab.IndicatorLayout;
import com.dorsario.lock.message.widget.SimpleHorizontalListview;
import com.dorsario.tjjrj.R;

/**
 * The type bound lets the same binder serve PostInboxMessageActivity1 or a subclass. It writes the
 * target's fields directly, so those fields must not be private.
 */
public class PostInboxMessageActivity1$$ViewBinder<T extends PostInboxMessageActivity1> implements ButterKnife.ViewBinder<T> {
    /**
     * Views are resolved in order. If one is missing or has the wrong type, the exception ends
     * binding partway, and only the fields before it are set.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A view that is both a field and an event source is looked up once. The shared local view
        // carries it from the lookup to the listener registration below.
        view = (View) finder.findRequiredView(source, R.id.iv_start_record, "field 'mStartRecordView' and method 'onTouch'");
        target.mStartRecordView = (ImageView) finder.castView(view, R.id.iv_start_record, "field 'mStartRecordView'");
        // The touch listener is built from this binder and the target, so touch events on the
        // record button end up in the target's onTouch handling.
        view.setOnTouchListener(new TouchForwardListener(this, target));
        // Views that only fill a field are found and cast in one expression without using the
        // local variable.
        target.mWaveView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_record_wave, "field 'mWaveView'"), R.id.iv_record_wave, "field 'mWaveView'");
        view = (View) finder.findRequiredView(source, R.id.iv_play_pause, "field 'mPlayPauseView' and method 'playOrPause'");
        target.mPlayPauseView = (ImageView) finder.castView(view, R.id.iv_play_pause, "field 'mPlayPauseView'");
        view.setOnClickListener(new PlayPauseClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.iv_del_record, "field 'mDelView' and method 'delRecord'");
        target.mDelView = (TextView) finder.castView(view, R.id.iv_del_record, "field 'mDelView'");
        view.setOnClickListener(new DelRecordClickListener(this, target));
        view = (View) finder.findRequiredView(source, R.id.iv_send_record, "field 'mSendView' and method 'sendMessage'");
        target.mSendView = (TextView) finder.castView(view, R.id.iv_send_record, "field 'mSendView'");
        view.setOnClickListener(new SendClickListener(this, target));
        target.mRecordStatusView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_record_status, "field 'mRecordStatusView'"), R.id.tv_record_status, "field 'mRecordStatusView'");
        target.mHintMessage = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hint_message, "field 'mHintMessage'"), R.id.tv_hint_message, "field 'mHintMessage'");
        target.mKeyContactView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.sv_message_key_contact, "field 'mKeyContactView'"), R.id.sv_message_key_contact, "field 'mKeyContactView'");
        // mRecordDurationView is declared as a plain View, so the found view is stored without
        // castView. mAudioActionView below works the same way.
        target.mRecordDurationView = (View) finder.findRequiredView(source, R.id.ll_record_duration, "field 'mRecordDurationView'");
        target.mLeftAudioView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_left_audio, "field 'mLeftAudioView'"), R.id.iv_left_audio, "field 'mLeftAudioView'");
        target.mRightAudioView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_right_audio, "field 'mRightAudioView'"), R.id.iv_right_audio, "field 'mRightAudioView'");
        target.mDurationView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_record_duration, "field 'mDurationView'"), R.id.tv_record_duration, "field 'mDurationView'");
        target.mIndicatorLayout = (IndicatorLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab_indicator, "field 'mIndicatorLayout'"), R.id.tab_indicator, "field 'mIndicatorLayout'");
        target.mMessageTextView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_message_text, "field 'mMessageTextView'"), R.id.et_message_text, "field 'mMessageTextView'");
        target.mAudioActionView = (View) finder.findRequiredView(source, R.id.rl_audio_action, "field 'mAudioActionView'");
        target.mPhoneEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.csiv_receiver_edit, "field 'mPhoneEdit'"), R.id.csiv_receiver_edit, "field 'mPhoneEdit'");
        target.mKeyListView = (SimpleHorizontalListview) finder.castView((View) finder.findRequiredView(source, R.id.shlv_key_list, "field 'mKeyListView'"), R.id.shlv_key_list, "field 'mKeyListView'");
        target.mContactListView = (SimpleHorizontalListview) finder.castView((View) finder.findRequiredView(source, R.id.shlv_contact_list, "field 'mContactListView'"), R.id.shlv_contact_list, "field 'mContactListView'");
        // The same lookup serves the mSelectedImageView field and the chooseContact click handler.
        view = (View) finder.findRequiredView(source, R.id.select_phone_img, "field 'mSelectedImageView' and method 'chooseContact'");
        target.mSelectedImageView = (ImageView) finder.castView(view, R.id.select_phone_img, "field 'mSelectedImageView'");
        view.setOnClickListener(new ChooseContactClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.tv_quit, "method 'quit'")).setOnClickListener(new QuitClickListener(this, target));
    }

    /**
     * Clearing each field drops the target's references to the view hierarchy. Any later use of
     * these fields in the target before a new bind throws NullPointerException.
     */
    @Override
    public void unbind(T target) {
        target.mStartRecordView = null;
        target.mWaveView = null;
        target.mPlayPauseView = null;
        target.mDelView = null;
        target.mSendView = null;
        target.mRecordStatusView = null;
        target.mHintMessage = null;
        target.mKeyContactView = null;
        target.mRecordDurationView = null;
        target.mLeftAudioView = null;
        target.mRightAudioView = null;
        target.mDurationView = null;
        target.mIndicatorLayout = null;
        target.mMessageTextView = null;
        target.mAudioActionView = null;
        target.mPhoneEdit = null;
        target.mKeyListView = null;
        target.mContactListView = null;
        target.mSelectedImageView = null;
    }
}
