/*
 * Shows group members in a RecyclerView with sticky letter headers. Neighbouring rows whose
 * sortLetters share a first character get the same header id, and positionOfLetter lets a letter
 * index jump to the first member of a section. Each row loads its avatar with Glide and sends taps
 * through MemberClickListener to the caller's OnMemberClickListener. The row at position 0 falls
 * back to the group-everyone image, and a "$" header gets a fixed label instead of the character.
 * setMembers replaces the whole list and refreshes every row.
 */
package app.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.ViewIds;
import app.redpacket.ui.sticky.StickyHeaderAdapter;
import chat.redpacket.AvatarTransformation;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.RPUserBean;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Package-private so MemberClickListener can read the tapped member; it is always an
     * ArrayList, which getMembers relies on.
     */
    List<RPUserBean> members;
    OnMemberClickListener listener;

    public GroupMemberAdapter(Context context) {
        this.context = context;
        members = new ArrayList<>();
    }

    /**
     * Scans linearly and returns the first member whose upper-cased first sort letter equals the
     * argument, or -1. Only the member side is upper-cased, so 'B' can match "b..." while 'b'
     * never matches a letter. An empty sortLetters string throws.
     */
    public int positionOfLetter(char letter) {
        for (int i = 0; i < getItemCount(); i++) {
            if (members.get(i).sortLetters.toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getHeaderId(int position) {
        return members.get(position).sortLetters.charAt(0);
    }

    public ArrayList<RPUserBean> getMembers() {
        // The cast works because the list is created as an ArrayList and setMembers only adds to
        // it; callers get the live list.
        return (ArrayList) members;
    }

    public void bindMember(MemberViewHolder memberHolder, int position) {
        memberHolder.nameView.setText(members.get(position).userNickname);
        int default_avatar = RedPacketDrawables.rp_avatar;
        // Position 0 uses the group-everyone drawable as both placeholder and error image.
        if (position == 0) {
            default_avatar = RedPacketDrawables.rp_group_everyone;
        }
        DrawableRequestBuilder<String> load = Glide.with(context).load(members.get(position).userAvatar);
        load.error(default_avatar);
        load.placeholder(default_avatar);
        load.transform(new AvatarTransformation(context));
        load.into(memberHolder.avatarView);
        // The divider is shown only when the next member has the same sortLetters, so the last row
        // of a section, and the last row overall, does not turn it on here.
        if (members.size() > position + 1 && members.get(position).sortLetters.equals(members.get(position + 1).sortLetters)) {
            memberHolder.lineView.setVisibility(View.VISIBLE);
        }
        // A new listener is made on each bind and captures this position.
        memberHolder.itemView.setOnClickListener(new MemberClickListener(this, position));
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        // The header shows the member's first sort character; "$" is replaced by a fixed label.
        String letter = String.valueOf(members.get(position).sortLetters.charAt(0));
        if ("$".equals(letter)) {
            letter = "任何人";
        }
        textView.setText(letter);
    }

    /**
     * Copies the references from newMembers, so later changes to the caller's list do not reach
     * the adapter.
     */
    public void setMembers(List<RPUserBean> newMembers) {
        if (members.size() > 0) {
            members.clear();
        }
        members.addAll(newMembers);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header view is filled later by onBindHeaderViewHolder; the holder only wraps it.
        return new MemberHeaderHolder(this, LayoutInflater.from(parent.getContext()).inflate(RedPacketLayouts.rp_group_member_header, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMember((MemberViewHolder) holder, position);
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(RedPacketLayouts.rp_group_member_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public interface OnMemberClickListener {
        void onMemberClick(RPUserBean member, int position);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        View lineView;
        TextView nameView;

        MemberViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ViewIds.item_name);
            avatarView = (ImageView) itemView.findViewById(ViewIds.item_image);
            lineView = itemView.findViewById(ViewIds.item_line);
        }
    }
}
