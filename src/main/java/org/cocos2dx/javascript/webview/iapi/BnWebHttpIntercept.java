/*
 * Single callback that is handed a URL and answers with a boolean.
 */
package org.cocos2dx.javascript.webview.iapi;

/***
 * 拦截http的URL地址
 */
public interface BnWebHttpIntercept {
    public boolean httpInterceptResult(String url);
}
