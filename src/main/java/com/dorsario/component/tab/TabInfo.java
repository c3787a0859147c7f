package com.dorsario.component.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab of a TabFragmentActivity or tab indicator: its id, title, optional icon and the
 * fragment class it shows. The fragment is created on first use and kept here.
 */
public class TabInfo {

    private final int id;
    private String name;
    private final int icon;
    private final Class<? extends Fragment> fragmentClass;
    private Fragment fragment;
    private Bundle arguments;
    private boolean firstLoad = true;
    private boolean hasTips;

    public TabInfo(int id, String name, Class<? extends Fragment> clazz) {
        this(id, name, 0, clazz);
    }

    public TabInfo(int id, String name, int icon, Class<? extends Fragment> clazz) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.fragmentClass = clazz;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean getHasTips() {
        return hasTips;
    }

    public void setHasTips(boolean hasTips) {
        this.hasTips = hasTips;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * Returns the kept fragment, or creates one from the class with the arguments set; null when
     * the tab has no fragment class or it cannot be created.
     */
    public Fragment createFragment() {
        if (fragment != null) return fragment;
        if (fragmentClass == null) return null;
        try {
            fragment = fragmentClass.newInstance();
            if (arguments != null) fragment.setArguments(arguments);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create tab fragment " + fragmentClass.getName(), e);
        }
        return fragment;
    }
}
