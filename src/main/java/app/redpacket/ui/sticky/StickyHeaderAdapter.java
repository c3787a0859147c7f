package app.redpacket.ui.sticky;

import android.view.ViewGroup;

/**
 * Adapter whose rows fall into groups that each show a header; rows with the same header id share
 * one header.
 */
public interface StickyHeaderAdapter<VH> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
