package app.strings;

import com.dorsario.tjjrj.R;

/**
 * Style ids by name, as the resource table numbers them.
 */
public final class StyleIds {

    public static final int MyWidget_ActionSheet = R.style.MyWidget_ActionSheet;
    public static final int Theme_AppCompat_Light_NoActionBar = R.style.Theme_AppCompat_Light_NoActionBar;

    private StyleIds() {
    }
}
