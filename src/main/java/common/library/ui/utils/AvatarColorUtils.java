package common.library.ui.utils;

/**
 * Background colours of letter avatars: one name always gets the same colour of the palette.
 */
public class AvatarColorUtils {

    public static final ColorPalette COLOR_PALETTE = new ColorPalette(new int[]{
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFF90A4AE});

    public static class ColorPalette {
        private final int[] colors;

        ColorPalette(int[] colors) {
            this.colors = colors;
        }

        public int colorFor(Object key) {
            return colors[Math.abs(key.hashCode() % colors.length)];
        }
    }
}
