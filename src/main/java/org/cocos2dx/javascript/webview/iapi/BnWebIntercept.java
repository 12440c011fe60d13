/*
 * Single callback that receives interception results as an array of strings.
 */
package org.cocos2dx.javascript.webview.iapi;

public interface BnWebIntercept {
    public void interceptResult(String[] results);
}
