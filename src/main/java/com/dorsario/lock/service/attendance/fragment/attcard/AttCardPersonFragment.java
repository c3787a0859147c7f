/*
 * Lists the staff of an attendance node passed in as a Parcelable and lets the user pick one.
 * onViewCreated reads the "dataBean" argument and its staff list before initViews attaches
 * PersonAdapter, which renders each staff member's name and circular avatar. Tapping a row copies
 * that staff member's department, avatar, name and id onto the bean's last-audit-staff object. It
 * then posts the whole bean as a DataEvent and closes the screen.
 */
package com.dorsario.lock.service.attendance.fragment.attcard;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.EventBus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.service.event.DataEvent;
import com.dorsario.lock.service.been.AttendanceNodeBean;
import com.dorsario.lock.service.view.CircleBorderTransformation;
import com.dorsario.tjjrj.R;

import java.util.List;

public class AttCardPersonFragment extends BaseFragment {

    private RecyclerView recyclerView;

    /**
     * Bean from the arguments; row clicks mutate it in place before it is posted.
     */
    private AttendanceNodeBean.DataBean dataBean;

    /**
     * Staff list of dataBean. It stays null without arguments, which the adapter treats as an
     * empty list.
     */
    private List<AttendanceNodeBean.DataBean.StaffsBean> staffList;

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new PersonAdapter());
    }

    public static void start(Context context,Bundle bundle) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.att_sel_person), bundle, AttCardPersonFragment.class));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attcard_person, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Arguments are read before initViews, so the adapter already sees the list on its first
        // layout.
        if (getArguments() != null) {
            dataBean = getArguments().getParcelable("dataBean");
            staffList= dataBean.getStaffs();
        }
        initViews(rootView);
    }

    /**
     * Inner, non-static class so it can read the fragment's staffList and dataBean directly.
     */
    class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonViewHolder> {

        /**
         * Holds the most recently inflated row view; written in onCreateViewHolder.
         */
        View currentItemView;

        @Override
        public void onBindViewHolder(PersonViewHolder holder, int position) {
            AttendanceNodeBean.DataBean.StaffsBean staffsBean = staffList.get(position);
            holder.tvName.setText(staffsBean.getStaffName());
            String header = staffsBean.getAvatar();
            // Placeholder and error both fall back to the default avatar, so a missing or failing
            // URL still shows an image.
            DrawableRequestBuilder requestBuilder = Glide.with(getContext()).load(header);
            requestBuilder.dontAnimate();
            requestBuilder.transform(new CircleBorderTransformation(getContext()));
            requestBuilder.placeholder(R.drawable.default_avatar);
            requestBuilder.error(R.drawable.default_avatar);
            requestBuilder.into(holder.imgHeader);

            // The listener captures this row's staffsBean; rebinding a recycled holder replaces
            // the listener.
            holder.itemView.setOnClickListener(view -> {
                dataBean.getLastAuditStaff().setDepartmentName(staffsBean.getDepartmentName());
                dataBean.getLastAuditStaff().setAvatar(staffsBean.getAvatar());
                dataBean.getLastAuditStaff().setStaffName(staffsBean.getStaffName());
                dataBean.getLastAuditStaff().setStaffId(staffsBean.getStaffId());
                // The four fields are set before posting, so whoever receives the DataEvent sees
                // the chosen staff member.
                EventBus.getDefault().post(new DataEvent(dataBean));
                getActivity().onBackPressed();
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return staffList ==null?0: staffList.size();
        }

        @Override
        public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            currentItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_attcard_person, parent, false);
            return new PersonViewHolder(currentItemView);
        }

        class PersonViewHolder extends RecyclerView.ViewHolder {

            ImageView imgHeader;
            TextView tvName;

            public PersonViewHolder(View itemView) {
                super(itemView);
                imgHeader = itemView.findViewById(R.id.img_header);
                tvName = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
