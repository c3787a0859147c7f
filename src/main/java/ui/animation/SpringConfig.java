/*
 * Spring tension and friction in internal units, converted from Origami-scale values.
 */
package ui.animation;

public class SpringConfig {

    public double tension;
    public double friction;

    /**
     * The shared default: tension 194 + (40 - 30) * 3.62 = 230.2 and friction 25 + (7 - 8) * 3 =
     * 22.
     */
    public static SpringConfig DEFAULT_CONFIG = fromOrigamiTensionAndFriction(40, 7);

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    public static SpringConfig fromOrigamiTensionAndFriction(double tension, double friction){
        return new SpringConfig(SpringConverter.toTension(tension), SpringConverter.toFriction(friction));
    }
}
