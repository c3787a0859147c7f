package rp.core.ui.util;

/**
 * A card number as shown on the withdraw screen: only its last four digits ("**** 1234").
 */
public final class CardNoFormatter {
    private CardNoFormatter() {
    }

    public static String format(String cardNo) {
        if (cardNo == null || cardNo.length() <= 4) {
            return cardNo;
        }
        return "**** " + cardNo.substring(cardNo.length() - 4);
    }
}
