/*
 * Presenter contract: takeView attaches a view of type T, and dropView detaches it.
 */
package com.ixnovia.voicebook.base;

public interface BasePresenter<T> {

    void takeView(T view);

    void dropView();
}
