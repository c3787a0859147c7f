/*
 * Lists the user's score records, filtered by a record type picked from a drop-down under the
 * title. The title text holds the selected type. onActivityCreated loads the type names and shows
 * the first one. Tapping the title opens a popup of all types, and RecordItemClickListener writes
 * the chosen name back into the title and asks for a refresh. requestPage then maps the title text
 * to a type index of 0, 1 or 2 and sends the score-items request; results go to onDataLoaded and
 * errors go to handleLoadError.
 */
package com.dorsario.lock.user.integral;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.integral.bean.IntegralRecordBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordFragment extends PullToRefreshListFragment<IntegralRecordBean> {
    /**
     * Type names in string-array order; requestPage maps positions 0, 1 and 2 to the type indexes
     * it sends.
     */
    private ArrayList<String> types;
    private TextView backButton;
    /**
     * Package-private, like popupWindow, so RecordItemClickListener can read and change the
     * selected type and dismiss the popup.
     */
    TextView mTitle;
    PopupWindow popupWindow;

    public static void start(Context context) {
        context.startActivity(CommonFragmentActivity.createIntent(context, "", null, IntegralRecordFragment.class));
    }


    /**
     * Needs mTitle from onViewCreated, which runs before onActivityCreated calls this. The title
     * is made to wrap its text and centre horizontally, so the arrow drawable sits right after the
     * text with 3dp of padding. The arrow starts pointing down, and a tap on the title toggles the
     * type popup.
     */
    public void setTitle(String name) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mTitle.setText(name);
        mTitle.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 3.0F));
        updateArrowIcon(false);

        mTitle.setOnClickListener(v -> showSelectorPopup(mTitle, types));
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new RecordAdapter();
    }


    /**
     * Each refresh asks for records of the type shown in the title, with a null keyword.
     */
    @Override
    protected void requestRefreshData(int page) {
        requestPage(null, 0, page);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Names are copied in array order, and the first becomes the initial title, so the first
        // load uses type 0.
        String[] array = getResources().getStringArray(R.array.integral_racord_type);
        types = new ArrayList<>();
        for (String s : array) {
            types.add(s);
        }

        setTitle(types.get(0));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (TextView) view.findViewById(R.id.back);
        mTitle = (TextView) view.findViewById(R.id.title_text);

        backButton.setOnClickListener(new BackClickListener(this));
    }


    @Override
    protected void requestPage(final String keyword, final int size, int page) {
        // A title that matches no entry keeps type 0. Example: with the title equal to the second
        // array entry, the first comparison fails, the second matches, and type 1 is sent.
        int type = 0;
        String s = mTitle.getText().toString();
        if (TextUtils.equals(s, types.get(0))) {
            type = 0;
        } else if (TextUtils.equals(s, types.get(1))) {
            type = 1;
        } else if (TextUtils.equals(s, types.get(2))) {
            type = 2;
        }


        sendRequest(ApiClient.getInstance().getPropertyApi().getUserScoreItems(type, keyword), this::onDataLoaded, this::handleLoadError);
    }

    /**
     * The popup is built on the first call and reused; later calls only toggle it. The rect
     * receives the window's visible frame, and its top is used to place the popup below the title
     * on Android N and later.
     */
    private void showSelectorPopup(View anchor, ArrayList<String> types) {
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        if (popupWindow == null) {
            View contentView = View.inflate(getContext(), R.layout.ll_integral_record_layout, null);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(params);

            // From Android N the popup has full width and a fixed height of 1600 pixels. Earlier
            // versions fill the screen. setFocusable(true) below makes every version focusable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        1600, true);
            } else {
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            }

            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            ListView listView = (ListView) contentView.findViewById(R.id.listview);
            listView.setAdapter(new TypeAdapter(types, getActivity()));
            listView.setOnItemClickListener(new RecordItemClickListener(this, types));
            // Tapping the content area around the list also closes the popup.
            contentView.setOnClickListener(v -> popupWindow.dismiss());
            popupWindow.setAnimationStyle(R.style.MyWidget_AnimationDropDownUp);
            // Every dismissal, whether by choosing an item, touching outside or tapping the title,
            // turns the arrow down again and scrolls the list back to its first row.
            popupWindow.setOnDismissListener(() -> {
                updateArrowIcon(false);
                listView.setSelection(0);
            });
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View widthView = anchor.findViewById(R.id.title_text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Placed at the top of the title's parent, pushed down by the title height plus
                // the visible frame's top.
                popupWindow.showAtLocation((View) anchor.getParent(), Gravity.TOP, 0, anchor.getHeight() + rect.top);
            } else {
                // widthView is the title itself, since anchor is mTitle and findViewById matches a
                // view's own id. The x offset centres the popup on the title: title centre minus
                // half the popup width, less half of 3dp.
                popupWindow.showAsDropDown(anchor,
                        widthView.getWidth() / 2 + widthView.getLeft() - popupWindow.getWidth() / 2 - DensityUtil.dip2px(getContext(), 3.0F) / 2, 0);
            }

            updateArrowIcon(true);
        }
    }

    /**
     * The arrow sits on the right of the title at its intrinsic size; it points up while the popup
     * is open and down otherwise.
     */
    private void updateArrowIcon(boolean expanded) {
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources()
                .getDrawable(expanded ? R.drawable.integral_record_arrow_up : R.drawable.integral_record_arrow_down), null);
    }

    /**
     * Rows of the type popup; the row whose text equals the current title shows a check mark.
     */
    class TypeAdapter extends ListAdapter<String> {
        Context mContext;

        public TypeAdapter(List<String> data, Context context) {
            super(data);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TypeViewHolder holder;
            // Recycled rows keep their looked-up views in a TypeViewHolder tag, so inflation and
            // lookups happen once per row view.
            if (convertView == null) {
                holder = new TypeViewHolder();
                convertView = LayoutInflater.from(IntegralRecordFragment.this.getContext()).inflate(R.layout.integral_record_item_layout, null);
                holder.checked = (ImageView) convertView.findViewById(R.id.checked);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (TypeViewHolder) convertView.getTag();
            }

            holder.content.setText(mData.get(position));

            if (TextUtils.equals(mTitle.getText(), mData.get(position))) {
                holder.checked.setVisibility(View.VISIBLE);
            } else {
                holder.checked.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    static class TypeViewHolder {
        ImageView checked;
        TextView content;
    }

    /**
     * Binds each record's type, score and date to the three text views of a row, reusing recycled
     * rows through RecordViewHolder.
     */
    public class RecordAdapter extends ListAdapter<IntegralRecordBean> {
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RecordViewHolder holder;
            if (view == null) {
                holder = new RecordViewHolder();
                view = LayoutInflater.from(IntegralRecordFragment.this.getContext()).inflate(R.layout.item_record_layout, null);
                holder.type = (TextView) view.findViewById(R.id.type_tv);
                holder.score = (TextView) view.findViewById(R.id.score_tv);
                holder.date = (TextView) view.findViewById(R.id.date_tv);
                view.setTag(holder);
            } else {
                holder = (RecordViewHolder) view.getTag();
            }

            holder.type.setText(mData.get(i).type);
            holder.score.setText(mData.get(i).score);
            holder.date.setText(mData.get(i).date);
            return view;
        }


        class RecordViewHolder {
            TextView type;
            TextView score;
            TextView date;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.integral_record_layout;
    }

}
