/*
 * Single callback that receives a URL along with one accompanying string.
 */
package org.cocos2dx.javascript.webview.iapi;

public interface BnWebExternalIntercept {
    public void externalInterceptResult(String url,String s);
}
