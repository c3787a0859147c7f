package app.redpacket.ui.util;

/**
 * Page count of the record lists, which load 12 records a page.
 */
public class PageUtil {
    private static final int PAGE_LENGTH = 12;
    private static PageUtil instance;

    public static synchronized PageUtil getInstance() {
        if (instance == null) {
            instance = new PageUtil();
        }
        return instance;
    }

    /** Pages needed for total records: 0 gives 0, 12 gives 1, 13 gives 2. */
    public int calculatePageCount(int total) {
        return total <= 0 ? 0 : (total + PAGE_LENGTH - 1) / PAGE_LENGTH;
    }
}
