/*
 * Shows a life-impression screen: seven ImpressionView nodes, the user's round avatar, a summary
 * and up to five tag labels, all taken from an ImagePanel passed in through start. onViewCreated
 * binds the title bar, views and click handlers. It then posts two tasks on the first node: a
 * LifeImpressionSnapshotTask after one millisecond and a LifeImpressionAnimationTask after one
 * second. onActivityCreated, which runs afterwards, fills the avatar and texts from the panel.
 * Tapping layouts 2 to 6 opens a popup with the matching tag's comment beside that node. onDestroy
 * removes the pending animation task and cancels any running animations.
 */
package com.dorsario.lock.statistic;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.share.ShareActivity;
import com.dorsario.lock.share.ShareManager;
import com.dorsario.lock.share.model.OriginalShareModel;
import com.dorsario.lock.share.model.ShareModelHelper;
import com.dorsario.lock.statistic.bean.Panel;
import com.dorsario.lock.statistic.views.ImpressionView;
import com.dorsario.tjjrj.R;

import java.lang.reflect.Field;
import java.util.Random;

public class LifeImpressionFragment extends BaseFragment implements View.OnClickListener {


    /**
     * start stores the panel under this key, and onActivityCreated reads it back from the host
     * activity's intent.
     */
    private static String EXTRA_DATA = "extra_data";

    public static void start(Context context, Panel.ImagePanel data) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DATA,data);
        // The host is launched with a null title, and the fragment provides its own AppTitleBar
        // from its layout.
        context.startActivity(CommonFragmentActivity.createIntent(context,null,  bundle,LifeImpressionFragment.class));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rl_life_impression_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = (AppTitleBar) view.findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.impression_of_life);
        titleBar.setOnBackListener(() -> {
            getActivity().finish();
            return false;
        });

        // Color 0 is fully transparent, and the title text is opaque white (0xffffffff).
        titleBar.setBackgroundColor(0);

        // The share button is added but left INVISIBLE. It takes up space but cannot be tapped
        // until its visibility changes, and it is the only path to shareImpression.
        titleBar.addRightButton(R.drawable.statistic_share_icon, v -> shareImpression()).setVisibility(View.INVISIBLE);
        titleBar.setTitleColor(0xffffffff);
        titleBar.setLeftButton(R.drawable.titlebar_back_white_normal, v -> getActivity().finish());

        // The animation is kept in a field so that onDestroy can cancel it.
        scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.life_impression_scale);


        impressionView1 = (ImpressionView) view.findViewById(R.id.impressionView_1);
        impressionView2 = (ImpressionView) view.findViewById(R.id.impressionView_2);
        impressionView3 = (ImpressionView) view.findViewById(R.id.impressionView_3);
        impressionView4 = (ImpressionView) view.findViewById(R.id.impressionView_4);
        impressionView5 = (ImpressionView) view.findViewById(R.id.impressionView_5);
        impressionView6 = (ImpressionView) view.findViewById(R.id.impressionView_6);
        impressionView7 = (ImpressionView) view.findViewById(R.id.impressionView_7);


        // The snapshot task is posted rather than run at once, so it executes from the UI thread's
        // message queue after this method has returned.
        impressionView1.postDelayed(new LifeImpressionSnapshotTask(this, view), 1);

        summaryTv = (TextView) view.findViewById(R.id.summary_tv);
        tv1 = (TextView) view.findViewById(R.id.tv_1);
        tv2 = (TextView) view.findViewById(R.id.tv_2);
        tv3 = (TextView) view.findViewById(R.id.tv_3);
        tv4 = (TextView) view.findViewById(R.id.tv_4);
        tv5 = (TextView) view.findViewById(R.id.tv_5);
        tv6 = (TextView) view.findViewById(R.id.tv_6);
        tv7 = (TextView) view.findViewById(R.id.tv_7);

        layout1 = (RelativeLayout) view.findViewById(R.id.rl_layout_1);
        layout1.setOnClickListener(this);

        layout2 = (RelativeLayout) view.findViewById(R.id.rl_layout_2);
        layout2.setOnClickListener(this);

        layout3 = (RelativeLayout) view.findViewById(R.id.rl_layout_3);
        layout3.setOnClickListener(this);

        layout4 = (RelativeLayout) view.findViewById(R.id.rl_layout_4);
        layout4.setOnClickListener(this);

        layout5 = (RelativeLayout) view.findViewById(R.id.rl_layout_5);
        layout5.setOnClickListener(this);

        layout6 = (RelativeLayout) view.findViewById(R.id.rl_layout_6);
        layout6.setOnClickListener(this);

        // Unlike layouts 1 to 6, layout7 gets no click listener here. It is still placed in the
        // layouts array that onDestroy walks.
        layout7 = (RelativeLayout) view.findViewById(R.id.rl_layout_7);
        layouts = new RelativeLayout[]{layout1, layout2, layout3, layout4, layout5, layout6, layout7};

        // The two indices are drawn independently from 0 to 6 inclusive, so they can be equal.
        // They are chosen once each time the view is created.
        Random random = new Random();
        randomIndex1 = random.nextInt(7);
        randomIndex2 = random.nextInt(7);
        // The task is stored in a field so that onDestroy can remove it from the same view's
        // queue.
        impressionView1.postDelayed(animationTask, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onViewCreated, so summaryTv and tv2 to tv6 are already bound when the
        // panel is applied.
        Panel.ImagePanel panel = (Panel.ImagePanel) getActivity().getIntent().getSerializableExtra(EXTRA_DATA);
        this.imagePanel = panel;

        // Glide loads the current user's avatar, crops it to a circle and puts it into an
        // ImageView found in the activity's view hierarchy.
        DrawableRequestBuilder req = Glide.with(LifeImpressionFragment.this).load(SessionHelper.getCurrentUser(getActivity()).getAvatar());
        req.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
        req.into((ImageView)getActivity().findViewById(R.id.iv_user_avatar));

        summaryTv.setText(this.imagePanel.imageSummary);

        // tv2 to tv6 take tags 0 to 4. With fewer tags, get throws after the earlier labels are
        // set, so with three tags tv2 to tv4 get text while tv5 and tv6 keep their layout text.
        // tv1 and tv7 are never set.
        try {
            tv2.setText(wrapTagName(imagePanel.tags.get(0).tagName));
            tv3.setText(wrapTagName(imagePanel.tags.get(1).tagName));
            tv4.setText(wrapTagName(imagePanel.tags.get(2).tagName));
            tv5.setText(wrapTagName(imagePanel.tags.get(3).tagName));
            tv6.setText(wrapTagName(imagePanel.tags.get(4).tagName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加文字2个一例
    private String wrapTagName(String tagName) {
        // The name breaks after its second character, so "ABCDE" shows "AB" with "CDE" on the next
        // line, while names of two characters or fewer pass through unchanged. A null name throws,
        // and the caller's try block catches it.
        if (tagName.length() > 2) {
            return tagName.substring(0, 2) + "\n" + tagName.substring(2);
        } else {
            return tagName;
        }
    }

    /**
     * 画背景和连接线
     */
    final Bitmap drawConnectingLines(Bitmap bitmap) {
        // The background image is stretched over the whole bitmap. Six segments are then drawn,
        // from node 1 to 2 and so on up to node 7, with each y passed through toLocalY. The bitmap
        // is drawn on in place and returned.
        Canvas canvas = new Canvas(bitmap);
        Bitmap tbk = BitmapFactory.decodeResource(getResources(), R.drawable.statistic_impresstion_bg);

        Paint p = new Paint();
        // The line is one density-independent pixel wide, for example 3 px at density 3.0.
        p.setStrokeWidth(getResources().getDisplayMetrics().density);
        p.setColor(Color.parseColor("#508c89"));
        p.setAntiAlias(true);

        canvas.drawBitmap(tbk, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), p);

        canvas.drawLine(impressionView1.getCornersLocation()[0], toLocalY(impressionView1.getCornersLocation()[1]),
                impressionView2.getCornersLocation()[0], toLocalY(impressionView2.getCornersLocation()[1]), p);
        canvas.drawLine(impressionView2.getCornersLocation()[0], toLocalY(impressionView2.getCornersLocation()[1]),
                impressionView3.getCornersLocation()[0], toLocalY(impressionView3.getCornersLocation()[1]), p);
        canvas.drawLine(impressionView3.getCornersLocation()[0], toLocalY(impressionView3.getCornersLocation()[1]),
                impressionView4.getCornersLocation()[0], toLocalY(impressionView4.getCornersLocation()[1]), p);
        canvas.drawLine(impressionView4.getCornersLocation()[0], toLocalY(impressionView4.getCornersLocation()[1]),
                impressionView5.getCornersLocation()[0], toLocalY(impressionView5.getCornersLocation()[1]), p);
        canvas.drawLine(impressionView5.getCornersLocation()[0], toLocalY(impressionView5.getCornersLocation()[1]),
                impressionView6.getCornersLocation()[0], toLocalY(impressionView6.getCornersLocation()[1]), p);
        canvas.drawLine(impressionView6.getCornersLocation()[0], toLocalY(impressionView6.getCornersLocation()[1]),
                impressionView7.getCornersLocation()[0], toLocalY(impressionView7.getCornersLocation()[1]), p);
        return bitmap;
    }



    /**
     * When the index has no comment, nothing is shown and the method returns null. Index -1, or
     * one past the end of tags, throws inside the try, and the empty default then fails the check.
     * A null or empty comment returns null the same way.
     */
    private PopupWindow showTips(ImpressionView v, int i) {
        //获取tips的描述文字 如果小数字这个为空就返回null
        String myComment = "";
        try {
            myComment = imagePanel.tags.get(i).comment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(myComment)) {
            return null;
        }

        float[] location = v.getCornersLocation();


        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.statistic_life_impression_tips, null);
        ((TextView) popupView.findViewById(R.id.tips_content)).setText(myComment);
        ViewGroup.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.setLayoutParams(layoutParams);
        //宽高
        int[] size = measureView(popupView);


        boolean isRight;
        Drawable drawable;
        // The popup counts as being on the right when the node's x lies past half the screen
        // width, for example x 800 on a 1080 px screen, where half is 540. Both branches pick the
        // same background.
        isRight = location[0] > getResources().getDisplayMetrics().widthPixels / 2;
        if (isRight)
            drawable = getResources().getDrawable(R.drawable.common_btn_bg);
        else
            drawable = getResources().getDrawable(R.drawable.common_btn_bg);

        popupView.setBackgroundDrawable(drawable);

        // Width wraps the content, height is the background's intrinsic height, and the window
        // does not take focus.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, drawable.getIntrinsicHeight(), false);
        popupWindow.setOutsideTouchable(true);
        // Together with setOutsideTouchable, giving the window a background drawable lets taps
        // outside it dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setAnimationStyle(R.style.MyWidget_AnimationScaleInOut);

        // y places the popup above the node: node y, minus the corner radius, minus the popup
        // height. For example 900 - 20 - 120 = 780. On the right side x is shifted left by the
        // popup width, so the popup ends at the node. With NO_GRAVITY the parent view only
        // supplies the window token.
        if (isRight)
            popupWindow.showAtLocation((RelativeLayout) v.getParent(), Gravity.NO_GRAVITY, (int) location[0] - size[0], toLocalY(location[1]) - (int) (v.getCornerRadius()) - size[1]);
        else
            popupWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, (int) (location[0]), toLocalY(location[1]) - (int) (v.getCornerRadius()) - size[1]);
        return popupWindow;
    }

    ImpressionView impressionView1;
    ImpressionView impressionView2;
    ImpressionView impressionView3;
    ImpressionView impressionView4;
    ImpressionView impressionView5;
    ImpressionView impressionView6;
    ImpressionView impressionView7;

    /**
     * This is created with the fragment, posted in onViewCreated and removed in onDestroy.
     */
    private Runnable animationTask = new LifeImpressionAnimationTask(this);

    int randomIndex1;
    int randomIndex2;

    private Panel.ImagePanel imagePanel;
    private Animation scaleAnimation;

    private TextView summaryTv;
    private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;

    private RelativeLayout layout1,layout2,layout3,layout4,layout5,layout6,layout7;;

    /**
     * Subtracts getStatusBarHeight() and truncates the fraction, so 812.7 becomes 812.
     */
    private int toLocalY(float touchY) {
        return (int) touchY - getStatusBarHeight();
    }

    // the looked-up height is not used; the offset is always 0
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Both axes are measured as UNSPECIFIED, so the view reports its natural content size without
     * a parent. The result is {width, height}, in that order.
     */
    private int[] measureView(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        return new int[]{width, height};
    }

    @Override
    public void onClick(View v) {
        // Layouts 2 to 6 map to tag indices 0 to 4, matching tv2 to tv6. Layouts 1 and 7, and any
        // other id, keep index -1, which makes showTips return null before it reads the view.
        ImpressionView view = null;
        int i = -1;

        switch (v.getId()) {
            case R.id.rl_layout_1:
                view = impressionView1;
                i = -1;
                break;
            case R.id.rl_layout_2:
                view = impressionView2;
                i = 0;
                break;
            case R.id.rl_layout_3:
                view = impressionView3;
                i = 1;
                break;
            case R.id.rl_layout_4:
                view = impressionView4;
                i = 2;
                break;
            case R.id.rl_layout_5:
                view = impressionView5;
                i = 3;
                break;
            case R.id.rl_layout_6:
                view = impressionView6;
                i = 4;
                break;
            case R.id.rl_layout_7:
                view = impressionView7;
                i = -1;
                break;
        }

        // Each tap builds a new popup, and the returned window is not stored.
        showTips(view, i);
    }


    AppTitleBar titleBar;

    @Override
    public void onDestroy() {
        // The task is removed from the first node's queue, which is the same view it was posted
        // on.
        impressionView1.removeCallbacks(animationTask);


        if(scaleAnimation != null){
            scaleAnimation.cancel();
            scaleAnimation = null;
        }

        // layouts is null if onViewCreated never ran. Each layout's running animation is cancelled
        // and cleared.
        if(layouts != null){
            for (int i = 0; i < layouts.length; i++) {

                Animation animation = layouts[i].getAnimation();
                if(animation != null){
                    animation.cancel();
                    layouts[i].clearAnimation();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Builds a web-page share model from fixed title and text strings, the panel's imageH5Url and
     * a bundled icon, then opens ShareActivity with it.
     */
    private void shareImpression(){
        String title = getString(R.string.impression_of_life_title);
        String summary = getString(R.string.impression_of_life_content);
        String shareh5Url = imagePanel.imageH5Url;
        Bitmap shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.datashow_share_icon);
        OriginalShareModel shareModel = ShareModelHelper.createShareModel(ShareManager.Type.WEB_PAGE,
                title, summary, shareh5Url, shareIcon, getContext());

        ShareActivity.start(getActivity(), shareModel, true);
    }

    /**
     * Draws the lines that join the seven nodes, in order, onto the bitmap.
     */
    final void drawSnapshot(Bitmap bitmap) {
        // Unlike drawConnectingLines, this draws no background and uses the raw node coordinates
        // without toLocalY, in translucent white with alpha 0x66.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x66ffffff);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        ImpressionView[] nodes = {impressionView1, impressionView2, impressionView3, impressionView4,
                impressionView5, impressionView6, impressionView7};
        // The condition i + 1 < length gives six segments for seven nodes, from pair 0–1 through
        // pair 5–6.
        for (int i = 0; i + 1 < nodes.length; i++) {
            float[] from = nodes[i].getCornersLocation();
            float[] to = nodes[i + 1].getCornersLocation();
            canvas.drawLine(from[0], from[1], to[0], to[1], paint);
        }
    }

    RelativeLayout[] layouts;
}
