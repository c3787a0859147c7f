/*
 * Declares a package-private class with no fields or methods.
 */
package app.redpacket.presenter;

class EmptyPresenter {
}
