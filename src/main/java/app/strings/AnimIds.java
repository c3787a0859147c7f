package app.strings;

import com.dorsario.tjjrj.R;

/**
 * Animation ids by name, as the resource table numbers them.
 */
public final class AnimIds {

    public static final int app_slide_hold = R.anim.app_slide_hold;
    public static final int app_slide_right_in = R.anim.app_slide_right_in;
    public static final int app_slide_right_out = R.anim.app_slide_right_out;
    public static final int camera_focusview_show = R.anim.camera_focusview_show;

    private AnimIds() {
    }
}
