/*
 * Shows the user's cars, as returned by listUserCars, in a pull-to-refresh list with paging turned
 * off. Each refresh loads the whole list, passes it to the list base class, and saves the same
 * list as JSON in AppPreferences. CarAdapter binds each CarBean to a recycled row, wires that
 * row's delete, edit and verify buttons to the bean, and picks a background drawable from the
 * plate colour code. When a screen started with request code 100 returns RESULT_OK, the list
 * reloads.
 */
package com.dorsario.lock.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

/**
 * "我的车辆" 页面
 */
public class MyCarFragment extends PullToRefreshListFragment<CarBean> implements View.OnClickListener {
    /**
     * Opens this fragment inside a TitleBarFragmentActivity, titled with the my_card string.
     */
    public static void startMyCarActivity(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.my_card),
                null,
                MyCarFragment.class));
    }
    /**
     * Holds the same adapter instance that createAdapter hands back to the base class.
     */
    CarAdapter carAdapter;

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Load-more is switched off, so the list is only ever filled by requestRefreshData.
        setLoadMoreEnabled(false);
        setEmptyText(getString(R.string.currently_no_license_plate));
        getListView().setDividerHeight(0);
        carAdapter = new CarAdapter();
        return carAdapter;
    }


    @Override
    protected void requestPage(String keyword, int pageIndex, int pageSize) {

    }

    @Override
    protected void requestRefreshData(int pageSize) {
        // The call passes an empty string and ignores pageSize, so it always asks for the full
        // list. On success the rows are shown first, then the same dataList is serialised with the
        // shared Gson instance and stored via setMyCar. The stored copy therefore matches the last
        // successful refresh, and a failed load leaves it untouched.
        sendRequest(ApiClient.getInstance().getLandlordApi().listUserCars(""), (PageResult<CarBean> result) -> {
            onDataLoaded(result);
            AppPreferences.setMyCar(getActivity(), GsonHolder.getDefault().toJson(result.dataList));
        }, this::handleLoadError);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. Even with RESULT_OK, only request code 100
        // triggers a reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            requestRefresh(false);
        }
    }

    /**
     * Binds CarBean items to car_item_layout rows, using a view holder kept in each row's tag.
     */
    public class CarAdapter extends ListAdapter<CarBean> {
        final MyCarFragment fragment = MyCarFragment.this;

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CarViewHolder holder;
            // A new row is inflated and its child views are looked up only once. A recycled row
            // gets them back from its tag.
            if (view == null) {
                holder = new CarViewHolder();
                view = LayoutInflater.from(MyCarFragment.this.getContext()).inflate(R.layout.car_item_layout, null);
                holder.nameView = view.findViewById(R.id.car_name);
                holder.licenseView = view.findViewById(R.id.car_license);
                holder.engineNumberView = view.findViewById(R.id.nginenumber);
                holder.vinView = view.findViewById(R.id.vin);
                holder.verifyView = view.findViewById(R.id.verify);
                holder.modifyView = view.findViewById(R.id.modify);
                holder.delete = view.findViewById(R.id.delete_img);
                holder.colorView = view.findViewById(R.id.car_color);
                view.setTag(holder);
            } else {
                holder = (MyCarFragment.CarAdapter.CarViewHolder) view.getTag();
            }

            CarBean bean = getItem(position);
            holder.nameView.setText(bean.CarBrandFactorySeriesName);
            holder.licenseView.setText(bean.PlateNumber);

            // An empty or null engine number shows a placeholder string instead of a blank field.
            // The VIN below is handled the same way.
            if (!TextUtils.isEmpty(bean.EngineNumber)) {
                holder.engineNumberView.setText(bean.EngineNumber);
            } else {
                holder.engineNumberView.setText(R.string.no_engine_number_verified);
            }

            if (!TextUtils.isEmpty(bean.VIN)) {
                holder.vinView.setText(bean.VIN);
            } else {
                holder.vinView.setText(R.string.no_frame_number_verified);
            }
            // All three listeners are set again on every bind, so a recycled row always acts on
            // the bean at its current position rather than the bean it was first inflated for.
            holder.delete.setOnClickListener(new DeleteCarDialogClickListener(MyCarFragment.CarAdapter.this, bean));
            holder.modifyView.setOnClickListener(new EditCarClickListener(MyCarFragment.CarAdapter.this, bean));
            holder.verifyView.setOnClickListener(new VerifyCarClickListener(MyCarFragment.CarAdapter.this,bean));

            // Colour codes 0 to 4 each select a drawable. Any other code, for example 7, gets the
            // same blue drawable as 0.
            if (bean.Color == 0) {
                holder.colorView.setBackgroundResource(R.drawable.park_car_blue_item);
            } else if (bean.Color == 1) {
                holder.colorView.setBackgroundResource(R.drawable.park_car_yellow_item);
            } else if (bean.Color == 2) {
                holder.colorView.setBackgroundResource(R.drawable.park_car_white_item);
            } else if (bean.Color == 3) {
                holder.colorView.setBackgroundResource(R.drawable.park_car_black_item);
            } else if (bean.Color == 4) {
                holder.colorView.setBackgroundResource(R.drawable.park_car_green_item);
            }else {
                holder.colorView.setBackgroundResource(R.drawable.park_car_blue_item);
            }

            return view;
        }

        /**
         * Caches a row's child views so getView does not call findViewById again on recycled rows.
         */
        class CarViewHolder {
            TextView nameView;
            TextView licenseView;
            TextView engineNumberView;
            TextView vinView;
            TextView verifyView;
            TextView modifyView;
            ImageView delete;
            TextView colorView;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.add_car).setOnClickListener(new AddCarClickListener(this));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.my_car_layout;
    }

    @Override
    public void onClick(View view) {
    }
}
