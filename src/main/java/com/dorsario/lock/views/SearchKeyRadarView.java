/*
 * Draws four concentric rings and puts an inflated icon view for each discovered device on the
 * ring picked by its rssi value, at a random point that does not overlap icons already on that
 * ring. The host must call setFatherLayout, because icons go into that layout with RelativeLayout
 * params. The host must also call updateCenter once this view has a size, since that sets the
 * center and the ring radii that onDraw and addDevice use. addDevice picks a position on a
 * computation scheduler and adds the icon on the main thread, recording it in placedItems.
 * placedItems is also used for duplicate checks and overlap tests.
 */
package com.dorsario.lock.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rx.AppSchedulers;
import app.rx.RxFactory;
import app.ui.helper.DensityUtil;

import com.dorsario.lock.key.KeyDeviceFoundFragment;
import com.dorsario.lock.key.bean.DeviceBean;
import com.dorsario.tjjrj.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchKeyRadarView extends FrameLayout {

    private  Paint mPaint;

    /**
     * Holds the pending position lookups so that destory can cancel them.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Counts ring changes in findPosition. It is reset at the start of each lookup, and at most
     * two changes happen per lookup.
     */
    private int retryCount = 0;

    private int centerX;
    private int centerY;

    private int innerRadius;
    /**
     * Ring radii from innermost to outermost, all zero until computeRadii fills them.
     */
    private int[] circleRadii = new int[4];
    /**
     * Color resources matched by index to circleRadii.
     */
    private int[] circleColors = new int[]{
            R.color.circle_100_percent_transparent, R.color.circle_70_percent_transparent,
            R.color.circle_50_percent_transparent, R.color.circle_20_percent_transparent
    };
    private ViewGroup parentLayout;
    /**
     * Written on the main thread in addDevice and copied by findPosition on the computation
     * thread.
     */
    private List<PlacedItem> placedItems = new ArrayList<>();
    OnDeviceAddEndListener addEndListener;

    boolean searching = false;

    /**
     * These are static and shared by every instance. isPositionFree uses them as edge margins.
     * init sets them from bitmap bounds, computeRadii shrinks them on small screens and destory
     * restores 200 and 100.
     */
    private static int defaultWidth = 200;
    private static int defaultHeight = 100;


    private Animation scaleInAnimation;

    private View keyView;

    /**
     * One placed icon: index is its ring, x and y its center in this view's coordinates, plus half
     * its measured size. equals compares the position only.
     */
    class PlacedItem implements Comparator {

        public int index;

        /**
         * x坐标
         */
        public int x;

        public int y;

        public int halfWidth;

        public int halfHeight;

        DeviceBean key;

        @Override
        public int compare(Object o1, Object o2) {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj == null){
                return  false;
            }
            if(!(obj instanceof  PlacedItem)) {
                return  false;
            }
            PlacedItem item = (PlacedItem)obj;
             return item.x == this.x && item.y == this.y;

        }
    }


    public SearchKeyRadarView(Context context) {
        super(context);
        init(context);
    }

    public SearchKeyRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchKeyRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int[] measureView(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        return new int[]{
                width, height
        };
    }

    /**
     * Thresholds map rssi to a ring index, with larger values going further out. For example, 90
     * gives 1 and 120 gives 3.
     */
    private int getRssiLevel(DeviceBean item) {
        int level;
        int rssi = item.rssi;
        if (rssi < 80) {
            level = 0;
        } else if (rssi < 95) {
            level = 1;
        } else if (rssi < 110) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }

    /**
     * The tag carries the bean so the click handler can read it back. A click stops the search
     * before opening KeyDeviceFoundFragment.
     */
    private View createKeyView(final DeviceBean item) {
        View keyItemView = LayoutInflater.from(getContext()).inflate(R.layout.ll_key_item_layout, null);
        TextView tv_key_number = (TextView) keyItemView.findViewById(R.id.tv_key_number);
        ImageView iv_key_icon = (ImageView) keyItemView.findViewById(R.id.iv_key_icon);
        iv_key_icon.setImageResource(getDeviceIcon(item, getRssiLevel(item)));

        tv_key_number.setText(item.bluetoothName);
        keyItemView.setTag(item);
        keyItemView.setOnClickListener(v -> {
            stopSearch();
            DeviceBean keyItem = (DeviceBean) v.getTag();
            KeyDeviceFoundFragment.start(getContext(), keyItem, false);
        });
        return keyItemView;
    }

    //获取通知栏高度
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * inJustDecodeBounds reads only the image size without allocating a bitmap, and that size
     * becomes the default icon margin.
     */
    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(context.getResources().getColor(R.color.common_dark));

        float textSize = 16 * getContext().getResources().getDisplayMetrics().density;
        this.mPaint.setTextSize(textSize);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_radar_key_pair_big, o);

        scaleInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_in);
        scaleInAnimation.setAnimationListener(new RadarAnimationListener(this));

        defaultWidth = o.outWidth;
        defaultHeight = o.outHeight;
    }

    /**
     * Runs only once, because innerRadius stays non-zero afterwards. Example: centerY 500 and
     * avatar width 200 give initRadius 450-100=350 and delta 87. That makes innerRadius 100+87=187
     * and radii 187, 274, 361, 448.
     */
    private void computeRadii() {
        if (innerRadius != 0) {
            return;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_avatar_l, o);
        int initRadius = centerY * 9 / 10 - o.outWidth / 2;
        int delta = initRadius / 4;
        // This branch runs when the second value of getScreenSize is below 1280. With 960, the
        // margins become 150*960/1280=112 and 70*960/1280=52.
        if (DensityUtil.getScreenSize(getContext())[1] < 1280) {
            defaultWidth = 150;
            defaultHeight = 70;
            defaultWidth =  defaultWidth * DensityUtil.getScreenSize(getContext())[1] / 1280;
            defaultHeight =  defaultHeight * DensityUtil.getScreenSize(getContext())[1] / 1280;
        }

        innerRadius = o.outWidth / 2 + delta;
        circleRadii[0] = innerRadius;
        for (int i = 1; i < 4; i++) {
            circleRadii[i] = innerRadius + i * delta;
        }
    }

    /**
     * Removes every icon from parentLayout and stops the animation. Pending lookups stay
     * subscribed and may still add icons later.
     */
    public void clearRadar() {
        this.placedItems.clear();
        parentLayout.removeAllViews();
        if(keyView != null) {
            keyView.clearAnimation();
        }
        scaleInAnimation.cancel();
        searching = false;
    }

    public void addDevice(final DeviceBean key) {

        // The list built here is not kept.
        Collections.synchronizedList(new LinkedList<>());

        final PlacedItem item = new PlacedItem();
        item.key = key;

        // A device already on the radar only triggers the add-end callback.
        for (PlacedItem placed : placedItems) {
            if (key.equals(placed.key)) {
                if (addEndListener != null) {
                    addEndListener.onAddEnd();
                }
                return;
            }
        }

        // A one-element array, because a lambda can only read effectively final locals.
        Boolean[] shouldDelay = new Boolean[1];
        shouldDelay[0] = false;

        searching = true;

        final int rssiLevel = getRssiLevel(key);
        item.index = rssiLevel;
        // A zero radius means updateCenter has not sized the rings yet. The lookup then waits 500
        // ms off the main thread to give that a chance. If the radius is still zero, findPosition
        // returns null and nothing is added.
        if (circleRadii[rssiLevel] == 0) {
            shouldDelay[0] = true;
            invalidate();
        }

        final View itemView = createKeyView(key);
        // keyView always points at the newest icon, so the stop methods clear only its animation.
        this.keyView = itemView;
        rx.Observable<List<Integer>> rxPos = RxFactory.fromCallable(() -> {
            this.retryCount = 0;
            if (shouldDelay[0]) {
                Thread.sleep(500);
            }
            return  this.findPosition(itemView, item);
        }).subscribeOn(AppSchedulers.getComputeScheduler()).observeOn(AndroidSchedulers.mainThread());

        subscriptions.add(rxPos.subscribe(positions -> {
            if (positions == null) {
                return;
            }

            // Skips adding a view that already has a parent, since adding it a second time would
            // throw.
            if (itemView.getParent() != null) {
                return;
            }

            int x = positions.get(0);
            int y = positions.get(1);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The margins offset the top-left corner by half the measured size, so the icon is
            // centered on (x, y).
            params.topMargin = y - measureView(itemView)[1] / 2;
            params.leftMargin = x - measureView(itemView)[0] / 2;
            parentLayout.addView(itemView, params);

            itemView.startAnimation(scaleInAnimation);

            item.x = x;
            item.y = y;
            item.halfWidth = measureView(itemView)[0] / 2;
            item.halfHeight = measureView(itemView)[1] / 2;
            placedItems.add(item);
        }));
    }

    /**
     * Also unsubscribes the composite. In RxJava 1, anything later added to an unsubscribed
     * CompositeSubscription is unsubscribed at once, so later addDevice calls place nothing.
     */
    public void destory() {

        placedItems.clear();
        parentLayout.removeAllViews();

        defaultWidth = 200;
        defaultHeight = 100;

        if(subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }

        addEndListener = null;
    }

    /**
     * Paired drawables are used when isBounded is set. COMPANY and VILLAGE_PUBLIC share the gate
     * icons, and unlisted types fall back to the other icons.
     */
    private int getDeviceIcon(DeviceBean bean, int level) {
        if (bean.deviceType == DeviceBean.KeyType.COMPANY) {
            return bean.isBounded ? R.drawable.ic_device_gate_paired : R.drawable.ic_device_gate;
        }

        if (bean.deviceType == DeviceBean.KeyType.FAMILY) {
            return bean.isBounded ? R.drawable.ic_device_family_paired : R.drawable.ic_device_family;
        }

        if (bean.deviceType == DeviceBean.KeyType.VILLAGE) {
            return bean.isBounded ? R.drawable.ic_device_village_paired : R.drawable.ic_device_village;
        }

        if (bean.deviceType == DeviceBean.KeyType.DISUO) {
            return bean.isBounded ? R.drawable.ic_device_ds_paired : R.drawable.ic_device_ds;
        }

        if (bean.deviceType == DeviceBean.KeyType.VILLAGE_PUBLIC) {
            return bean.isBounded ? R.drawable.ic_device_gate_paired : R.drawable.ic_device_gate;
        }

        if (bean.deviceType == DeviceBean.KeyType.HOTEL) {
            return bean.isBounded ? R.drawable.ic_device_hotel_paired : R.drawable.ic_device_hotel;
        }

        if (bean.deviceType == DeviceBean.KeyType.ELEVATOR_IN) {
            return bean.isBounded ? R.drawable.ic_device_elevator_paired : R.drawable.ic_device_elevator;
        }

        if (bean.deviceType == DeviceBean.KeyType.TAlk) {
            return bean.isBounded ? R.drawable.ic_device_talk_paired : R.drawable.ic_device_talk;
        }

        if (bean.deviceType == DeviceBean.KeyType.FK) {
            return bean.isBounded ? R.drawable.ic_device_fukai_paired : R.drawable.ic_device_fukai;
        }

        return bean.isBounded ? R.drawable.ic_device_other_paired : R.drawable.ic_device_other;
    }

    /**
     * 在对应圆周上随机选取一个不与已有图标重叠的坐标
     */
    private List<Integer> findPosition(View keyView, PlacedItem placedItem) {

        // x is drawn uniformly from [cx-r, cx+r), and y comes from the circle equation on a
        // randomly chosen half. Example: r 100, cx 300, cy 400 and a draw of 160 give x 360, tmpY
        // 10000-3600=6400 and y 400±80.
        List<PlacedItem> copyPlaceItems = new ArrayList<>();

        int halfWidth = measureView(keyView)[0] / 2;
        int halfHeight = measureView(keyView)[1] / 2;

        int radius = circleRadii[placedItem.index];
        if (radius == 0) {
            return null;
        }

        Random random = new Random();

        int centerX = this.centerX;
        int centerY = this.centerY;

        int x = centerX + random.nextInt(2 * radius) - radius;
        double tmpY = radius*radius*1.0 - Math.abs(x-this.centerX)*Math.abs(x-this.centerX)*1.0;

        int y;

        int randomDir = random.nextInt(2);
        if (randomDir == 1) {
            y = centerY + (int) Math.sqrt(tmpY);
        } else {
            y = centerY - (int) Math.sqrt(tmpY);

        }

        // The overlap checks iterate a snapshot rather than the list the main thread appends to.
        copyPlaceItems.addAll(this.placedItems);

        int maxRetryTime = 1000;
        // The loop allows up to 1001 retries after the first pick, and ends with maxRetryTime at
        // -1 if every pick collided.
        while (!isPositionFree(placedItem.index, x, y, halfWidth, halfHeight, copyPlaceItems) && maxRetryTime >= 0) {
            x = centerX + random.nextInt(2 * radius) - radius;

            tmpY = radius*radius*1.0 - Math.abs(x-this.centerX)*Math.abs(x-this.centerX)*1.0;

            randomDir = random.nextInt(2);
            if (randomDir == 1) {
                y = centerY + (int) Math.sqrt(tmpY);
            } else {
                y = centerY - (int) Math.sqrt(tmpY);

            }

            maxRetryTime--;
        }

        // On exhaustion the item moves to the next ring outward, or inward from ring 3, and the
        // search recurses. The change to index is kept. After two moves, the last candidate is
        // returned even if it overlaps.
        if (maxRetryTime< 0 && retryCount <= 1) {
            retryCount++;
            if (placedItem.index < 3) {
                placedItem.index++;
            } else {
                placedItem.index--;
            }

            return findPosition(keyView, placedItem);
        }

        List<Integer>  res = new ArrayList<>();
        res.add(x);
        res.add(y);

        return res;
    }

    /**
     * A point must stay at least half the default size from each edge of a 2*center box. It must
     * also not overlap, by centers closer than the summed half extents on both axes, any item on
     * the same ring. Example: widths 40 and 40 at x 100 and 130 collide horizontally, since 30 <
     * 40.
     */
    private boolean isPositionFree(final int index, int x, int y, int halfWidth, int halfHeight, List<PlacedItem> placedItems) {

        if (x < defaultWidth / 2 || x > centerX * 2 - defaultWidth / 2) {
            return false;
        }
        if (y < defaultHeight/ 2 || y > this.centerY * 2 - defaultHeight / 2) {
            return false;
        }

        for (PlacedItem item : placedItems) {
            if (index == item.index && Math.abs(item.x - x) < item.halfWidth + halfWidth && Math.abs(item.y - y) < item.halfHeight + halfHeight) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 before computeRadii has run.
     */
    public int getMaxCircleRadius() {
        return circleRadii[circleRadii.length - 1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until updateCenter has set a center.
        if (this.centerX == 0) {
            return;
        }

        for (int i = 0; i < this.circleRadii.length; i++) {
            this.mPaint.setColor(getContext().getResources().getColor(this.circleColors[i]));
            canvas.drawCircle(this.centerX, this.centerY, this.circleRadii[i], this.mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDeviceAddEndListener(OnDeviceAddEndListener listener){
        this.addEndListener = listener;
    }

    public void setFatherLayout(ViewGroup fatherLayout) {
        this.parentLayout = fatherLayout;
    }

    /**
     * Only requests a redraw of the rings.
     */
    public void start() {
        invalidate();
    }

    /**
     * Unlike clearRadar, this leaves the placed icons on screen and forgets them, so the same
     * devices can be added again.
     */
    public void stopSearch() {
        this.placedItems.clear();

        if (keyView != null) {
            keyView.clearAnimation();
        }
        scaleInAnimation.cancel();

        searching = false;
    }

    public boolean isSearching() {
        return searching;
    }

    public interface OnDeviceAddEndListener{
        void onAddEnd();
    }

    /**
     * Needs a measured size, because at zero size the center stays 0 and onDraw draws nothing. The
     * radii are computed only on the first call, so a later size change moves the center but keeps
     * the radii.
     */
    public void updateCenter() {
        this.centerX = this.getWidth() / 2;
        this.centerY = this.getHeight() / 2;
        computeRadii();
        invalidate();
    }
}
