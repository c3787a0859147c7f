/*
 * Service card with a title, an optional "look more" link and a horizontally scrolling
 * RecyclerView of inner items. Each bind creates a new HorizontalAdapter from the bean's inner
 * items and its type. The adapter hands that type to every HorizontalItemViewHolder, whose bind
 * chooses a layout by type. Type 4 shows a circle-cropped picture, gender, nickname, tags and a
 * follow toggle. Type 7 shows a 3:4 picture, type 8 a 16:9 picture with title and subtitle, and
 * type 12 a square picture with avatar, nickname and time. Sizes are derived from dimension
 * resources and the screen width and written into the picture's layout params.
 */
package com.dorsario.lock.service.holder;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tracking.StatsReporter;
import com.dorsario.lock.service.util.DateUtils;
import app.util.LinkBuilder;
import chat.redpacket.ClickGuard;
import app.ui.helper.DensityUtil;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.constant.IconIds;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.tjjrj.R;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HorizontalListViewHolder extends ServiceCard {

    private TextView mTitleName;
    private TextView lookMore;
    private RecyclerView horizontalList;
    private HorizontalAdapter adapter;

    private LinearLayoutManager layoutManager;

    public HorizontalListViewHolder(View itemView) {
        super(itemView);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        lookMore = (TextView) findViewById(R.id.tv_look_more);
        horizontalList = (RecyclerView) findViewById(R.id.rlv_horizontal_list);

        // Tells the RecyclerView that adapter content changes do not alter its own size, so it
        // need not re-measure itself for them.
        horizontalList.setHasFixedSize(true);
        horizontalList.setItemAnimator(new DefaultItemAnimator());
        /** 设置布局管理器 */
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Horizontal, non-reversed layout, so items scroll left to right.
        horizontalList.setLayoutManager(layoutManager);

    }

    @Override
    public void bind(final BaseFragment fragment,ServiceBean bean) {
        mTitleName.setText(bean.title);

        final OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
        LinkBuilder builder = LinkBuilder.fromUri(Uri.parse(bean.rightLink));
        // The village id is read from preferences at bind time, so the link reflects the value
        // when the card is bound, not when it is clicked.
        builder.appendQueryParameter("VillageId", AppPreferences.getNearVillageId(getContext()));
        link.link = builder.toString();
        lookMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickHelper.openClickLink(fragment, link);
            }
        });

        // A null or empty rightText hides the link with INVISIBLE rather than GONE, so it still
        // takes its space in the header.
        if (TextUtils.isEmpty(bean.rightText)) {
            lookMore.setVisibility(View.INVISIBLE);
        } else {
            lookMore.setVisibility(View.VISIBLE);
            lookMore.setText(bean.rightText);
        }

        // The type is fixed per adapter, so every item in one card goes through the same branch of
        // HorizontalItemViewHolder.bind.
        adapter = new HorizontalAdapter(fragment, bean.getInnerItems(),bean.type);
        horizontalList.setAdapter(adapter);
    }

    private static class HorizontalAdapter extends BaseRecyclerAdapter<ServiceBean.InnerItem, HorizontalItemViewHolder> {

        /**
         * Card type copied from the bean and handed to every holder this adapter creates.
         */
        private final int mType;

        public HorizontalAdapter(BaseFragment fragment, List<ServiceBean.InnerItem> list,int type) {
            super(fragment, list);
            mType = type;
        }

        /**
         * Delegates to the holder, passing the fragment so click handlers can open links through
         * OnClickHelper.
         */
        @Override
        protected void bindItem(HorizontalItemViewHolder holder, int position) {
            ServiceBean.InnerItem bean = getItem(position);
            holder.bind(getFragment(),bean);
        }

        /**
         * Every view type inflates the same layout; the card type is carried in the holder instead
         * of being used as a view type.
         */
        @Override
        protected HorizontalItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = getInflater().inflate(R.layout.item_horizontal_picture, parent, false);
            return new HorizontalItemViewHolder(v,mType);
        }
    }

    /**
     * Holder for one horizontal item; it toggles visibility and sizes of a shared layout according
     * to the card type fixed at construction.
     */
    static class HorizontalItemViewHolder extends BaseHolder<ServiceBean.InnerItem>{

        private final int mType;

        private ImageView pictureImage;

        private LinearLayout bottomContainer;
        private LinearLayout rightContainer;
        private ImageView avatarHead;
        private ImageView genderIcon;
        private TextView userName;
        private TextView userTime;
        private LinearLayout followButton;
        private ImageView followEyeIcon;
        private TextView followText;

        public HorizontalItemViewHolder(View itemView,int type) {
            super(itemView);
            mType = type;
            pictureImage = (ImageView) findViewById(R.id.iv_image_picture);

            bottomContainer = (LinearLayout) findViewById(R.id.ll_bottom_container);
            rightContainer = (LinearLayout) findViewById(R.id.ll_right_container);
            avatarHead = (ImageView) findViewById(R.id.iv_avatar_head);
            genderIcon = (ImageView) findViewById(R.id.iv_gender);
            userName = (TextView) findViewById(R.id.tv_user_name);
            userTime = (TextView) findViewById(R.id.tv_user_time);
            followButton = (LinearLayout) findViewById(R.id.tv_follow);
            followEyeIcon = (ImageView) findViewById(R.id.iv_follow_eye);
            followText = (TextView) findViewById(R.id.tv_follow_txt);
        }

        /**
         * Mutates the picture's existing layout params inside the branch for the type and applies
         * them once at the end. Types other than 4, 7, 8 and 12 only set the gravity and reapply
         * unchanged params.
         */
        public void bind(final BaseFragment fragment,final ServiceBean.InnerItem bean) {

            ViewGroup.LayoutParams params = pictureImage.getLayoutParams();

            // Type 12 aligns the right column to the start; all other types centre it.
            if (mType == 12) {
                rightContainer.setGravity(Gravity.START);
            } else {
                rightContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            /** 根据不同类型加载不同效果图片 */
            if (mType == 4) {
                // Type 4 hides the avatar and shows the follow button; the picture itself shows
                // the circle-cropped image.
                bottomContainer.setVisibility(View.VISIBLE);
                avatarHead.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
                int len40 = getContext().getResources().getDimensionPixelOffset(R.dimen.length_40dp);
                // With len40 at 120px this gives padding 60 left and right, 30 top and 12 bottom;
                // integer division truncates each part.
                pictureImage.setPadding(len40 / 2, len40 / 4, len40 / 2, len40 / 10);
                int sqr = len40 * 14 / 8;
                // Continuing with 120px: sqr = 120 * 14 / 8 = 210, width = 210 + 60 + 60 = 330 and
                // height = 210 + 30 + 12 = 252, so the image area stays square inside the padding.
                params.width = sqr + len40 / 2 + len40 / 2;
                params.height = sqr + len40 / 4 + len40 / 10;

                DrawableRequestBuilder bArgsRequest = Glide
                        .with(getContext())
                        .load(bean.imageUrl);
                bArgsRequest.placeholder(R.drawable.default_avatar_s);
                bArgsRequest.error(R.drawable.default_avatar_s);
                // Crops the loaded image to a circle; the placeholder and error images are shown
                // while loading or on failure.
                bArgsRequest.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getContext()).getBitmapPool()));
                bArgsRequest.into(pictureImage);

                /** 图片 */
                final OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
                link.link = bean.link;
                link.needLogin = bean.needLogin;
                // Besides opening the link, each picture click reports a statistics event.
                pictureImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnClickHelper.openClickLink(fragment,link);
                        /** statistic */
                        StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Newgays", "TA的芝麻屋");
                    }
                });

                int genderResId;
                try {
                    // The sex value indexes the icon table directly; a negative or too-large value
                    // throws and falls back to the unknown-sex icon.
                    genderResId = IconIds.iconIdsB[bean.sex];
                    genderIcon.setImageResource(genderResId);
                } catch (ArrayIndexOutOfBoundsException e) {
                    genderIcon.setImageResource(R.drawable.un_know_sex);
                }

                userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                boolean ellipsis = false;
                if (bean.nickname != null) {
                    // Removes one character at a time until the display length is at most 10, then
                    // appends dots. The shortened name is written back into the bean, so a later
                    // bind starts from the shortened text, dots included.
                    while (ClickGuard.getDisplayLength(bean.nickname) > 10) {
                        bean.nickname = bean.nickname.substring(0, bean.nickname.length() - 1);
                        ellipsis = true;
                    }
                }
                if (ellipsis) {
                    bean.nickname = bean.nickname.concat("...");
                }
                userName.setText(bean.nickname);

                // With len40 at 120px the top padding is 3px.
                userTime.setPadding(0, len40 / 40, 0, 0);
                String tags = "";
                // Tags are joined with two spaces, so ["a", "b"] becomes "a  b". A null or empty
                // list leaves an empty string.
                if (bean.tagsList != null && bean.tagsList.size() > 0) {
                    for (int i = 0; i < bean.tagsList.size(); i++) {
                        if (i != 0) {
                            tags = tags.concat("  ");
                        }
                        tags = tags.concat(bean.tagsList.get(i));

                    }
                }
                boolean tagsEllipsis = false;
                // Same trimming as the nickname with a limit of 14, but the result is kept only in
                // the local string, not in the bean.
                while (ClickGuard.getDisplayLength(tags) > 14) {
                    tags = tags.substring(0, tags.length() - 1);
                    tagsEllipsis = true;
                }
                if (tagsEllipsis) {
                    tags = tags.concat("...");
                }
                userTime.setText(tags);

                final OnClickHelper.ClickLink link1 = new OnClickHelper.ClickLink();
                link1.link = bean.link;
                // The user id travels as messageId so the follow and unfollow requests know whom
                // to act on.
                link1.messageId = bean.userId;
                link1.needLogin = bean.needLogin;
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bean.follow is read at click time and flipped only in the success
                        // callbacks. After a success the next click takes the other path; after an
                        // error the state is unchanged and the error is shown as a toast.
                        if (bean.follow) {
                            /** 取消关注逻辑 */
                            OnClickHelper.unfollow(fragment, link1, result -> {
                                followText.setText(R.string.follow);
                                followEyeIcon.setImageResource(R.drawable.follow_already);
                                followText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color));
                                followButton.setBackgroundResource(R.drawable.app_button_normal_bg);
                                ToastUtil.show(getContext().getResources().getText(R.string.cancel_the_attention_to_success), getContext());
                                bean.follow = false;
                            }, error -> ToastUtil.show(error, getContext()));
                        } else {
                            /** 添加关注逻辑 */
                            OnClickHelper.requestMessageDetail(fragment, link1, result -> {
                                followText.setText(R.string.followed);
                                followEyeIcon.setImageResource(R.drawable.follow_imready);
                                followText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                                followButton.setBackgroundResource(R.drawable.app_button_pressed_bg);
                                /** statistic */
                                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Newgays", "关注");
                                ToastUtil.show(getContext().getResources().getText(R.string.focus_on_success), getContext());
                                bean.follow = true;
                            }, error -> ToastUtil.show(error, getContext()));
                        }
                    }
                });

                // Sets the initial look from bean.follow with the same four settings the success
                // callbacks use; the two places must stay in step.
                if (bean.follow) {
                    followText.setText(R.string.followed);
                    followEyeIcon.setImageResource(R.drawable.follow_imready);
                    followText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    followButton.setBackgroundResource(R.drawable.app_button_pressed_bg);
                } else {
                    followText.setText(R.string.follow);
                    followEyeIcon.setImageResource(R.drawable.follow_already);
                    followText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color));
                    followButton.setBackgroundResource(R.drawable.app_button_normal_bg);
                }

            } else if (mType == 7) {
                /** 纯图片 */
                bottomContainer.setVisibility(View.GONE);
                // Type 7 hides both the bottom text area and the follow button, leaving only the
                // picture.
                followButton.setVisibility(View.GONE);
                int len15 = getContext().getResources().getDimensionPixelOffset(R.dimen.length_15dp);
                pictureImage.setPadding(0, len15, 0, 0);
                int total = DensityUtil.getScreenWidth(getContext());
                // On a 1080px screen with len15 at 45px: sqr = (1080 - 90) * 2 / 5 = 396 and image
                // = 396 * 4 / 3 = 528. The width is 396 and the height 45 + 528 = 573, a 3:4
                // picture below the top padding.
                int sqr = (total - 2 * len15) * 2 / 5;
                int image = sqr * 4 / 3;
                params.width = sqr;
                params.height = len15 + image;

                DrawableRequestBuilder bArgsRequest = Glide
                        .with(getContext())
                        .load(bean.imageUrl);
                bArgsRequest.placeholder(R.drawable.place_holder_3_4);
                bArgsRequest.error(R.drawable.place_holder_3_4);
                bArgsRequest.into(pictureImage);

                /** 图片 */
                final OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
                link.link = bean.link;
                link.needLogin = bean.needLogin;
                pictureImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnClickHelper.openClickLink(fragment,link);
                    }
                });

            } else if (mType == 8) {
                bottomContainer.setVisibility(View.VISIBLE);
                avatarHead.setVisibility(View.GONE);
                genderIcon.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
                int len15 = getContext().getResources().getDimensionPixelOffset(R.dimen.length_15dp);
                // With len15 at 45px the bottom padding is 45 * 2 / 3 * 7 / 10 = 21; the same term
                // is added to the height below.
                pictureImage.setPadding(0, len15, 0, len15 * 2 / 3 * 7 / 10);
                int total = DensityUtil.getScreenWidth(getContext());
                // On a 1080px screen: sqr = (1080 - 60) * 2 / 3 = 680 and image = 680 * 9 / 16 =
                // 382. The height is 45 + 382 + 21 = 448, a 16:9 picture.
                int sqr = (total - len15 * 4 / 3) * 2 / 3;
                int image = sqr * 9 / 16;
                params.width = sqr;
                params.height = len15 + image + len15 * 2 / 3 * 7 / 10;

                DrawableRequestBuilder bArgsRequest = Glide
                        .with(getContext())
                        .load(bean.imageUrl);
                bArgsRequest.placeholder(R.drawable.place_holder_16_9);
                bArgsRequest.error(R.drawable.place_holder_16_9);
                bArgsRequest.into(pictureImage);

                /** 图片 */
                final OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
                link.link = bean.link;
                link.needLogin = bean.needLogin;
                pictureImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnClickHelper.openClickLink(fragment,link);
                    }
                });

                // The name and time views are reused for the bean's title and subtitle in this
                // type, at a larger text size.
                userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                userName.setText(bean.title);
                userTime.setPadding(0, len15 / 5, 0, 0);
                userTime.setText(bean.subTitle);
            } else if (mType == 12) {
                bottomContainer.setVisibility(View.VISIBLE);
                avatarHead.setVisibility(View.VISIBLE);
                genderIcon.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
                int len15 = getContext().getResources().getDimensionPixelOffset(R.dimen.length_15dp);

                // With len15 at 45px the padding is 15 left, 45 top and 30 bottom; the left
                // padding is added to the width below.
                pictureImage.setPadding(len15 / 3, len15, 0, len15 * 2 / 3);
                int total = DensityUtil.getScreenWidth(getContext());
                // On a 1080px screen: sqr = (1080 - 135) * 4 / 9 = 420. The width is 435 and the
                // height 45 + 420 + 30 = 495, so the image is square.
                int sqr = (total - len15 * 3) * 4 / 9;
                int image = sqr;
                params.width = sqr + len15 / 3;
                params.height = len15 + image + len15 * 2 / 3;

                /** GlideImage */
                String imageUrl = null;
                // Only the first image is shown; a null or empty list loads an empty string
                // instead.
                if (bean.images != null && bean.images.size() > 0) {
                    imageUrl = bean.images.get(0);
                } else {
                    imageUrl = "";
                }
                DrawableRequestBuilder bArgsRequest = Glide
                        .with(getContext())
                        .load(imageUrl);
                bArgsRequest.placeholder(R.drawable.place_holder_1_1);
                bArgsRequest.error(R.drawable.place_holder_1_1);
                bArgsRequest.into(pictureImage);

                /** 整个条目 */
                final OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
                link.link = bean.link;
                link.needLogin = bean.needLogin;
                // The whole item is clickable for this type, not only the picture.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnClickHelper.openClickLink(fragment,link);
                    }
                });

                int headDiameter = getContext().getResources().getDimensionPixelOffset(R.dimen.length_20dp);
                DrawableRequestBuilder headRequest = Glide.with(getContext()).load(bean.photoUrl);
                // The avatar is first scaled to a square of twice the 20dp size, then rounded with
                // a radius equal to that size. The radius is half the edge, so the corners meet in
                // a circle; at 60px this gives a 120px bitmap with radius 60.
                headRequest.bitmapTransform(new AvatarSizeTransformation(HorizontalItemViewHolder.this, getContext(), headDiameter), new RoundedCornersTransformation(Glide.get(getContext()).getBitmapPool(), headDiameter, 0));
                headRequest.placeholder(R.drawable.default_avatar_s);
                headRequest.error(R.drawable.default_avatar_s);
                headRequest.into(avatarHead);

                userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                boolean qwe = false;
                if (bean.nickname != null) {
                    // Same trimming as type 4 with a limit of 8, and the shortened name is again
                    // stored back into the bean.
                    while (ClickGuard.getDisplayLength(bean.nickname) > 8) {
                        bean.nickname = bean.nickname.substring(0, bean.nickname.length() - 1);
                        qwe = true;
                    }
                }
                if (qwe) {
                    bean.nickname = bean.nickname.concat("...");
                }
                userName.setText(bean.nickname);
                userTime.setPadding(0, len15 * 2 / 3, 0, 0);

                // createTime is parsed as whole seconds and multiplied by 1000L into milliseconds,
                // so 1500000000 becomes 1500000000000. A null or non-numeric value throws
                // NumberFormatException. The formatted text must contain a space, because both
                // halves of the split are used.
                String[] spl = DateUtils.getDateTimeFormat().format(new Date(Integer.parseInt(bean.createTime) * 1000L)).split(" ");
                String timeTags = spl[0] + "  " + spl[1];
                userTime.setText(timeTags);
            }

            // Params were changed in place above; setting them again makes the view request a new
            // layout with the new size.
            pictureImage.setLayoutParams(params);

        }
    }

}
