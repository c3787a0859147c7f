/*
 * Shared base for chat message rows: inflates the row layout, finds the avatar and time views, and
 * stores the bound message for subclasses' click handlers. createView calls bindViews before
 * getContentView, so subclasses must assign their content view inside their bindViews override. It
 * also decides when a row shows its timestamp and sizes audio bubbles by duration.
 */
package com.dorsario.lock.message.chatitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.message.cell.CellBinder;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

public abstract class ChatItemBase extends CellBinder<DBMessage> implements View.OnLongClickListener {

    protected DBMessage mMessage;
    /**
     * Computed once at class load from the application resources, so the application instance must
     * exist before this class is first used.
     */
    public static final int minAudioWidth = TerminusApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.chat_audio_min_width);
    public static final int audioWidthRange = TerminusApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.chat_audio_max_width) - minAudioWidth;

    protected ImageView avatarView;
    protected TextView timeView;

    protected abstract int getLayoutId();

    public void bindViews(View context) {
        avatarView = (ImageView) context.findViewById(R.id.iv_user_avatar);
        avatarView.setImageResource(R.drawable.default_avatar);
        timeView = (TextView) context.findViewById(R.id.tv_chat_time);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), null);
        bindViews(view);
        getContentView().setOnLongClickListener(this);
        return view;
    }

    public abstract View getContentView();

    /**
     * 绑定数据
     *
     * @param msg Message对象
     * @param pos 位置
     */
    @Override
    public void bind(DBMessage msg, int pos, Transformation<Bitmap> transformation) {
        this.mMessage = msg;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press; no further action is taken.
        return true;
    }

    public void loadAvatar(Context context, DBUser user, Transformation<Bitmap> transformation) {

        // With no user the avatar view is left as it is.
        if (user == null) return;

        DrawableTypeRequest<String> builder = Glide.with(context).load(user.getAvatar());
        builder.bitmapTransform(transformation);
        builder.placeholder(R.drawable.default_avatar);
        builder.error(R.drawable.default_avatar);
        builder.into(avatarView);
    }

    public void showTime(Context context, DBMessage preMsg, DBMessage msg) {
        // createTime is in seconds (it is multiplied by 1000 for formatting), so the limit is 900
        // s; a previous message at 1000 and this one at 1901 differ by 901 and show the time,
        // while 1900 would hide it. A row with no previous message always shows it.
        if (preMsg == null || Math.abs(msg.getCreateTime() - preMsg.getCreateTime()) > 15 * 60) {
            // 15分钟显示一次时间
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeFormatUtils.formatRelativeTime(context, msg.getCreateTime() * 1000L, true));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * With a 100 px minimum and a 300 px maximum the range is 200, so a 30 s clip gives 30 / 60 *
     * 200 + 100 = 200 px; the result is not clamped, so clips over 60 s go past the maximum.
     */
    public static int calcBubbleWidth(DBMessage msg) {
        // 宽度随时长线性增长, 60 秒对应整个宽度范围
        return (int) (msg.getDurationSecond() / 60f * audioWidthRange + minAudioWidth);
    }
}
