/*
 * Shows a dimmed overlay with a horizontally paged board of entries taken from MainActivity's
 * message list: text and voice messages, announcements and banners. The inner adapter builds each
 * page and stores a holder as the page view's tag. Selecting a page records its entry in a viewed
 * set for its type. When the view is destroyed, those sets go to MessageSyncManager, and viewed
 * messages lower the unread counts in the background. The board slides in when its view is created
 * and leaves through hideBoard, which the dim area and back press reach directly and the close and
 * delete events reach through an activity back press.
 */
package com.dorsario.lock.message.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.rx.AppSchedulers;

import app.tracking.StatsReporter;
import com.dorsario.component.imagechooser.api.FileUtils;
import app.lib.core.handler.WeakHandler;
import app.common.ui.toast.ToastUtil;

import com.alibaba.doraemon.audio.OnPlayListener;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.db.dao.DBBanner;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.event.CloseEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.events.DeleteEvent;
import com.dorsario.lock.util2.AudioPlayerManager;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.message.MessageSyncManager;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import rx.Observable;

public class AnnounceBoardFragment extends BaseFragment implements View.OnClickListener, BackPressHandler, ViewPager.OnPageChangeListener {

    private View dimView;

    ViewPager mPager;

    private CirclePageIndicator mIndicator;

    /**
     * Mixed list of DBMessage, DBAnnounce and DBBanner objects, read from MainActivity in
     * onCreate. The adapter treats any entry that is neither a message nor an announce as a
     * banner.
     */
    private List<Object> mMessages;

    /**
     * recordViewed creates these sets lazily, so any of the three may still be null when
     * onDestroyView passes them on.
     */
    private Set<DBMessage> viewedMessages;
    private Set<DBBanner> viewedBanners;
    private Set<DBAnnounce> viewedAnnounces;

    /**
     * Set once an animated exit starts, so that later hide requests are ignored.
     */
    private boolean exiting;

    float startX;
    float startY;

    int mPageMargin;

    /**
     * GIF drawables decoded for banner pages. Each one is recycled when its page is destroyed, and
     * any left over are recycled in onDestroyView.
     */
    private List<GifDrawable> gifDrawables = new ArrayList<>();

    /**
     * Decides by file extension only, ignoring case, so "a.GIF" counts as a GIF and takes the
     * background decode path.
     */
    private boolean isGif(String imageUrl) {
        String imageType = FileUtils.getFileExtension(imageUrl);
        if ("gif".equalsIgnoreCase(imageType)) {
            return true;
        }
        return false;
    }

    /**
     * Common base for every page holder. index is the adapter position and data is the list entry
     * the page was built from; instantiateItem sets both.
     */
    static class BoardHolder {

        int index;
        Object data;

        View coverDim;

        BoardHolder(View root) {
            coverDim = root.findViewById(R.id.view_cover_dim);
        }
    }

    private static class BannerHolder extends BoardHolder implements View.OnClickListener {

        private ImageView bannerView;
        private ProgressBar progressBar;

        BannerHolder(View root) {
            super(root);
            bannerView = (ImageView) root.findViewById(R.id.iv_banner);
            bannerView.setOnClickListener(this);
            progressBar = (ProgressBar)root.findViewById(R.id.pic_progress);

        }

        /**
         * Opens the banner's uri in a web view; tapping a banner with an empty uri does nothing.
         */
        @Override
        public void onClick(View v) {
            DBBanner banner = (DBBanner)data;
            if (!TextUtils.isEmpty(banner.getUri())) {
                WebViewFragment.start(banner.getUri(), bannerView.getContext());
            }
        }
    }

    private static class MessageHolder extends BoardHolder {

        ImageView avatar;
        TextView name;
        TextView time;

        MessageHolder(View root) {
            super(root);
            avatar = (ImageView) root.findViewById(R.id.iv_user_avatar);
            name = (TextView) root.findViewById(R.id.tv_user_name);
            time = (TextView) root.findViewById(R.id.tv_time);
        }
    }

    private static class TextHolder extends MessageHolder {

        TextView content;

        TextHolder(View root) {
            super(root);
            content = (TextView) root.findViewById(R.id.tv_content);
        }

    }

    private static class AnnounceHolder extends BoardHolder {

        TextView time;
        TextView content;

        AnnounceHolder(View root) {
            super(root);
            time = (TextView) root.findViewById(R.id.tv_time);
            content = (TextView) root.findViewById(R.id.tv_content);
        }

    }

    /**
     * Voice message page. The play button drives the shared AudioPlayerManager, and this holder
     * receives its callbacks to switch between the playing and paused looks.
     */
    private static class AudioHolder extends MessageHolder implements View.OnClickListener, OnPlayListener, WeakHandler.Callback {

        ImageView left;
        ImageView right;
        ImageView playButton;
        TextView timeText;
        boolean playing = true;

        /**
         * instantiateItem sets both fields to the message length in seconds; handleMessage counts
         * remainingSeconds down.
         */
        long remainingSeconds;
        long durationSeconds;
        WeakHandler timer;

        private AnimationDrawable leftAnim;
        private AnimationDrawable rightAnim;

        AudioHolder(View root) {
            super(root);
            left = (ImageView) root.findViewById(R.id.iv_anim_view_left);
            right = (ImageView) root.findViewById(R.id.iv_anim_view_right);
            playButton = (ImageView) root.findViewById(R.id.btn_play);
            timeText = (TextView) root.findViewById(R.id.tv_audio_time);
            playButton.setOnClickListener(this);

            timer = new WeakHandler(this);
        }

        /**
         * Loads the two frame animations on first use only and keeps them, so later showPlaying
         * calls reuse the same drawables and showPaused can stop them.
         */
        private void loadDrawables() {
            if(leftAnim == null) {
                leftAnim = (AnimationDrawable) playButton.getResources().getDrawable(R.drawable.anim_inbox_voice_record);
                rightAnim = (AnimationDrawable) playButton.getResources().getDrawable(R.drawable.anim_inbox_voice_record);
            }
        }

        void showPlaying() {
            playButton.setImageResource(R.drawable.audio_inbox_pause_normal);

            loadDrawables();

            left.setImageDrawable(leftAnim);
            right.setImageDrawable(rightAnim);

            leftAnim.start();
            rightAnim.start();
        }

        void showPaused() {
            playButton.setImageResource(R.drawable.audio_inbox_play_normal);
            left.setImageResource(R.drawable.inbox_record_anim_1);
            right.setImageResource(R.drawable.inbox_record_anim_1);

            // The animations are never loaded if the page has only been shown paused, hence the
            // null checks.
            if(leftAnim != null && leftAnim.isRunning()) {
                leftAnim.stop();
            }
            if(rightAnim != null && rightAnim.isRunning()) {
                rightAnim.stop();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick lowers the count by one, shows it, and schedules the next tick 1000 ms
            // later. When the count passes zero, it shows the full duration again and stops
            // rescheduling. For a 3 s message the text reads 2s, 1s, 0s, then 3s again.
            remainingSeconds--;
            if (remainingSeconds == -1) {
                timeText.setText(durationSeconds + "s");
                remainingSeconds = durationSeconds;

            } else {
                timeText.setText(remainingSeconds + "s");
                timer.sendEmptyMessageDelayed(0, 1000l);
            }
        }

        @Override
        public void onClick(View v) {
            AudioPlayerManager pm = AudioPlayerManager.getInstance();
            String url = ((DBMessage) data).getFileUrl();

            // Tapping the clip that is already current and started toggles between pause and
            // resume, then returns. If a different clip is playing, it is stopped first. Every
            // other case falls through to start playback of this clip.
            if (pm.getCurUrl() != null && pm.getCurUrl().equals(url)) {
                if (pm.hasStarted()) {
                    if (pm.isPlaying()) {
                        pm.pause(url);
                    } else {
                        pm.resume(url);
                    }
                    return;
                }
            } else if (pm.isPlaying()) {
                pm.stop();
            }

            // Disables the button for one second so that quick repeated taps cannot issue several
            // play calls.
            playButton.setEnabled(false);
            playButton.postDelayed(() -> {
                playButton.setEnabled(true);
            }, 1000l);

            pm.play(((DBMessage) data).getFileUrl(), this);
            StatsReporter.reportEventValue(v.getContext(), "View_Voice_Message", "播放语音留言");
        }

        @Override
        public void onRequestStart(String url) {

        }

        @Override
        public void onRequestFinsh(String url, int duration) {

        }

        @Override
        public void onProgressListener(String url, int total, int downloadSize) {

        }

        @Override
        public void onPlayStateListener(String url, int status) {
            // Statuses 2, 3 and 6 switch the page to the paused look, and statuses 1 and 5 switch
            // it to the playing look; any other status leaves the view unchanged. The playing flag
            // is flipped on each handled status rather than set to a fixed value.
            switch (status) {
                case 2:
                case 3:
                case 6:
                    playing = !playing;
                    showPaused();
                    break;
                case 1:
                case 5:
                    playing = !playing;
                    showPlaying();
                    break;
            }
        }

        /**
         * Only reports the failure with a toast built from the application context; the button and
         * the animations are left as they are.
         */
        @Override
        public void onPlayErrorListener(String url, int errorCode, String errorMsg) {
            ToastUtil.show(TerminusApplication.getInstance().getString(R.string.audio_play_err),
                    TerminusApplication.getInstance());
        }
    }

    /**
     * Builds a fresh page view for each position, picking the layout and holder by the type of the
     * list entry. The returned view is itself the page key, and isViewFromObject compares it by
     * identity.
     */
    private class BoardPagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;

        private int itemWidth, itemHeight;
        private Transformation<Bitmap> transformation;

        /**
         * The item width and height come from dimension resources and set the size at which GIF
         * banners are downloaded. One avatar transformation is shared by all message pages.
         */
        BoardPagerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            transformation = new chat.redpacket.AvatarTransformation(context);
            itemWidth = context.getResources().getDimensionPixelSize(R.dimen.item_board_width);
            itemHeight = context.getResources().getDimensionPixelSize(R.dimen.item_board_height);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only banner pages hold GIF drawables, so only their holders are released before the
            // view leaves the container.
            View item = (View)object;
            if(item.getTag() != null && item.getTag() instanceof BannerHolder){
                releaseGif(((BannerHolder) item.getTag()));
            }

            container.removeView(item);

        }

        @Override
        public int getCount() {
            return mMessages == null ? 0 : mMessages.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View item = null;
            BoardHolder holder = null;

            Object data = mMessages.get(position);
            if (data instanceof DBMessage) {
                DBMessage message = (DBMessage) data;

                // Message type 0 gets the text layout and type 2 gets the voice layout.
                switch (message.getMessageType()) {
                    case 0:
                        item = mInflater.inflate(R.layout.item_board_text, null, false);
                        holder = new TextHolder(item);
                        ((TextHolder) holder).content.setText(message.getText());
                        break;
                    case 2:
                        item = mInflater.inflate(R.layout.item_board_audio, null, false);
                        AudioHolder audioHolder = new AudioHolder(item);
                        holder = audioHolder;
                        AudioPlayerManager pm = AudioPlayerManager.getInstance();

                        // A page rebuilt while this clip is playing starts in the playing look;
                        // otherwise it starts paused.
                        if (pm.isPlaying() && pm.isCurrentUrl(message.getFileUrl())) {
                            audioHolder.showPlaying();
                        } else {
                            audioHolder.showPaused();
                        }

                        long time = message.getDurationSecond();
                        // Formats the record_time string with the length in seconds and appends
                        // "s". The same value seeds both countdown fields.
                        audioHolder.timeText.setText(getResources().getString(R.string.record_time, time) + "s");
                        audioHolder.remainingSeconds = time;
                        audioHolder.durationSeconds = time;
                        break;
                }

                holder.index = position;
                holder.data = data;

                item.setTag(holder);

                // Looks up the sender in the local user table by the message's sender id.
                DBUser user = DatabaseManager.getInstance(getActivity()).getUserDao()
                        .load(message.getFromUserId());
                // A known sender gets a Glide-loaded avatar and a display name. An unknown one
                // gets the default avatar and an empty name.
                if (user != null) {
                    DrawableTypeRequest<String> request = Glide.with(AnnounceBoardFragment.this).load(user.getAvatar());
                    request.bitmapTransform(transformation);
                    request.placeholder(R.drawable.default_avatar);
                    request.error(R.drawable.default_avatar);
                    request.into(((MessageHolder) holder).avatar);
                    ((MessageHolder) holder).name.setText(MessageStore.getDisplayName(user));
                } else {
                    ((MessageHolder) holder).avatar.setImageResource(R.drawable.default_avatar);
                    ((MessageHolder) holder).name.setText(null);
                }

                ((MessageHolder) holder).time.setText(TimeFormatUtils.formatRelativeTime(mInflater.getContext(),
                        message.getCreateTime() * 1000L, false));
            } else if (data instanceof DBAnnounce) {
                item = mInflater.inflate(R.layout.item_board_announce, null, false);

                holder = new AnnounceHolder(item);
                holder.index = position;
                holder.data = data;

                item.setTag(holder);

                DBAnnounce announce = (DBAnnounce) data;
                ((AnnounceHolder) holder).content.setText(announce.getContent());
                ((AnnounceHolder) holder).time.setText(TimeFormatUtils.formatRelativeTime(mInflater.getContext(),
                        announce.getInsertTime() * 1000L, true));
            } else {
                // Any entry that is neither a message nor an announce is cast to DBBanner here.
                item = mInflater.inflate(R.layout.item_board_banner, null, false);

                BannerHolder bannerHolder = new BannerHolder(item);
                holder = bannerHolder;
                holder.index = position;
                holder.data = data;

                item.setTag(holder);
                // GIF banners are downloaded to a file through Glide at the item size and decoded
                // into a GifDrawable in a background task. Success shows the GIF, records it for
                // later recycling and hides the progress bar. Failure shows default_banner and
                // also hides the progress bar. Other images are loaded straight into the view by
                // Glide.
                if(isGif(((DBBanner)data).getImageUrl())) {
                    Observable<GifDrawable> observable = Observable.fromCallable(() -> {
                        File file = Glide.with(AnnounceBoardFragment.this)
                                .load(((DBBanner) data).getImageUrl())
                                .downloadOnly(itemWidth, itemHeight).get();
                        return new GifDrawable(file);
                    });

                    executeBkgTask(observable, drawable -> {
                        bannerHolder.bannerView.setImageDrawable(drawable);
                        gifDrawables.add(drawable);
                        bannerHolder.progressBar.setVisibility(View.GONE);
                    }, throwable -> {
                        bannerHolder.bannerView.setImageResource(R.drawable.default_banner);
                        bannerHolder.progressBar.setVisibility(View.GONE);
                    });
                }else {
                    Glide.with(AnnounceBoardFragment.this).load(((DBBanner) data).getImageUrl()).into(bannerHolder.bannerView);
                }
            }

            // PagerAdapter expects instantiateItem to attach the view it returns to the container.
            container.addView(item);

            return item;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * commitAllowingStateLoss lets the removal go ahead without throwing even if the activity has
     * already saved its state.
     */
    final void removeSelf() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    /**
     * Fades in the dim layer and slides the pager's parent in from the bottom; fillAfter keeps
     * both at their end state.
     */
    private void startEnterAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_in);
        anim.setFillAfter(true);
        dimView.startAnimation(anim);
        final Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_bottom_in);
        slideAnim.setFillAfter(true);
        ((View) mPager.getParent()).startAnimation(slideAnim);
    }

    private void startExitAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_out);
        anim.setFillAfter(true);
        dimView.startAnimation(anim);

        View view = (View) mPager.getParent();
        // Translates the pager's parent vertically, from an offset equal to its top to one equal
        // to the fragment view's height. The duration comes from the animation_duration resource,
        // and AnnounceBoardAnimListener receives the animation's events.
        Animation slideAnim = new TranslateAnimation(0, 0, view.getTop(), getView().getHeight());
        slideAnim.setDuration(getResources().getInteger(R.integer.animation_duration));
        slideAnim.setFillAfter(true);
        ((View) mPager.getParent()).startAnimation(slideAnim);

        slideAnim.setAnimationListener(new AnnounceBoardAnimListener(this));
    }


    /**
     * An animated hide sets exiting first, so later calls return at once, and posts the exit
     * animation to the UI thread. A non-animated hide removes the fragment right away without
     * setting the flag.
     */
    private void hideBoard(boolean animation) {
        if (exiting) {
            return;
        }
        if (animation) {
            exiting = true;
            getActivity().runOnUiThread(this::startExitAnimation);
        } else {
            removeSelf();
        }
    }

    public void dismissBoard() {
        hideBoard(true);
    }

    /**
     * Clears MainActivity's message list before starting the animated hide. Returning true marks
     * the back press as consumed.
     */
    @Override
    public boolean handleBackPress() {
        ((MainActivity) getActivity()).setMessageList(null);
        hideBoard(true);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_dim:
                hideBoard(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty list leaves nothing to page through, so the fragment removes itself at
        // once without animation.
        mMessages = ((MainActivity) getActivity()).getMessageList();
        if (mMessages == null || mMessages.size() == 0) {
            hideBoard(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_announce_board, container, false);
    }

    @Override
    public void onDestroyView() {
        // Recycles every GIF still tracked, which are those whose pages were never destroyed.
        for(GifDrawable gifDrawable : gifDrawables){
            if(!gifDrawable.isRecycled()) gifDrawable.recycle();
        }
        // Hands over the three viewed sets, any of which may be null.
        MessageSyncManager.getInstance().deleteAndReport(
                viewedBanners, viewedMessages, viewedAnnounces);
        // Unread counts are lowered only when at least one message was viewed and the session is
        // logged in. That database work runs on the IO scheduler.
        if ((viewedMessages != null && viewedMessages.size() > 0)
                && SessionHelper.isLoggedIn(getContext())) {
            Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
                MessageStore.decrementUnreadCounts(viewedMessages);
            }).subscribeOn(AppSchedulers.getIoScheduler()).subscribe();
        }

        StatsReporter.reportEventValue(getActivity(), "View_Voice_Message", "播放语音留言");
        super.onDestroyView();
    }

    /**
     * Detaches the drawable from the banner view before recycling it, so the view no longer draws
     * it, then drops it from the tracked list. Non-GIF drawables are only detached.
     */
    private void releaseGif(BannerHolder holder){
        if(holder != null){
            Drawable drawable = holder.bannerView.getDrawable();
            holder.bannerView.setImageDrawable(null);
            if(drawable instanceof GifDrawable){
                GifDrawable gifDrawable = (GifDrawable)drawable;
                if(!gifDrawable.isRecycled()) gifDrawable.recycle();
                gifDrawables.remove(gifDrawable);
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        recordViewed(arg0);
    }

    /**
     * Ignores null lists and positions past the end, creates the set for the entry's type on first
     * use, and adds the entry. Selecting the same page again adds the same object, so each entry
     * is held once.
     */
    private void recordViewed(int arg0) {
        if (mMessages == null || arg0 >= mMessages.size()) {
            return;
        }
        Object data = mMessages.get(arg0);
        if (data instanceof DBMessage) {
            if (viewedMessages == null) {
                viewedMessages = new HashSet<>();
            }
            viewedMessages.add((DBMessage) data);
        } else if (data instanceof DBAnnounce) {
            if (viewedAnnounces == null) {
                viewedAnnounces = new HashSet<>();
            }
            viewedAnnounces.add((DBAnnounce) data);
        } else if (data instanceof DBBanner) {
            if (viewedBanners == null) {
                viewedBanners = new HashSet<>();
            }
            viewedBanners.add((DBBanner) data);
        }
    }

    @Override
    public void onStop() {
        // Stops any voice playback when the fragment stops, whichever page started it.
        AudioPlayerManager.getInstance().stop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dimView = view.findViewById(R.id.view_dim);
        mPager = (ViewPager) view.findViewById(R.id.view_pager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        // Keeps two pages on each side of the current one instantiated.
        mPager.setOffscreenPageLimit(2);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The side padding is a quarter of the screen width left over after the item width and
        // page margin. The negative page margin, twice that padding, draws neighbouring pages
        // closer so their edges show. For example, a 1080 px screen, an 800 px item and a 40 px
        // margin give (1080 - 800 - 40) / 4 = 60 px of padding and a -120 px page margin.
        mPageMargin = (metrics.widthPixels - getResources().getDimensionPixelOffset(R.dimen.item_board_width) - getResources().getDimensionPixelOffset(R.dimen.item_board_page_margin)) / 4;
        mPager.setPageMargin(-mPageMargin * 2);
        // Turning clipToPadding off lets the side pages draw inside the padded area.
        mPager.setClipToPadding(false);
        mPager.setPadding(mPageMargin, 0, mPageMargin, 0);

        mPager.setAdapter(new BoardPagerAdapter(getActivity()));
        mPager.setPageTransformer(true, mPageTransformer);

        mIndicator.setViewPager(mPager);
        // Page-change callbacks reach this fragment through the indicator's listener.
        mIndicator.setOnPageChangeListener(this);

        dimView.setOnClickListener(this);

        // The first page is recorded by hand, because ViewPager raises no onPageSelected call for
        // the initial page.
        recordViewed(0);

        startEnterAnimation();

        // Close and delete events are both turned into an activity back press.
        subscribeEvent(CloseEvent.class, closeEvent -> getActivity().onBackPressed());

        subscribeEvent(DeleteEvent.class, deleteEvent -> getActivity().onBackPressed());
    }

    /**
     * Created by the field initialiser with this fragment, before onViewCreated sets it on the
     * pager.
     */
    private ViewPager.PageTransformer mPageTransformer = new AnnounceBoardPageTransformer(this);
}
