/*
 * View contract: the view creates its presenter and reports whether it is still active.
 */
package com.ixnovia.voicebook.base;

public interface BaseView {
    void initPresenter();
    boolean isActive();
}
