/*
 * Builds and fills a full-screen list of projects, shareable keys and admin villages for a
 * VisitorHomeFragment, and posts the first HouseSelectEvent selection. showPopup must run first
 * because it stores the fragment that every loader uses. It builds the PopupWindow once and, when
 * the window is not already showing, starts the chain loadProjects, then loadKeyList, then
 * loadHouseList. Each stage appends to one shared list, so entries end up ordered as projects,
 * then keys, then villages before the adapter receives them. A failure in the key or village stage
 * dismisses the window.
 */
package com.dorsario.lock.service.visitor.popup;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.event.EventBus;
import app.rx.RxFactory;
import app.ui.helper.DensityUtil;

import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.adapter.commonadapter.VillageAdapter;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;
import com.dorsario.lock.service.visitor.bean.ProjectBean;
import com.dorsario.lock.service.visitor.event.HouseSelectEvent;
import com.dorsario.lock.service.visitor.util.ShareUtil;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

import rx.Observable;

public class VisitorPopup {
    /**
     * Created on the first showPopup call and reused afterwards. The key and village loaders
     * dismiss it when their task fails.
     */
    private PopupWindow popupWindow;

    /**
     * Created together with popupWindow; its data is replaced only at the end of loadHouseList.
     */
    private VillageAdapter adapter;
    /**
     * Set by showPopup. The load methods dereference it, so calling them before showPopup throws a
     * NullPointerException.
     */
    private VisitorHomeFragment fragment;
    private View titleView;
    /**
     * Read by the touch interceptor, which swallows ACTION_DOWN only while this is false.
     */
    private boolean touchBlocked = true;
    /**
     * Village ids whose entries loadHouseList removes when the village has no admin house; null or
     * empty turns that filter off.
     */
    private ArrayList<String> selectedIds;

    /**
     * Looks up the PairLockResponse stored under the key's mac; a null key yields null without
     * touching the DAO.
     */
    public static PairLockResponse findDeviceByKey(KeyBean keyBean) {
        if (keyBean == null) {
            return null;
        }
        return CommonKeyDao.getInstance(TerminusApplication.getInstance()).findById(keyBean.mac);
    }

    /**
     * Kept by reference, not copied, and read when the next loadHouseList task completes.
     */
    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Last stage of the chain: reads the admin villages, sets each house's isShare, appends them,
     * posts a default selection while fragment.hasData is 0, applies the selectedIds filter and
     * hands the combined list to the adapter.
     */
    public void loadHouseList(ArrayList<VillageBean> villageBeanList) {
        // The database read is wrapped in an Observable that fragment.executeUITask runs; the
        // first lambda receives the villages and the second dismisses the popup on error.
        Observable<ArrayList<VillageBean>> task = RxFactory.fromCallable(LockDatabase.getInstance()::getAdminVillages);

        fragment.executeUITask(task, villageBeans -> {
            for (VillageBean bean : villageBeans) {
                for (int i = 0; i < bean.houses.size(); i++) {
                    // No key or device is passed, so the decision rests on the village id and the
                    // house's isInviting, isAdmin and key shareability.
                    boolean shareAccess = ShareUtil.hasShareAccess(bean, bean.houses.get(i), null, null);
                    if (shareAccess) {
                        bean.houses.get(i).isShare = true;
                    } else {
                        bean.houses.get(i).isShare = false;
                    }
                }
            }
            // Appended after any project and key entries, so index 0 of villageBeanList is a
            // project or key whenever an earlier stage produced one.
            villageBeanList.addAll(villageBeans);

            // The default village is the one VillageManager holds, otherwise the first admin
            // village, otherwise null.
            VillageBean villageBean = VillageManager.getInstance().getCurrentVillage();

            if (villageBean == null && villageBeans.size() > 0) {
                villageBean = villageBeans.get(0);
            }

            if (fragment.hasData == 0) {
                if (villageBean != null && !TextUtils.isEmpty(villageBean.id)) {
                    for (VillageBean bean : villageBeans) {
                        // Posts only for a non-smart-office village whose id matches the default,
                        // and only when no project id is saved; a saved project is posted by
                        // loadProjects instead.
                        if (villageBean.id.equals(bean.id) && villageBean.isSmartOffice == 0 && AppPreferences.getProjectId(fragment.getContext()) == null) {
                            HouseBean houseBean = VillageManager.getInstance().getCurrentHouse();
                            if (houseBean == null) {
                                // The house falls back to the village's first house and the key to
                                // that house's first key; either stays null when its list is
                                // empty.
                                houseBean = bean.houses.isEmpty() ? null : bean.houses.get(0);
                            }
                            HouseSelectEvent event = new HouseSelectEvent(bean, houseBean, houseBean == null || houseBean.keyBeanList.isEmpty() ? null : houseBean.keyBeanList.get(0));
                            EventBus.getDefault().post(event);
                        }
                    }

                } else {
                    // With no default village id, the first combined entry is chosen. It may be a
                    // project, or a key wrapper whose houses is null, and the null checks send
                    // such entries to the else branch.
                    if (villageBeanList.size() > 0) {
                        VillageBean bean = villageBeanList.get(0);
                        if (bean.houses != null && bean.houses.size() > 0 && bean.houses.get(0) != null && bean.houses.get(0).keyBeanList.size() > 0 && bean.isSmartOffice == 0) {
                            HouseSelectEvent event = new HouseSelectEvent(bean, bean.houses.get(0), bean.houses.get(0).keyBeanList.get(0));
                            EventBus.getDefault().post(event);
                        } else {
                            // Posts the entry with no house; for a key wrapper built by
                            // loadKeyList, keyBean carries that key.
                            HouseSelectEvent event = new HouseSelectEvent(bean, null, bean.keyBean);
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }

            // When no stage loaded anything, an all-null event is posted whatever hasData is.
            if (villageBeanList.size() == 0) {
                HouseSelectEvent event = new HouseSelectEvent(null, null, null);
                EventBus.getDefault().post(event);
            }


            //过来需要过滤的数据
            if (selectedIds != null && !selectedIds.isEmpty()) {
                // Villages to drop are collected first and removed afterwards, while only
                // villageBeans is scanned, so project and key entries are never removed.
                ArrayList<VillageBean> removeList = new ArrayList<>();
                for (int i = 0; i < villageBeans.size(); i++) {
                    VillageBean bean = villageBeans.get(i);
                    if (selectedIds.contains(bean.id)) {
                        ArrayList<HouseBean> houses = bean.houses;
                        // For houses [non-admin, admin], the loop breaks at j = 1 and the village
                        // stays. For [non-admin, non-admin], j reaches the last index 1 and the
                        // village is removed. An empty house list never enters the loop, so that
                        // village stays.
                        for (int j = 0; j < houses.size(); j++) {
                            if (houses.get(j).isAdmin) {
                                break;
                            }

                            if (j == houses.size() - 1) {
                                removeList.add(bean);
                            }
                        }
                    }
                }

                for (VillageBean bean : removeList) {
                    // remove(Object) drops the first entry equal to this village.
                    villageBeanList.remove(bean);
                }
            }

            // The adapter receives the combined, filtered list only after all three stages have
            // run.
            adapter.replaceData(villageBeanList);
        }, throwable -> {
            popupWindow.dismiss();
        });

    }

    /**
     * Middle stage: reads the non-special keys, wraps each key the user may share as a house-less
     * VillageBean, appends them, then continues with loadHouseList using the same list.
     */
    public void loadKeyList(ArrayList<VillageBean> villageBeanList) {
        Observable<ArrayList<KeyBean>> task = RxFactory.fromCallable(() -> LockDatabase.getInstance().getNonSpecialKeys());
        fragment.executeUITask(task, list -> {
            if (list != null && list.size() > 0) {
                ArrayList<VillageBean> beans = new ArrayList<>();
                for (KeyBean bean : list) {
                    // With no village or house, hasShareAccess reduces to isManager: the key type
                    // must be 0 or 10 and the device found for it must report manager.
                    if (ShareUtil.hasShareAccess(null, null, bean, findDeviceByKey(bean))) {
                        VillageBean villageBean = new VillageBean();
                        villageBean.name = bean.name;
                        villageBean.keyBean = bean;
                        // A null houses list is what loadHouseList's checks use to tell a key
                        // wrapper apart from a village.
                        villageBean.houses = null;
                        beans.add(villageBean);
                    }
                }
                villageBeanList.addAll(beans);
            }
            // Runs even when no keys were found, so villages still load.
            loadHouseList(villageBeanList);
        }, throwable -> {
            popupWindow.dismiss();
        });
    }

    /**
     * Stores the fragment and title view, builds the window on first use, then toggles: a showing
     * window is dismissed, otherwise the data chain starts. The window is returned without being
     * shown, so the caller presents it.
     */
    public PopupWindow showPopup(VisitorHomeFragment fragment, View titleView) {
        this.fragment = fragment;
        this.titleView = titleView;

        Rect rc = new Rect();
        fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rc);
        // This block runs once per VisitorPopup. Its adapter and listeners keep the fragment
        // passed on that first call, even if later calls pass another.
        if (popupWindow == null) {
            View popupView = View.inflate(fragment.getActivity(), R.layout.pop_list2, null);

            if (Build.VERSION.SDK_INT >= 24) {
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            } else {
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            // A non-null background, even a transparent one, is what lets PopupWindow dismiss on
            // outside touches on older platform versions.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
            // The root view fills the screen, so a tap on the area around the list dismisses the
            // popup.
            popupView.setOnClickListener(v -> {
                if (popupWindow != null) popupWindow.dismiss();
            });

            final FrameLayout containerLayout = popupView.findViewById(R.id.fl_container);
            // Runs on every layout pass and caps the container at three quarters of the screen
            // height minus the title bar: for a 1920 px screen and a 144 px bar, the cap is (1920
            // - 144) * 3 / 4 = 1332 px.
            containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // The listener can fire after the fragment is detached, when getActivity() returns
                // null.
                if (fragment.getActivity() == null) {
                    return;
                }
                int height = containerLayout.getHeight();

                int screenHeight = DensityUtil.getScreenHeight(fragment.getActivity())
                        - fragment.getContext().getResources().getDimensionPixelOffset(R.dimen.common_titlebar_height);

                int maxHeight = screenHeight * 3 / 4;
                if (height > maxHeight) {
                    // The cast requires fl_container's parent in pop_list2 to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
                    layoutParams.height = maxHeight;
                    containerLayout.setLayoutParams(layoutParams);
                }
            });
            ListView listView = (ListView) popupView.findViewById(R.id.pinnded_listview);
            adapter = new VillageAdapter(listView, fragment.getContext(), fragment);
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);

            // Each dismissal scrolls the list back to its first row for the next showing.
            popupWindow.setOnDismissListener(() -> listView.setSelection(0));

            popupWindow.setTouchInterceptor((v, event) -> {
                // Returning true consumes the press before the popup's views see it; false passes
                // the event on.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !touchBlocked) {
                    return true;
                }

                return false;
            });
        }


        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Data is fetched again on every opening, not kept between showings.
            loadProjects(adapter);
        }

        return popupWindow;
    }

    public VillageAdapter getAdapter() {
        return adapter;
    }

    //载入项目及钥匙数据
    public void loadProjects(VillageAdapter villageAdapter){
        fragment.showWaitingProgress();
        Observable<ApiResponse<ArrayList<ProjectBean>>> task = ApiClient.getInstance().getRepairApi().getAuthProjects("",1);
        fragment.sendRequest(task, dataList -> {
            if (dataList != null && dataList.size() > 0) {
                ArrayList<VillageBean> beans = new ArrayList<>();
                String projectId = AppPreferences.getProjectId(fragment.getContext());
                for (ProjectBean bean : dataList) {
                    beans.add(bean.toVillageBean());
                    // While nothing is selected yet, a project matching the saved project id is
                    // posted as the selection with no house or key.
                    if (fragment.hasData == 0 && projectId != null && projectId.equals(bean.ProjectId)) {
                        HouseSelectEvent event = new HouseSelectEvent(bean.toVillageBean(), null, null);
                        EventBus.getDefault().post(event);
                    }
                }
                loadKeyList(beans);
            } else {
                // An empty project list clears the saved project id and name, then continues with
                // keys only.
                ArrayList<VillageBean> beans = new ArrayList<>();
                AppPreferences.setProjectId(fragment.getContext(), null);
                AppPreferences.setProjectName(fragment.getContext(), null);
                loadKeyList(beans);
            }
            fragment.dismissProgress();
        }, throwable -> {
            // A failed request still loads keys and villages, starting from an empty list.
            fragment.dismissProgress();
            ArrayList<VillageBean> beans = new ArrayList<>();
            loadKeyList(beans);
        });
    }
}
