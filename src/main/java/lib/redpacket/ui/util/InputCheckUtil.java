package lib.redpacket.ui.util;

import java.util.regex.Pattern;

/**
 * Checks of the bank-card form's inputs.
 */
public final class InputCheckUtil {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$|^\\d{15}$");

    private InputCheckUtil() {
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** An 18-character (last may be X) or 15-digit resident ID number. */
    public static boolean isIdCardNumber(String idCard) {
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }

    /** The last four digits of a card number. */
    public static String getCardSuffix(String cardNumber) {
        return cardNumber.length() <= 4 ? cardNumber : cardNumber.substring(cardNumber.length() - 4);
    }
}
