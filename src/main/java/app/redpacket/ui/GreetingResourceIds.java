package app.redpacket.ui;

import com.dorsario.tjjrj.R;

/**
 * The greeting texts a red packet offers.
 */
public final class GreetingResourceIds {

    public static final int greetings = R.array.greetings;

    private GreetingResourceIds() {
    }
}
