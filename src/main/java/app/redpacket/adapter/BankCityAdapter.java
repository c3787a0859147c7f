/*
 * Lists BankInfo entries in a RecyclerView as single text rows, each showing one field picked at
 * construction: province, city or branch name. Callers fill the list with addCities, which
 * appends, or replaceCities, which swaps the contents, and both refresh every row. getCities
 * returns the live list, not a copy.
 */
package app.redpacket.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.strings.RedPacketLayouts;
import app.strings.ViewIds;

import com.easemob.redpacketsdk.bean.BankInfo;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class BankCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Which BankInfo field is shown: 276 province, 286 city, 296 branch name
    private int displayField;
    /**
     * Row data in display order; getCityCount and getItemCount both read its size.
     */
    private ArrayList<BankInfo> cities;

    /**
     * A field code other than 276, 286 or 296 gives every row empty text.
     */
    public BankCityAdapter(int field) {
        displayField = field;
        cities = new ArrayList<>();
    }

    private void bindCityItem(BankCityHolder holder, int position) {
        String name = "";
        BankInfo info = cities.get(position);

        // The code chain picks the field; with an unmatched code, name stays "".
        if (displayField == 276) {
            name = info.province;
        } else if (displayField == 286) {
            name = info.city;
        } else if (displayField == 296) {
            name = info.branchName;
        }
        holder.nameView.setText(name);
    }

    public int getCityCount() {
        return cities.size();
    }

    /**
     * Does not check for duplicates, so adding the same entries twice shows them twice.
     */
    public void addCities(ArrayList<BankInfo> bankCities) {
        cities.addAll(bankCities);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list; changes made through it appear only after a notify call.
     */
    public ArrayList<BankInfo> getCities() {
        return cities;
    }

    public void replaceCities(ArrayList<BankInfo> newCities) {
        cities.clear();
        cities.addAll(newCities);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankCityHolder(LayoutInflater.from(parent.getContext()).inflate(RedPacketLayouts.rp_bank_city_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCityItem((BankCityHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    private static class BankCityHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        BankCityHolder(View convertView) {
            super(convertView);
            findViews(convertView);
        }

        private void findViews(View convertView) {
            nameView = (TextView) convertView.findViewById(ViewIds.tv_item_name);
        }
    }
}
