/*
 * Abstract base for the visitor form binding. It keeps final references to the form's views and to
 * the two variables a subclass binds, a VisitorOABean and a click listener. The constructor only
 * records the views it is handed. setVisitor and setClickListener are abstract, so storing a
 * variable, marking it dirty and pushing it to the views all happen in a subclass. No getters are
 * defined, so subclasses and code in this package read mVisitor and mClickListener directly.
 */
package com.dorsario.lock.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.dorsario.lock.service.view.MyListView;
import com.dorsario.lock.service.view.ScrollViewExt;
import com.dorsario.lock.service.visitor.PointLinePointView;
import com.dorsario.lock.service.visitor.bean.VisitorOABean;

public abstract class VisitorOaBinding extends ViewDataBinding {

    /**
     * The editable inputs here are visitorRemark, visitorPhone, visitorName and visitorCompany;
     * visitorStartTime and visitorEndTime are plain TextViews, not EditTexts.
     */
    public final RadioButton radioVisitType;
    public final EditText visitorRemark;
    public final ImageView imgVisitorFace;
    public final ImageView imgVisitorPhoto;
    public final RelativeLayout rlStartTime;
    public final RelativeLayout rlEndTime;
    public final LinearLayout llHost;
    public final LinearLayout llFace;
    /**
     * PointLinePointView, MyListView, ScrollViewExt and IconTextView are specific widget classes,
     * so a subclass must pass views of exactly these types.
     */
    public final PointLinePointView pointLinePoint;
    public final ImageView imgArrow;
    public final TextView tvVisitReason;
    public final TextView tvHost;
    public final TextView tvDepartment;
    public final TextView tvVisitType;
    public final TextView tvTag;
    public final TextView tvPurpose;
    public final Button btnSubmit;
    public final TextView tvLabelPhone;
    public final TextView tvLabelName;
    public final EditText visitorPhone;
    public final MyListView lvAppointments;
    public final TextView visitorEndTime;
    public final TextView tvAddress;
    public final LinearLayout llBottom;
    public final TextView tvLabelCompany;
    public final TextView tvLabelCar;
    public final EditText visitorName;
    public final TextView tvLabelTime;
    public final ImageView imgRemove;
    public final TextView tvHint;
    public final IconTextView iconAdd;
    public final ScrollViewExt scrollView;
    public final TextView visitorStartTime;
    public final TextView tvLabelEnd;
    public final ImageView imgAddCompany;
    public final ImageView imgAddHost;
    public final TextView tvStartDate;
    public final TextView tvEndDate;
    public final EditText visitorCompany;
    /**
     * The bound visitor bean; null until a subclass stores one, so readers must check for null.
     */
    protected VisitorOABean mVisitor;
    /**
     * Listener a subclass hands to the form's clickable views; may be null.
     */
    protected View.OnClickListener mClickListener;

    /**
     * Parameters arrive in the same order as the assignments below. Many share the TextView type,
     * so swapping two in a caller still compiles but wires the wrong views.
     */
    protected VisitorOaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RadioButton radioVisitType, EditText visitorRemark, ImageView imgVisitorFace
        , ImageView imgVisitorPhoto, RelativeLayout rlStartTime, RelativeLayout rlEndTime
        , LinearLayout llHost, LinearLayout llFace, PointLinePointView pointLinePoint, ImageView imgArrow
        , TextView tvVisitReason, TextView tvHost, TextView tvDepartment, TextView tvVisitType
        , TextView tvTag, TextView tvPurpose, Button btnSubmit, TextView tvLabelPhone
        , TextView tvLabelName, EditText visitorPhone, MyListView lvAppointments
        , TextView visitorEndTime, TextView tvAddress, LinearLayout llBottom, TextView tvLabelCompany
        , TextView tvLabelCar, EditText visitorName, TextView tvLabelTime, ImageView imgRemove
        , TextView tvHint, IconTextView iconAdd, ScrollViewExt scrollView, TextView visitorStartTime
        , TextView tvLabelEnd, ImageView imgAddCompany, ImageView imgAddHost, TextView tvStartDate
        , TextView tvEndDate, EditText visitorCompany
    ) {
        // _localFieldCount is passed through unchanged to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.radioVisitType = radioVisitType;
        this.visitorRemark = visitorRemark;
        this.imgVisitorFace = imgVisitorFace;
        this.imgVisitorPhoto = imgVisitorPhoto;
        this.rlStartTime = rlStartTime;
        this.rlEndTime = rlEndTime;
        this.llHost = llHost;
        this.llFace = llFace;
        this.pointLinePoint = pointLinePoint;
        this.imgArrow = imgArrow;
        this.tvVisitReason = tvVisitReason;
        this.tvHost = tvHost;
        this.tvDepartment = tvDepartment;
        this.tvVisitType = tvVisitType;
        this.tvTag = tvTag;
        this.tvPurpose = tvPurpose;
        this.btnSubmit = btnSubmit;
        this.tvLabelPhone = tvLabelPhone;
        this.tvLabelName = tvLabelName;
        this.visitorPhone = visitorPhone;
        this.lvAppointments = lvAppointments;
        this.visitorEndTime = visitorEndTime;
        this.tvAddress = tvAddress;
        this.llBottom = llBottom;
        this.tvLabelCompany = tvLabelCompany;
        this.tvLabelCar = tvLabelCar;
        this.visitorName = visitorName;
        this.tvLabelTime = tvLabelTime;
        this.imgRemove = imgRemove;
        this.tvHint = tvHint;
        this.iconAdd = iconAdd;
        this.scrollView = scrollView;
        this.visitorStartTime = visitorStartTime;
        this.tvLabelEnd = tvLabelEnd;
        this.imgAddCompany = imgAddCompany;
        this.imgAddHost = imgAddHost;
        this.tvStartDate = tvStartDate;
        this.tvEndDate = tvEndDate;
        this.visitorCompany = visitorCompany;
    }
    /**
     * Abstract, so the subclass decides how a new visitor reaches mVisitor and the views.
     */
    public abstract void setVisitor(VisitorOABean Visitor);
    /**
     * Abstract as well, so the subclass decides which clickable views receive the listener.
     */
    public abstract void setClickListener(View.OnClickListener ClickListener);
}
