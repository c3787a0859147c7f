package app.strings;

import com.dorsario.tjjrj.R;

/**
 * Dimension ids by name, as the resource table numbers them.
 */
public final class DimenIds {

    public static final int large_footer_height = R.dimen.large_footer_height;
    public static final int length_8dp = R.dimen.length_8dp;
    public static final int normal_footer_height = R.dimen.normal_footer_height;

    private DimenIds() {
    }
}
