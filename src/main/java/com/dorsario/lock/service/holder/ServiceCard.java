/*
 * Base type for every card in the service list. It adds a header-size hook with an empty default
 * body, and a static factory that maps an integer view type to a layout and a holder class.
 * FunctionCard overrides the hook. Callers pass the viewType they use for each ServiceBean; the
 * factory inflates the matching layout without attaching it and wraps it in the holder.
 */
package com.dorsario.lock.service.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.tjjrj.R;

public abstract class ServiceCard extends BaseHolder<ServiceBean> {

    public ServiceCard(View itemView) {
        super(itemView);
    }

    /**
     * Empty by default, so cards that do not override it ignore header adjustments.
     */
    public void adjustHeaderSize(int absDiff, int measuredHeightShadow) {
    }

    /**
     * Each case inflates its layout with attachToRoot false, as a holder's view must not already
     * have a parent. Some layouts are shared: 4 and 20 both use the horizontal layout, 21 and 22
     * the notification layout, 11 and 23 the sense layout, and 8 the template layout.
     */
    public static ServiceCard createCard(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new EmptyViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_message, parent, false));
            case 2:
                return new BannerHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_active, parent, false));
            case 3:
                return new FunctionCard(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_function, parent, false));
            case 4:
                return new HorizontalListViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_horizontal, parent, false));
            case 5:
                return new AdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_carouse, parent, false));
            case 6:
                return new NoticeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_notice, parent, false));
            case 7:
                return new MatrixCard(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_matrix, parent, false));
            case 8:
                return new EmptyCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_template, parent, false));
            case 9:
                return new FootprintViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_vertical, parent, false));
            case 10:
                return new ServiceTopicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_topic, parent, false));
            case 11:
                return new NoticeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_sense, parent, false));

            case 20:
                return new TodoListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_horizontal, parent, false));
            case 21:
                return new AnnounceListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_notification, parent, false));
            case 22:
                return new NotificationCard(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_notification, parent, false));
            case 23:
                return new SenseCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_sense, parent, false));
            // Unlisted types, including 12 to 19, get the same template card as type 8.
            default:
                return new EmptyCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_template, parent, false));
        }
    }
}
