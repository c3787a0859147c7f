/*
 * Visitor invitation screen hosted in a CommonFragmentActivity. launch packs an optional key,
 * village and house, plus a village id list, into the arguments; onViewCreated sets up the title
 * bar, reads those arguments and subscribes to bus events. refreshContent is the core: it rebuilds
 * the pager's pages for the given village, house and key, checks share access, and decides which
 * of the two tabs can be clicked, recording the choice in tabMode. The DateEvent and
 * HouseSelectEvent handlers read tabMode and hasData to update the validity text, the location
 * label and the pages. A VisitorPopup supplies the location picker that onClick toggles.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.rx.RxFactory;
import app.common.ui.toast.ToastUtil;

import com.githang.statusbar.StatusBarCompat;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.adapter.commonadapter.BaseFragmentPagerAdapter;
import com.dorsario.lock.binding.MeetingApprovalBinding;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.service.visitor.event.DateEvent;
import com.dorsario.lock.service.visitor.event.HouseSelectEvent;
import com.dorsario.lock.service.visitor.popup.VisitorPopup;
import com.dorsario.lock.service.visitor.util.ShareUtil;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VisitorHomeFragment extends BaseFragment implements View.OnClickListener {

    private MeetingApprovalBinding binding;
    private View view;
    /**
     * Popup returned by villageSelector.showPopup; it stays null until initArguments creates it,
     * which is why refreshContent null-checks it before dismissing.
     */
    private PopupWindow locationPopup;
    private VisitorPopup villageSelector;
    private KeyBean keyBean;
    private TabLayout mTab;
    /**
     * viewPager and mTab are looked up in initTitleBar and must be set before refreshContent runs,
     * because it uses both without null checks.
     */
    AppViewPager viewPager;

    /**
     * Created by the first refreshContent call that reaches the pager setup; later calls only swap
     * its pages and titles.
     */
    BaseFragmentPagerAdapter mAdapter;
    private List<BaseFragment> fragments;
    private VillageBean mVillageBean;
    private HouseBean mHouseBean;
    private int tabMode = 0;    //-1 两个按钮都可以点击   0 永久钥匙可以点击  1  临时钥匙可以点击

    public int hasData = 0;  //用来记录页面是从哪进来的， 0表示没有house,village,key,直接进的

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the base onCreate call, so the value is already in place while that call
        // runs.
        isDefaultBar = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_home, container, false);
        view = binding.getRoot();
        MiscUtils.setStatusBarTransparent(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initTitleBar must run before initArguments, because initArguments calls refreshContent,
        // which needs the mTab and viewPager found here.
        initTitleBar(view);
        initArguments();
        subscribeEvents();
    }

    private void initTitleBar(View view) {
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity()
                .getResources().getColor(R.color.color_attcard_title_blue), false);
        mTab = view.findViewById(R.id.tabLayout_meeting_approval);
        viewPager = view.findViewById(R.id.vp_meeting_approval);
        binding.setClickListener(this);
        AppTitleBar bar = view.findViewById(R.id.titlebar);
        if (bar != null) {
            bar.setTitle(getActivity().getResources().getString(R.string.invitation));
            bar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
            bar.showBackButton();
            bar.getTitleView().setTextSize(18);
            bar.setBackResourceId(R.drawable.arrow_back);
            bar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
            // The back button finishes the host activity and returns true from the listener.
            bar.setOnBackClickListener(() -> {
                getActivity().finish();
                return true;
            });
        }
    }


    /**
     * Packs the three beans and the village id list under the keys that initArguments reads back;
     * any of the beans may be null.
     */
    public static void launch(Context context, KeyBean keyBean, VillageBean villageBean, HouseBean houseBean, ArrayList<String> villageList) {
        Bundle args = new Bundle();
        args.putParcelable("extra.keys", keyBean);
        args.putParcelable("extra.villages", villageBean);
        args.putParcelable("extra.houses", houseBean);
        args.putStringArrayList("VILLAGE_LIST", villageList);
        launchActivity(context, args);
    }

    //设置tablayout的tab是否可点击
    private void setTabEnabled(TabLayout.Tab tab, boolean enabled) {
        try {
            // Reads the tab's private mView field by reflection to reach its view; if the field is
            // absent or inaccessible, the exception is printed and the tab is left unchanged.
            Field f = tab.getClass().getDeclaredField("mView");
            f.setAccessible(true);
            View view = (View) f.get(tab);
            if (enabled) {
                view.setBackground(AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.tab_backgroud_selector_meeting));
            } else {
                view.setBackground(AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.tab_backgroud_selector_disable));
            }
            // Clickability follows enabled, so a disabled tab ignores taps, and the background
            // switches to the matching selector drawable.
            view.setClickable(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchWithVillages(Context context, ArrayList<String> villageList) {
        // All beans are null, so the screen opens with hasData 0 and takes its content from a
        // HouseSelectEvent.
        launch(context, null, null, null, villageList);
    }

    private void initArguments() {
        Bundle args = getArguments();
        keyBean = args.getParcelable("extra.keys");
        mVillageBean = args.getParcelable("extra.villages");
        mHouseBean = args.getParcelable("extra.houses");
        ArrayList<String> ids = args.getStringArrayList("VILLAGE_LIST");
        // hasData becomes 1 when any of the three beans was passed, and that later stops
        // HouseSelectEvent from replacing the content.
        if (keyBean == null && mVillageBean == null && mHouseBean == null) {
            hasData = 0;
        } else {
            hasData = 1;
        }
        // This runs before the popup exists, so refreshContent skips its dismiss here; with all
        // beans null it only hides the tab strip.
        refreshContent(mVillageBean, mHouseBean, keyBean);
        villageSelector = new VisitorPopup();
        villageSelector.setSelectedIds(ids);
        // showPopup receives the location label view, and the returned PopupWindow is the one
        // onClick shows and dismisses.
        locationPopup = villageSelector.showPopup(this, binding.tvVisitLayout);
    }

    private void subscribeEvents() {
        subscribeEvent(DateEvent.class, dateEvent -> {
            // With both tabs enabled, the text is always the permanent-validity label; otherwise
            // the event's date is shown only when its unreadCount differs from tabMode. For
            // example, tabMode 1 with unreadCount 0 shows the date, while unreadCount 1 leaves the
            // text as it is.
            if (tabMode == -1) {
                binding.tvVisitTime.setText("钥匙有效期：永久有效");
            } else if (tabMode != -1 && tabMode != dateEvent.unreadCount) {
                binding.tvVisitTime.setText(dateEvent.date);
            }
        });
        subscribeEvent(HouseSelectEvent.class, houseEvent -> {
            // When nothing is selected the activity is finished, but execution continues into the
            // next check, which also matches because village and key are null.
            if (houseEvent.villageBean == null && houseEvent.keyBean == null && houseEvent.houseBean == null) {
                ToastUtil.show(getActivity().getString(R.string.no_project), getContext());
                getActivity().finish();
            }

            // A house alone, or nothing at all, shows the location row and the permanent-validity
            // text, hides the tabs and skips the rest.
            if (houseEvent.villageBean == null && houseEvent.keyBean == null) {
                binding.tvVisitLayout.setVisibility(View.VISIBLE);
                binding.tvVisitTime.setText("钥匙有效期：永久有效");
                mTab.setVisibility(View.GONE);
                return;
            }

            if (tabMode == -1) {
                binding.tvVisitTime.setText("钥匙有效期：永久有效");
            }
            // Only a screen opened without beans takes its pages from the event; otherwise the
            // beans passed at launch stay and only the location text is updated.
            if (hasData == 0) {
                refreshContent(houseEvent.villageBean, houseEvent.houseBean, houseEvent.keyBean);
            }
            binding.layoutBack.setVisibility(View.VISIBLE);
            binding.tvVisitLayout.setText(buildLocationText(houseEvent.villageBean, houseEvent.houseBean, houseEvent.keyBean));
        });
    }

    private static void launchActivity(Context context, Bundle args) {
        context.startActivity(CommonFragmentActivity.createIntent(context,
                context.getString(R.string.invitation), args, VisitorHomeFragment.class));
    }

    @Override
    public void onClick(View view) {
        // Either the location icon or its label toggles the popup: it is dismissed when it is
        // already showing or when the selector has no entries, and otherwise shown at the bottom
        // of the window holding the clicked view.
        int id = view.getId();
        if (id == R.id.iv_location || id == R.id.tv_visit_location) {
            if (locationPopup.isShowing() || villageSelector.getAdapter() == null
                    || villageSelector.getAdapter().getData() == null || villageSelector.getAdapter().getData().size() <= 0) {
                locationPopup.dismiss();
            } else {
                locationPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 根据小区、房屋和钥匙刷新页面
     */
    public void refreshContent(VillageBean villageBean, HouseBean houseBean, KeyBean keyBean) {
        // All-null input leaves the stored beans and pages untouched and only makes the tab strip
        // invisible, which keeps its space.
        if (villageBean == null && houseBean == null && keyBean == null) {
            mTab.setVisibility(View.INVISIBLE);
            return;
        }
        mTab.setVisibility(View.VISIBLE);
        if (locationPopup != null) {
            locationPopup.dismiss();
        }

        // The new selection is stored before the pages are built, because buildLocationText and
        // the page factories read these fields.
        mVillageBean = villageBean;
        mHouseBean = houseBean;
        this.keyBean = keyBean;
        fragments = new ArrayList<>();
        binding.tvVisitLayout.setText(buildLocationText(mVillageBean, mHouseBean, this.keyBean));
        binding.layoutBack.setVisibility(View.VISIBLE);

        // There are always two slots; in the smart-office case only the first is filled and the
        // second stays null.
        String[] titles = new String[2];
        // isSmartOffice 1 gives a single office page, removes the tab strip and shows the
        // permanent-validity text.
        if (villageBean != null && mVillageBean.isSmartOffice == 1) {
            titles[0] = "智慧办公";
            VisitorOAFragment fragment = new VisitorOAFragment();
            fragment.setProjectId(mVillageBean.id);
            fragment.setProjectName(binding.tvVisitLayout.getText().toString());
            binding.tvVisitTime.setText("钥匙有效期：永久有效");
            fragments.add(fragment);
            mTab.setVisibility(View.GONE);
            viewPager.setCurrentItem(0);
        } else {
            titles[0] = "临时钥匙";
            titles[1] = "永久钥匙";
            fragments.add(VisitorTempFragment.newInstance(this.keyBean, mVillageBean, mHouseBean));
            fragments.add(VisitorAlwaysFragment.newInstance(this.keyBean, mVillageBean, mHouseBean));

            // A terminus key with no house needs its device looked up first. findDevice runs
            // through executeUITask, and the access check runs on its result, finishing the
            // activity on failure; a lookup error is ignored.
            if (houseBean == null && keyBean != null && keyBean.isTerminusKey) {
                executeUITask(RxFactory.fromCallable(() -> keyBean.isTerminusKey ? ShareUtil.findDevice(keyBean) : null),
                        device -> {
                            if (!ShareUtil.hasShareAccess(villageBean, houseBean, keyBean, device)) {
                                Toast.makeText(getContext(), "没有分享权限", Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            }
                        }, error -> {
                        });
            } else {
                // A house with a non-terminus key is checked at once with no device; every other
                // combination gets no access check.
                if (houseBean != null && keyBean != null && !keyBean.isTerminusKey) {
                    if (!ShareUtil.hasShareAccess(villageBean, houseBean, keyBean, null)) {
                        Toast.makeText(getContext(), "没有分享权限", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                }
            }
        }

        // The first call creates the adapter and links the tabs to the pager, and an offscreen
        // limit of 2 keeps both pages alive. Later calls replace the pages and titles, but only
        // while the fragment is attached to an activity.
        if (mAdapter == null) {
            mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(mAdapter);
            viewPager.setOffscreenPageLimit(2);
            mTab.setupWithViewPager(viewPager);
            mTab.setOnTabSelectedListener(new VisitorTabSelectedListener(this));
        } else {
            if (getActivity() != null) {
                mAdapter.setData(fragments, titles);
            }
        }

        // Decides which tabs accept taps and records the result in tabMode; tab 0 is the temporary
        // key and tab 1 the permanent key, matching the titles above.
        if (villageBean != null && mVillageBean.isSmartOffice == 1) {
            setTabEnabled(mTab.getTabAt(0), true);
            tabMode = -1;
        } else {
            if (mHouseBean != null) {
                String villageId = villageBean != null ? villageBean.id : null;
                // 特定项目单独处理
                if (TextUtils.equals(villageId, "8d3f0ec1db144d03a6b171c5d93313f6") && houseBean.isInviting && houseBean.isAdmin) {
                    viewPager.setCurrentItem(0);
                    setTabEnabled(mTab.getTabAt(0), true);
                    setTabEnabled(mTab.getTabAt(1), true);
                    tabMode = -1;
                } else if (!TextUtils.equals(villageId, "8d3f0ec1db144d03a6b171c5d93313f6") && houseBean.isAdmin && !houseBean.isInviting) {
                    setTabEnabled(mTab.getTabAt(1), true);
                    setTabEnabled(mTab.getTabAt(0), false);
                    viewPager.setCurrentItem(1);
                    tabMode = 0;
                } else {
                    boolean flag = false;
                    // An inviting admin in another project gets both tabs only if at least one key
                    // in keyBeanList is shareable; otherwise only the permanent tab is enabled.
                    if (!TextUtils.equals(villageId, "8d3f0ec1db144d03a6b171c5d93313f6") && houseBean.isAdmin && houseBean.isInviting) {
                        for (KeyBean bean : houseBean.keyBeanList) {
                            if (bean.isShareable) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            viewPager.setCurrentItem(0);
                            setTabEnabled(mTab.getTabAt(0), true);
                            setTabEnabled(mTab.getTabAt(1), true);
                            tabMode = -1;
                        } else {
                            setTabEnabled(mTab.getTabAt(1), true);
                            setTabEnabled(mTab.getTabAt(0), false);
                            viewPager.setCurrentItem(1);
                            tabMode = 0;
                        }
                    } else {
                        // Every remaining case, such as a non-admin house, allows only the
                        // temporary tab and sets tabMode 1.
                        setTabEnabled(mTab.getTabAt(0), true);
                        setTabEnabled(mTab.getTabAt(1), false);
                        viewPager.setCurrentItem(0);
                        tabMode = 1;
                    }
                }
            } else if (mHouseBean == null) {     //小区下没有房子
                // Without a house, a key whose endTime is zero or less enables both tabs, and
                // anything else enables only the temporary tab. tabMode is not changed on this
                // path and keeps its earlier value.
                if (keyBean != null && keyBean.endTime <= 0) {
                    viewPager.setCurrentItem(0);
                    setTabEnabled(mTab.getTabAt(0), true);
                    setTabEnabled(mTab.getTabAt(1), true);
                } else {
                    viewPager.setCurrentItem(0);
                    setTabEnabled(mTab.getTabAt(0), true);
                    setTabEnabled(mTab.getTabAt(1), false);
                }
            }
        }
    }


    /**
     * Builds the location label: the village name for a smart office, "village-address" when both
     * village and house are known, the key name when only a key is known, and otherwise an empty
     * string.
     */
    public String buildLocationText(VillageBean villageBean, HouseBean houseBean, KeyBean keyBean) {
        if (villageBean != null && villageBean.isSmartOffice == 1) {//智慧办公
            return villageBean.name;
        }
        if (houseBean != null && villageBean != null) {
            String address = houseBean.address;
            // An empty house address is replaced by the building, floor, layer string, house name
            // and number string joined without spaces; for example, "A", "3" and "301" give
            // A3<layer>301<number>. For village type 4, the house's own address is put back.
            if (TextUtils.isEmpty(address)) {
                address = houseBean.buildingName
                        + houseBean.floorName + getActivity().getString(R.string.layer) + houseBean.name + getActivity().getString(R.string.number);
                if (villageBean.type == 4) {
                    address = houseBean.address;
                }
            }
            return villageBean.name + "-" + address;
        } else if (houseBean == null && keyBean != null) {
            return keyBean.name;
        } else {
            return "";
        }
    }

}
