/*
 * Integrates a damped spring toward its end value: setEndValue registers the spring with its
 * SpringSystem, which calls advance each frame until advance returns false. Listeners hear
 * end-value changes, activation, every update and reaching rest. setCurrentValue jumps without
 * motion and without notifying anyone.
 */
package ui.animation;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One damped spring moving its current value toward its end value, advanced by its SpringSystem.
 */
public class Spring {

    /**
     * Both the speed and the remaining distance must be at most this for the spring to count as at
     * rest.
     */
    private static final double REST_THRESHOLD = 0.005;

    private final SpringSystem springSystem;
    private final CopyOnWriteArraySet<SpringListener> listeners = new CopyOnWriteArraySet<>();
    private SpringConfig springConfig = SpringConfig.DEFAULT_CONFIG;
    private double currentValue;
    private double endValue;
    private double velocity;
    /**
     * True between reaching rest and the next move, so onSpringActivate fires once per motion, not
     * on every frame.
     */
    private boolean wasAtRest = true;

    Spring(SpringSystem springSystem) {
        this.springSystem = springSystem;
    }

    public Spring setSpringConfig(SpringConfig springConfig) {
        this.springConfig = springConfig;
        return this;
    }

    public Spring addListener(SpringListener listener) {
        listeners.add(listener);
        return this;
    }

    public Spring removeListener(SpringListener listener) {
        listeners.remove(listener);
        return this;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    /**
     * Moving the end value along with zero velocity leaves the spring at rest at the new value.
     */
    public Spring setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
        this.endValue = currentValue;
        this.velocity = 0;
        return this;
    }

    public double getEndValue() {
        return endValue;
    }

    public Spring setEndValue(double endValue) {
        // A repeated target on a resting spring is ignored without activation or listener calls; a
        // moving spring is re-registered even for the same target.
        if (this.endValue == endValue && isAtRest()) {
            return this;
        }
        this.endValue = endValue;
        springSystem.activateSpring(this);
        for (SpringListener listener : listeners) {
            listener.onSpringEndStateChange(this);
        }
        return this;
    }

    public boolean isAtRest() {
        return Math.abs(velocity) <= REST_THRESHOLD && Math.abs(endValue - currentValue) <= REST_THRESHOLD;
    }

    /** Advances by elapsed seconds; returns whether the spring is still moving. */
    boolean advance(double seconds) {
        if (isAtRest()) {
            return false;
        }
        if (wasAtRest) {
            wasAtRest = false;
            for (SpringListener listener : listeners) {
                listener.onSpringActivate(this);
            }
        }
        // Semi-implicit Euler steps of at most one millisecond keep stiff springs stable.
        double remaining = seconds;
        while (remaining > 0) {
            // Example: 0.0165 s runs sixteen steps of 0.001 s and a last one of about 0.0005 s.
            // Velocity is updated first, and the position step uses the new velocity.
            double step = Math.min(remaining, 0.001);
            double force = springConfig.tension * (endValue - currentValue) - springConfig.friction * velocity;
            velocity += force * step;
            currentValue += velocity * step;
            remaining -= step;
        }
        if (isAtRest()) {
            currentValue = endValue;
            velocity = 0;
        }
        for (SpringListener listener : listeners) {
            listener.onSpringUpdate(this);
        }
        if (isAtRest()) {
            wasAtRest = true;
            for (SpringListener listener : listeners) {
                listener.onSpringAtRest(this);
            }
            // This is false unless an at-rest listener set a new end value, in which case the
            // spring keeps moving.
            return !isAtRest();
        }
        return true;
    }
}
