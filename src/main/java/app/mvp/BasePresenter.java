/*
 * Holds the attached view; detachView nulls it and isDetached reports that null.
 */
package app.mvp;

public abstract class BasePresenter<T> {

    public T view;

    public void detachView() {
        view = null;
    }

    public void attachView(T view) {
        this.view = view;
    }

    public boolean isDetached() {
        return view == null;
    }
}
