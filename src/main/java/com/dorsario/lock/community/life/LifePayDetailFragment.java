/*
 * Fills a PowerfulListView with 100 generated multiplication rows through a plain ArrayAdapter and
 * passes scrolling to a LifePayDetailScrollListener built with this fragment; the host window
 * keeps the soft keyboard hidden.
 */
package com.dorsario.lock.community.life;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.PowerfulListView;
import com.dorsario.tjjrj.R;

public class LifePayDetailFragment extends BaseFragment implements View.OnClickListener{

    private PowerfulListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_lifepay_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PowerfulListView) view.findViewById(R.id.pfl_list_view);
        // Each row reads "i * i = i²". Every fifth index, starting at 0, also gets two extra
        // lines, so those rows are taller. For example, index 5 reads "5 * 5 = 25" followed by
        // "abc" and "def", while index 6 is the single line "6 * 6 = 36".
        String data[] = new String[100];
        for(int i = 0; i < data.length; i++)
        {
            if(i%5 == 0)
                data[i] = i + " " + "*" + " " + i + " " + "=" + " " + i * i + "\nabc\ndef";
            else
                data[i] = i + " " + "*" + " " + i + " " + "=" + " " + i * i;
        }
        // Each string is drawn with the platform's simple spinner item layout.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, data));
        listView.setOnScrollListener(new LifePayDetailScrollListener(this));

        initData();
    }

    private void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden whenever this window gets input focus; it is set before
        // the superclass call.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        handleOkClick();
    }

    private void handleOkClick() {

    }
}
