package redpacket.sdk.ui;

import com.dorsario.tjjrj.R;

/**
 * The fixed amounts and their greetings that the random packet offers when the server sent none.
 */
public final class RedPacketArrays {
    public static final int ConstGreetings = R.array.rp_const_greetings;
    public static final int ConstAmount = R.array.rp_const_amount;

    private RedPacketArrays() {
    }
}
