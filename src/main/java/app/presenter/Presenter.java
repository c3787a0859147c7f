/*
 * Contract for attaching a view of type V and detaching it later.
 */
package app.presenter;

public interface Presenter<V> {

    void attach(V view);


    void detachView(boolean retainInstance);
}
