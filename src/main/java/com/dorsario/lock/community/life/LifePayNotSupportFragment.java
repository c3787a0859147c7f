/*
 * Shows the screen saying that a city does not offer a kind of utility payment. launch packs the
 * project and city types into the arguments and opens this fragment inside a
 * TitleBarFragmentActivity under the not-supported title. onViewCreated reads the project back and
 * fills the hint with its city name and kind name.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.bean.CityTypesBean;
import com.dorsario.lock.community.bean.PayProjectsBean;
import com.dorsario.tjjrj.R;

/**
 * Tells that the chosen city does not offer the chosen kind of utility payment (water,
 * electricity or gas), naming both.
 */
public class LifePayNotSupportFragment extends BaseFragment {
    /**
     * Bundle keys shared by launch, which writes them, and onViewCreated, which reads them back.
     */
    private static final String EXTRA_PROJECT = "extra.pay_project";
    private static final String EXTRA_CITY_TYPES = "extra.city_types";

    public static void launch(Context context, PayProjectsBean project, CityTypesBean cityTypes) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PROJECT, project);
        bundle.putParcelable(EXTRA_CITY_TYPES, cityTypes);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.life_pay_not_support), bundle, LifePayNotSupportFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_life_pay_not_support, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PayProjectsBean project = getArguments().getParcelable(EXTRA_PROJECT);
        ((ImageView) view.findViewById(R.id.iv_not_support)).setImageResource(R.drawable.life_pay_not_support);
        // A null project, a null city name or an unknown type each become empty text, so the hint
        // still formats rather than failing.
        String kind = project == null ? "" : typeName(project.type);
        String city = project == null || project.cityName == null ? "" : project.cityName;
        ((TextView) view.findViewById(R.id.tv_not_support)).setText(getString(R.string.life_pay_not_support_hint, city, kind));
    }

    /** 1 water, 2 electricity, 3 gas, as in LifePayInfoConfirmFragment. */
    private String typeName(int type) {
        // For example type 2 gives the electricity string; any code outside 1 to 3 falls to the
        // default and gives empty text.
        switch (type) {
            case 1: return getString(R.string.life_water);
            case 2: return getString(R.string.life_electric);
            case 3: return getString(R.string.life_gas);
            default: return "";
        }
    }
}
