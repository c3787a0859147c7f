/*
 * Describes a residential community's home-screen configuration: village identity plus sections C1
 * to C7 (carousel, function grid, external functions, merchants, bottom tabs, topic, topic
 * images). The has methods guard against null or empty sections, and the advertisement and
 * announcement checks look only at the first carousel entry. loadImage fetches a normal and an
 * active icon for each tab through Glide, scales each bitmap, and counts down a static counter
 * shared by all targets until IconLoadListener can be told that everything has finished. The whole
 * structure is parcelled in one fixed order.
 */
package com.dorsario.lock.community.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.annotations.SerializedName;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfo implements Parcelable {
    public static final String TAG = "ServiceInfo";
    // 小区ID
    @SerializedName("VillageId")
    public String villageId;
    // 小区类型
    @SerializedName("VillageType")
    public String villageType;
    // 小区名称
    @SerializedName("VillageName")
    public String villageName;
    /**
     * Has no SerializedName, so Gson fills it only from a key matching the field name. It is
     * parcelled right after villageName.
     */
    public int villageSize;

    // 轮播图
    @SerializedName("C1")
    public List<Assembly> mCarouselFigure;
    // 中间功能
    @SerializedName("C2")
    public List<Assembly> mFunctionList;
    // 外部功能
    @SerializedName("C3")
    public List<Assembly> mExternalFunction;
    // 商家入驻
    @SerializedName("C4")
    public List<Assembly> mAccessMerchant;
    // 底部导航栏
    @SerializedName("C5")
    public HomeTable mHomeTable;
    // 话题
    @SerializedName("C6")
    public HomeTopic mHomeTopic;
    // 专题图片
    @SerializedName("C7")
    public TopicImage mTopicImage;

    /**
     * Only the first carousel entry is checked, and it must carry a non-null advertInfo.
     */
    public boolean hasAdvertisement() {
        return hasCarouselFigure() && mCarouselFigure.get(0).advertInfo != null;
    }

    public boolean hasAnnouncement() {
        return hasCarouselFigure() && mCarouselFigure.get(0).announcement != null;
    }

    // 是否有紧急通告
    public boolean hasCriticalAnnouncement() {
        // Any nonzero state on the first carousel entry's announcement counts as critical. With no
        // carousel or no announcement, the result is false.
        if (hasCarouselFigure() && hasAnnouncement()) {
            if (mCarouselFigure.get(0).announcement.state != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only checks that C5 was present. It says nothing about which tabs it contains.
     */
    public boolean hasTableChange() {
        return mHomeTable != null;
    }

    public boolean hasFunctionList() {
        return mFunctionList != null && mFunctionList.size() > 0;
    }

    public boolean hasExternalFunction() {
        return mExternalFunction != null && mExternalFunction.size() > 0;
    }

    public boolean hasAccessMerchant() {
        return mAccessMerchant != null && mAccessMerchant.size() > 0;
    }

    public boolean hasHomeTopic() {
        return mHomeTopic != null;
    }

    public boolean hasTopicImages() {
        return mTopicImage != null;
    }

    public boolean hasCarouselFigure() {
        return mCarouselFigure != null && mCarouselFigure.size() > 0;
    }

    /**
     * Splits mFunctionList into pages of four, keeping the order. At each nonzero multiple of 4
     * the filled page is closed before item i is added, and the last item closes the final page.
     * For example, 10 items give pages [0..3], [4..7] and [8,9]. An empty list gives no pages, and
     * a null mFunctionList throws, so check hasFunctionList first.
     */
    public List<List<Assembly>> getPagerFunctions() {
        List<List<Assembly>> paperlist = new ArrayList<>();

        int length = mFunctionList.size();
        List<Assembly> mlist = new ArrayList<>();
        for (int i=0;i<length;i++){
            if (i != 0 && i%4 == 0){
                paperlist.add(mlist);
                mlist = new ArrayList<>();
            }
            mlist.add(mFunctionList.get(i));
            if (i == length-1){
                paperlist.add(mlist);
            }
        }

        return paperlist;
    }

    /**
     * Bottom-tab section with five keyed entries. getTableList returns only four of them, and open
     * is reached separately through getOpen and hasOpenTable.
     */
    public static class HomeTable implements Parcelable {
        @SerializedName("Pass")
        public HomeTableBean pass;
        @SerializedName("Service")
        public HomeTableBean service;
        @SerializedName("Open")
        public HomeTableBean open;
        @SerializedName("Message")
        public HomeTableBean message;
        @SerializedName("My")
        public HomeTableBean my;

        // 固定四个Tab
        public List<HomeTableBean> getTableList() {
            // Creates an empty HomeTableBean for any missing tab and assigns the local drawable
            // ids on every call, mutating the fields. The list therefore always holds pass,
            // service, message and my in that order.
            List<HomeTableBean> list = new ArrayList<>();
            if (pass == null) {
                pass = new HomeTableBean();
            }
            pass.iconId= R.drawable.indicator_pass;
            pass.defaultIconId= R.drawable.indicator_pass_normal;
            pass.defaultActiveIconId= R.drawable.indicator_pass_pressed;
            list.add(pass);

            if (service == null) {
                service = new HomeTableBean();
            }
            service.iconId= R.drawable.indicator_service;
            service.defaultIconId= R.drawable.indicator_service_normal;
            service.defaultActiveIconId= R.drawable.indicator_service_pressed;
            list.add(service);

            if (message == null) {
                message = new HomeTableBean();
            }
            message.iconId= R.drawable.indicator_message;
            message.defaultIconId= R.drawable.indicator_message_normal;
            message.defaultActiveIconId= R.drawable.indicator_message_pressed;
            list.add(message);

            if (my == null) {
                my = new HomeTableBean();
            }
            my.iconId= R.drawable.indicator_mine;
            my.defaultIconId= R.drawable.indicator_mine_normal;
            my.defaultActiveIconId= R.drawable.indicator_mine_pressed;
            list.add(my);

            return list;
        }

        public HomeTableBean getOpen() {
            return open;
        }

        public boolean hasOpenTable() {
            return open != null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads in the parcel order pass, service, open, message, my, which matches writeToParcel.
         * Note that open sits third here, unlike in getTableList.
         */
        protected HomeTable(Parcel in) {
            this.pass = in.readParcelable(HomeTableBean.class.getClassLoader());
            this.service = in.readParcelable(HomeTableBean.class.getClassLoader());
            this.open = in.readParcelable(HomeTableBean.class.getClassLoader());
            this.message = in.readParcelable(HomeTableBean.class.getClassLoader());
            this.my = in.readParcelable(HomeTableBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.pass, flags);
            dest.writeParcelable(this.service, flags);
            dest.writeParcelable(this.open, flags);
            dest.writeParcelable(this.message, flags);
            dest.writeParcelable(this.my, flags);
        }

        public static final Creator<HomeTable> CREATOR = new ServiceInfoHomeTableCreator();

        @Override
        public String toString() {
            return " pass = "+pass+" service = "+service+" message = "+message+" my = "+my+" open = "+open;
        }
    }

    /**
     * 目前只处理图片都成功和图片都失败的情况, 某一个图片加载失败或者成功
     * 将无法获知
     */
    public interface IconLoadListener {
        /**
         * Called when the shared pending count reaches zero, that is, after every normal and
         * active icon has either loaded or failed. It is given no per-icon result.
         */
        void onIconsLoaded();
    }

    /**
     * Needs mHomeTable to be non-null (see hasTableChange). Each tab gets two Glide requests whose
     * targets write their results back onto that tab's HomeTableBean.
     */
    public void loadImage(Context context, final IconLoadListener callback) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Scale is density squared divided by 3. For example, density 3 gives 3.0, density 2 gives
        // about 1.33, and density 1.5 gives 0.75.
        final float SCALE = density * density / 3f;

        List<HomeTableBean> beanList = mHomeTable.getTableList();
        int size = beanList.size();
        // Two requests per tab, so four tabs start the count at 8. The field is static, so it is
        // shared by every loadImage call, and a new call resets it.
        IconTarget.pendingCount = size * 2;
        for (int i = 0; i < size; i++) {
            final HomeTableBean bean = beanList.get(i);
            bean.imageSizeScale = SCALE;
            // Normal icons take even indexes and active icons take the next odd one. For example,
            // tab 2 gets 4 and 5.
            bean.index = i * 2;
            bean.activeIndex = bean.index + 1;

            com.bumptech.glide.BitmapTypeRequest<String> normalRequest = Glide.with(context)
                    .load(bean.getImageUrl())
                    .asBitmap();
            // The default local icon serves as both placeholder and error image, so the tab shows
            // it until the remote image arrives, or permanently if loading fails.
            normalRequest.placeholder(bean.defaultIconId);
            normalRequest.error(bean.defaultIconId);
            normalRequest.into(new IconTarget(bean, callback, false));

            com.bumptech.glide.BitmapTypeRequest<String> activeRequest = Glide.with(context)
                    .load(bean.getImageActiveUrl())
                    .asBitmap();
            activeRequest.placeholder(bean.defaultActiveIconId);
            activeRequest.error(bean.defaultActiveIconId);
            activeRequest.into(new IconTarget(bean, callback, true));
        }
    }

    /**
     * Glide target that stores one loaded or fallback image on its tab bean. mIsActive chooses
     * between the normal and active fields.
     */
    private static class IconTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        private final HomeTableBean bean;
        private final IconLoadListener callback;
        private final boolean mIsActive;
        public static int pendingCount;

        public IconTarget(HomeTableBean bean, IconLoadListener callback,boolean isActive) {
            this.bean = bean;
            this.callback = callback;
            this.mIsActive = isActive;
        }

        /**
         * Notifies the listener only when the count is exactly zero and a listener was given.
         */
        private void checkAllLoaded(int cnt) {
            if (cnt == 0 && callback != null) {
                callback.onIconsLoaded();
            }
        }

        /**
         * Stores the placeholder immediately, so the bean has a drawable to show while the bitmap
         * loads.
         */
        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            if(mIsActive){
                bean.iconDrawableActive = placeholder;
            }else {
                bean.iconDrawable = placeholder;
            }
        }

        /**
         * Rounds each side to the nearest pixel after scaling. For example, a 48x48 bitmap at
         * scale 3 becomes 144x144, and at 0.75 it becomes 36x36. createScaledBitmap is called with
         * filtering off. The count is decremented only after the bitmap is stored.
         */
        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            int w = resource.getWidth();
            int h = resource.getHeight();
            w = (int) (w * bean.imageSizeScale + 0.5f);
            h = (int) (h * bean.imageSizeScale + 0.5f);
            resource = Bitmap.createScaledBitmap(resource, w, h, false);
            if(mIsActive){
                bean.iconBitmapActive = resource;
            }else {
                bean.iconBitmap = resource;
            }
            --pendingCount;

            checkAllLoaded(pendingCount);
        }

        /**
         * A failure still decrements the count, so the listener fires even when some icons fail.
         * The error drawable replaces the placeholder only when Glide supplies one.
         */
        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            if(mIsActive){
                if (errorDrawable != null) {
                    bean.iconDrawableActive = errorDrawable;
                }
            }else {
                if (errorDrawable != null) {
                    bean.iconDrawable = errorDrawable;
                }
            }

            --pendingCount;

            checkAllLoaded(pendingCount);
        }
    };

    /**
     * True only when villageId, villageType and villageName are all null or empty. A bean with
     * just villageId set is not empty.
     */
    public boolean isEmpty() {
        return !( !TextUtils.isEmpty(villageId)
                || !TextUtils.isEmpty(villageType)
                || !TextUtils.isEmpty(villageName));
    }

    /**
     * A null section is printed as its own field name instead of its contents.
     */
    @Override
    public String toString() {
        return " villageId ＝ "+villageId+" villageType = "+villageType+" VillageName = "+villageName+" c1 = "+(mCarouselFigure==null?"mCarouselFigure":mCarouselFigure.toString())
                +" c2 = "+(mFunctionList==null?"mFunctionList":mFunctionList.toString())+" c3 = "+(mExternalFunction==null?"mExternalFunction":mExternalFunction.toString())+" c4 = "
                +(mAccessMerchant==null?"mAccessMerchant":mAccessMerchant.toString()+" c5 = "+(mHomeTable==null?"mHomeTable":mHomeTable.toString()));
    }

    /**
     * Reads in exactly the order writeToParcel writes. Lists come back as ArrayLists built with
     * Assembly.CREATOR, and a list written as null is read back as null.
     */
    protected ServiceInfo(Parcel in) {
        villageId = in.readString();
        villageType = in.readString();
        villageName = in.readString();
        villageSize = in.readInt();
        mCarouselFigure = in.createTypedArrayList(Assembly.CREATOR);
        mFunctionList = in.createTypedArrayList(Assembly.CREATOR);
        mExternalFunction = in.createTypedArrayList(Assembly.CREATOR);
        mAccessMerchant = in.createTypedArrayList(Assembly.CREATOR);
        mHomeTable = in.readParcelable(HomeTable.class.getClassLoader());
        mHomeTopic = in.readParcelable(HomeTopic.class.getClassLoader());
        mTopicImage = in.readParcelable(TopicImage.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(villageId);
        dest.writeString(villageType);
        dest.writeString(villageName);
        dest.writeInt(villageSize);
        dest.writeTypedList(mCarouselFigure);
        dest.writeTypedList(mFunctionList);
        dest.writeTypedList(mExternalFunction);
        dest.writeTypedList(mAccessMerchant);
        dest.writeParcelable(mHomeTable, flags);
        dest.writeParcelable(mHomeTopic, flags);
        dest.writeParcelable(mTopicImage, flags);
    }

    public static final Creator<ServiceInfo> CREATOR = new ServiceInfoCreator();

}
