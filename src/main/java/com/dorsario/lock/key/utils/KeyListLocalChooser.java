/*
 * Picker screen that lists keys from the local lock database and hands the tapped one back to the
 * calling activity. startChooser opens it for a result inside a titled host activity. A tap puts
 * the KeyBean under "extra.key_bean", sets RESULT_OK and finishes. Paging is turned off, and each
 * row shows only the key's name.
 */
package com.dorsario.lock.key.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.KeyListLocalFragment;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * 选择本地钥匙的界面
 */
public class KeyListLocalChooser extends KeyListLocalFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected ArrayList<KeyBean> loadLocalKeys() {
        // Supplies the list from the database's special-key query.
        return LockDatabase.getInstance().getSpecialKeys();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        KeyBean keyBean = (KeyBean) getListAdapter().getItem(position);
        Intent data = new Intent();
        data.putExtra("extra.key_bean", keyBean);
        // If the user backs out instead, the result stays unset, so the caller receives no key.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    protected ListAdapter<KeyBean> createAdapter(Context context) {
        // Paging is switched off while the adapter is created, so this local list offers no
        // load-more.
        setLoadMoreEnabled(false);
        return new KeyListAdapter(getActivity());
    }

    public static void startChooser(Activity activity, int requestCode) {
        // The caller matches requestCode in onActivityResult to pick up the chosen key.
        activity.startActivityForResult(TitleBarFragmentActivity.createIntent(activity, activity.getString(R.string.choose_key), null,
                KeyListLocalChooser.class), requestCode);
    }

    private static class KeyListAdapter extends ListAdapter<KeyBean> {
        private LayoutInflater mInflater;

        KeyListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // View-holder reuse: a row is inflated, and its item view cached in the tag, only when
            // no recycled view is offered. The right icon is hidden once, at inflation.
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.chooser_key_list_item, null);
                holder.itemView = (CommonListItemView) view.findViewById(R.id.rl_item_key);
                holder.itemView.setRightIconVisibility(View.GONE);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            KeyBean keyBean = getItem(position);
            // Shows the key's raw name, not the preference-stored name that
            // KeyUtils.getDisplayKeyName can return.
            holder.itemView.setText(keyBean.name);
            return view;
        }

        private class ViewHolder {
            CommonListItemView itemView;
        }
    }
}
