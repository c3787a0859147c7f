/*
 * A SpringSystem wired to the frame driver FrameDriverFactory picks for the running platform.
 */
package ui.animation;

public class DefaultSpringSystem extends SpringSystem {

    private DefaultSpringSystem(FrameDriver frameDriver) {
        super(frameDriver);
    }

    public static DefaultSpringSystem create(){
        return new DefaultSpringSystem(FrameDriverFactory.createDriver());
    }
}
