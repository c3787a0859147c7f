/*
 * Backs a pull-to-refresh list of strings from two local loaders that each wait two seconds and
 * then return a fixed page. A refresh runs loadFullPage and a page request runs loadSinglePage,
 * both through executeUITask into the base class's onDataLoaded and handleLoadError. TestAdapter
 * stores a RemoveClickListener as each row view's tag. That listener also holds the title view and
 * the current position, so its remove button deletes whichever item the recycled row is showing.
 */
package com.dorsario.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.fragments.SwipePtrListFragment;
import com.dorsario.tjjrj.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TestListFragment extends SwipePtrListFragment<String> {

    @Override
    protected Type getDataType() {
        return new TestListTypeToken(this).getType();
    }

    @Override
    protected void requestRefreshData(int mode) {
        executeUITask(this::loadFullPage, this::onDataLoaded, this::handleLoadError);
    }

    @Override
    protected void requestPage(String cursor, int requestType, int pageSize) {
        // The cursor, request type and page size are ignored, so every page request gets the same
        // single-item page.
        executeUITask(this::loadSinglePage, this::onDataLoaded, this::handleLoadError);
    }

    @Override
    protected ListAdapter<String> createAdapter(Context context) {
        return new TestAdapter(getActivity());
    }

    private final class TestAdapter extends ListAdapter<String> {

        private LayoutInflater mInflater;

        TestAdapter(Context context) {
            super();
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RemoveClickListener listener;
            // A new row gets one listener that doubles as its view holder, and recycled rows fetch
            // it back from the tag. Text and position are therefore reset on every call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_test_list, null);
                listener = new RemoveClickListener();
                listener.mText = convertView.findViewById(R.id.tv_title);
                convertView.setTag(listener);
                convertView.findViewById(R.id.btn_remove).setOnClickListener(listener);
            } else {
                listener = (RemoveClickListener) convertView.getTag();
            }
            listener.mText.setText(getItem(position));
            listener.mPosition = position;
            return convertView;
        }
    }

    private class RemoveClickListener implements View.OnClickListener {
        int mPosition;
        TextView mText;

        @Override
        public void onClick(View v) {
            // Removes the position last bound by getView, which is updated each time the row is
            // reused.
            getSwipeListView().removeItem(mPosition);
        }
    }

    @Override
    protected String getCacheKey() {
        return "asdasd";
    }

    private PageResult<String> loadSinglePage() throws InterruptedException {
        Thread.sleep(2000);
        PageResult<String> result = new PageResult<>();
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add("2222");
        result.dataList = dataList;
        return result;
    }

    private PageResult<String> loadFullPage() throws InterruptedException {
        Thread.sleep(2000);
        PageResult<String> result = new PageResult<>();
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        dataList.add("1111");
        result.dataList = dataList;
        // Only the full page sets nextCursor, and the single page leaves it unset.
        result.nextCursor = "aaaa";
        return result;
    }
}
