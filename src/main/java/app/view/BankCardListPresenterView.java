/*
 * Presenter contract for a card list screen: load the cards, or remove one card by its id.
 */
package app.view;

import app.presenter.Presenter;

public interface BankCardListPresenterView<V> extends Presenter<V> {

    //加载卡片列表信息
    void loadCardList();

    //删除卡片信息
    void removeCard(String cardId);
}
