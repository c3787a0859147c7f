/*
 * Fills QrcodeVisitorFragment's two hooks with the area-key label and the type code "2".
 */
package com.dorsario.lock.community.visitor;

import com.dorsario.tjjrj.R;

public class KeyVisitorFragment extends QrcodeVisitorFragment {
    @Override
    public String getPassText() {
        return getString(R.string.area_key);
    }

    @Override
    public String getQrcodeType() {
        return "2";
    }
}
