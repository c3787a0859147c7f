/*
 * Re-exports the styleable arrays and attribute indexes of the R class of the com.dorsario.tjjrj
 * package as fields of one class in this package. Each int[] is the attribute set a view passes to
 * obtainStyledAttributes. Each Name_attr int is that attribute's index in the TypedArray the call
 * returns, so an index has meaning only with its own array. The class holds only static constants.
 */
package com.dorsario.lock;

import com.dorsario.tjjrj.R;

/**
 * Styleable arrays and attribute indexes of the custom views (declared in res/values/attrs_utils.xml).
 */
public final class StyleableAttrs {

    /**
     * Pass AppTitleIndicator to obtainStyledAttributes and read the result with the eight
     * AppTitleIndicator_ indexes below, using the TypedArray getter that fits each attribute's
     * format.
     */
    public static final int[] AppTitleIndicator = R.styleable.AppTitleIndicator;
    public static final int AppTitleIndicator_footerColor = R.styleable.AppTitleIndicator_footerColor;
    public static final int AppTitleIndicator_footerLineHeight = R.styleable.AppTitleIndicator_footerLineHeight;
    public static final int AppTitleIndicator_footerTriangleHeight = R.styleable.AppTitleIndicator_footerTriangleHeight;
    public static final int AppTitleIndicator_isTabEnable = R.styleable.AppTitleIndicator_isTabEnable;
    public static final int AppTitleIndicator_tab_icon_src = R.styleable.AppTitleIndicator_tab_icon_src;
    public static final int AppTitleIndicator_textColor = R.styleable.AppTitleIndicator_textColor;
    public static final int AppTitleIndicator_textSizeNormal = R.styleable.AppTitleIndicator_textSizeNormal;
    public static final int AppTitleIndicator_textSizeSelected = R.styleable.AppTitleIndicator_textSizeSelected;
    /**
     * The three CameraFocusImageView indexes are valid only on a TypedArray obtained with the
     * CameraFocusImageView array.
     */
    public static final int[] CameraFocusImageView = R.styleable.CameraFocusImageView;
    public static final int CameraFocusImageView_focus_fail_id = R.styleable.CameraFocusImageView_focus_fail_id;
    public static final int CameraFocusImageView_focus_focusing_id = R.styleable.CameraFocusImageView_focus_focusing_id;
    public static final int CameraFocusImageView_focus_success_id = R.styleable.CameraFocusImageView_focus_success_id;
    /**
     * For an array listed here without index constants, the indexes are in R.styleable under the
     * usual Name_attr pattern.
     */
    public static final int[] ChooseTimeViewItem = R.styleable.ChooseTimeViewItem;
    /**
     * The four CustomProgress indexes all share the progressCus prefix; use them only with a
     * TypedArray from CustomProgress.
     */
    public static final int[] CustomProgress = R.styleable.CustomProgress;
    public static final int CustomProgress_progressCusCenterColor = R.styleable.CustomProgress_progressCusCenterColor;
    public static final int CustomProgress_progressCusEndColor = R.styleable.CustomProgress_progressCusEndColor;
    public static final int CustomProgress_progressCusMax = R.styleable.CustomProgress_progressCusMax;
    public static final int CustomProgress_progressCusStartColor = R.styleable.CustomProgress_progressCusStartColor;
    /**
     * The values are assigned by the resource build, so refer to these names and never to literal
     * numbers.
     */
    public static final int[] FixedLayout = R.styleable.FixedLayout;
    public static final int FixedLayout_demoHeight = R.styleable.FixedLayout_demoHeight;
    public static final int FixedLayout_demoWidth = R.styleable.FixedLayout_demoWidth;
    public static final int FixedLayout_standard = R.styleable.FixedLayout_standard;
    public static final int[] GalleryViewPager = R.styleable.GalleryViewPager;
    public static final int[] GradientCircleView = R.styleable.GradientCircleView;
    public static final int[] GradualTextView = R.styleable.GradualTextView;
    /**
     * HaloButton has the most indexes here, seventeen. HaloButton_android_gravity is the framework
     * android:gravity attribute listed inside this styleable.
     */
    public static final int[] HaloButton = R.styleable.HaloButton;
    public static final int HaloButton_android_gravity = R.styleable.HaloButton_android_gravity;
    public static final int HaloButton_buttonColor = R.styleable.HaloButton_buttonColor;
    public static final int HaloButton_buttonHeight = R.styleable.HaloButton_buttonHeight;
    public static final int HaloButton_buttonRadius = R.styleable.HaloButton_buttonRadius;
    public static final int HaloButton_buttonWidth = R.styleable.HaloButton_buttonWidth;
    public static final int HaloButton_clickEffects = R.styleable.HaloButton_clickEffects;
    public static final int HaloButton_disableButtonColor = R.styleable.HaloButton_disableButtonColor;
    public static final int HaloButton_disableHaloColor = R.styleable.HaloButton_disableHaloColor;
    public static final int HaloButton_effectsReverse = R.styleable.HaloButton_effectsReverse;
    public static final int HaloButton_haloColor = R.styleable.HaloButton_haloColor;
    public static final int HaloButton_haloWidth = R.styleable.HaloButton_haloWidth;
    public static final int HaloButton_horizontalPadding = R.styleable.HaloButton_horizontalPadding;
    public static final int HaloButton_hotArea = R.styleable.HaloButton_hotArea;
    public static final int HaloButton_status = R.styleable.HaloButton_status;
    public static final int HaloButton_unClickButtonColor = R.styleable.HaloButton_unClickButtonColor;
    public static final int HaloButton_unClickHaloColor = R.styleable.HaloButton_unClickHaloColor;
    public static final int HaloButton_verticalPadding = R.styleable.HaloButton_verticalPadding;
    public static final int[] HourLinearLayout = R.styleable.HourLinearLayout;
    public static final int[] ImpressionView = R.styleable.ImpressionView;
    public static final int[] IndicatorLayout = R.styleable.IndicatorLayout;
    public static final int IndicatorLayout_indicatorColor = R.styleable.IndicatorLayout_indicatorColor;
    public static final int IndicatorLayout_indicatorHeight = R.styleable.IndicatorLayout_indicatorHeight;
    /**
     * Arrays such as KeyProperty and LineDegree are exposed on their own, so code can pass them to
     * obtainStyledAttributes from this package.
     */
    public static final int[] KeyProperty = R.styleable.KeyProperty;
    public static final int[] LineDegree = R.styleable.LineDegree;
    public static final int[] LinearListLayout = R.styleable.LinearListLayout;
    public static final int LinearListLayout_dividerHeight = R.styleable.LinearListLayout_dividerHeight;
    public static final int[] LoadingView = R.styleable.LoadingView;
    public static final int[] MessageCenter = R.styleable.MessageCenter;
    /**
     * The ten MeteorView indexes all belong to the TypedArray obtained with MeteorView.
     */
    public static final int[] MeteorView = R.styleable.MeteorView;
    public static final int MeteorView_meteorAngle = R.styleable.MeteorView_meteorAngle;
    public static final int MeteorView_meteorColor = R.styleable.MeteorView_meteorColor;
    public static final int MeteorView_meteorOffsetBottom = R.styleable.MeteorView_meteorOffsetBottom;
    public static final int MeteorView_meteorOffsetLeft = R.styleable.MeteorView_meteorOffsetLeft;
    public static final int MeteorView_meteorOffsetRight = R.styleable.MeteorView_meteorOffsetRight;
    public static final int MeteorView_meteorOffsetTop = R.styleable.MeteorView_meteorOffsetTop;
    public static final int MeteorView_meteorRadius = R.styleable.MeteorView_meteorRadius;
    public static final int MeteorView_meteormaxDistance = R.styleable.MeteorView_meteormaxDistance;
    public static final int MeteorView_numberOfMeteors = R.styleable.MeteorView_numberOfMeteors;
    public static final int MeteorView_speed = R.styleable.MeteorView_speed;
    public static final int[] MoreTextStyle = R.styleable.MoreTextStyle;
    public static final int[] MorseIndicator = R.styleable.MorseIndicator;
    public static final int[] NineGridLayout = R.styleable.NineGridLayout;
    public static final int[] RatioImageView = R.styleable.RatioImageView;
    public static final int[] SearchEditText = R.styleable.SearchEditText;
    public static final int[] SettingView = R.styleable.SettingView;
    public static final int[] ShadowLayout = R.styleable.ShadowLayout;
    public static final int[] SimpleViewBehavior = R.styleable.SimpleViewBehavior;
    public static final int[] TimeViewItem = R.styleable.TimeViewItem;
    public static final int[] UserPropertyEdit = R.styleable.UserPropertyEdit;
    public static final int[] WaveView = R.styleable.WaveView;
    /**
     * This index pairs with the WeekCalendar array, which R.styleable generates along with it.
     */
    public static final int WeekCalendar_weekCalTextColor = R.styleable.WeekCalendar_weekCalTextColor;
    /**
     * calendarSelect and card keep the lower-case declare-styleable names exactly as they appear
     * in R.
     */
    public static final int[] calendarSelect = R.styleable.calendarSelect;
    public static final int calendarSelect_locate_position = R.styleable.calendarSelect_locate_position;
    public static final int calendarSelect_select_type = R.styleable.calendarSelect_select_type;
    public static final int[] card = R.styleable.card;

    /**
     * The private constructor keeps other classes from creating instances of this constants
     * holder.
     */
    private StyleableAttrs() {
    }
}
