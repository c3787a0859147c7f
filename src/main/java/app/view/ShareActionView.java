package app.view;

/**
 * Presenter contract that reports the collected logs of a share click.
 */
public interface ShareActionView {

    void onShareClick(String landingPage);
}
