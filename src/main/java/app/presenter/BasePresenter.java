/*
 * Base for presenters that keep their attached view of type V in mView, for subclasses to call.
 */
package app.presenter;

public class BasePresenter<V> {

    public V mView;

    //需要接受的view，然后才能向接收的view发送内容
    public void attach(V view) {
        mView = view;
    }


    public void detachView(boolean retainInstance) {
        if(retainInstance){
            mView = null;
        }
    }



}
