package app.strings;

import com.dorsario.tjjrj.R;

/**
 * Dimension ids of the red-packet screens.
 */
public final class RedPacketDimens {

    public static final int dialogHeight = R.dimen.dialogHeight;
    public static final int dialogWidth = R.dimen.dialogWidth;

    private RedPacketDimens() {
    }
}
