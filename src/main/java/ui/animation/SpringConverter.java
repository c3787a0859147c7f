/*
 * Linear maps between Origami-scale spring values and internal tension and friction; each to
 * method has a from method that inverts it.
 */
package ui.animation;

public class SpringConverter {

    private static final double OrigamiValueConverter_tensionFromOrigamiValue = 3.62;

    private static final double OrigamiValueConverter_tensionOrigamiValueFromTension = 194.f;

    private static final double OrigamiValueConverter_frictionFromOrigamiValue = 3.f;

    private static final double OrigamiValueConverter_frictionOrigamiValueFromFriction = 25.f;

    private static final double OrigamiValueConverter_normalizeValueFromOrigamiValue = 8.f;

    private static final double OrigamiValueConverter_normalizeOrigamiValueFromValue = 30.f;

    public static double toFriction(double origamiValue){
        // Zero maps to zero instead of going through the line; otherwise Origami 10 gives 25 + (10
        // - 8) * 3 = 31.
        return origamiValue != 0 ? OrigamiValueConverter_frictionOrigamiValueFromFriction + (origamiValue - OrigamiValueConverter_normalizeValueFromOrigamiValue) * OrigamiValueConverter_frictionFromOrigamiValue : 0;
    }

    public static double fromFriction(double friction){
        // fromFriction(31) gives 8 + (31 - 25) / 3 = 10, which undoes toFriction.
        return friction  != 0 ? OrigamiValueConverter_normalizeValueFromOrigamiValue + (friction - OrigamiValueConverter_frictionOrigamiValueFromFriction) / OrigamiValueConverter_frictionFromOrigamiValue : 0;
    }

    public static double fromTension(double tension){
        // The inverse of toTension: 230.2 gives 30 + 36.2 / 3.62 = 40.
        return tension != 0 ? OrigamiValueConverter_normalizeOrigamiValueFromValue + (tension - OrigamiValueConverter_tensionOrigamiValueFromTension) / OrigamiValueConverter_tensionFromOrigamiValue : 0;
    }

    public static double toTension(double origamiValue){
        return origamiValue != 0 ? OrigamiValueConverter_tensionOrigamiValueFromTension + (origamiValue - OrigamiValueConverter_normalizeOrigamiValueFromValue) * OrigamiValueConverter_tensionFromOrigamiValue : 0;
    }
}
