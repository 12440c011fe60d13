/*
 * Callbacks for three navigation bar actions: back, refresh and close.
 */
package org.cocos2dx.javascript.webview.iapi;

public interface NavBarListener {
    void onBack();

    void onRefresh();

    void onClose();
}
