/*
 * Keeps a singleton set of file extensions, stored as the keys of a JSONObject, and answers
 * whether a given extension is in it. init must run before lookups; until then every query returns
 * false.
 */
package org.cocos2dx.javascript.webview;

import org.json.JSONObject;

/**
 * 是否需要下载文件的类型类
 */
public class WebFileType {

    private static final WebFileType instance = new WebFileType();

    private String[] fileType = new String[] { "exe", "pdf", "swf", "apk", "gz", "tgz", "tbz", "zip", "rar", "tar", "7z", "mp3", "ogg", "mp4a", "wav", "wma", "mp4", "avi", "flv", "mkv" };

    public JSONObject object = new JSONObject();
    
    public static WebFileType getInstance() {

        return instance;
    }

    public void init() {

        try {
            for (int i = 0; i < fileType.length; i++) {

                // Key and value are the same string; isWebFileType uses only the key, and running
                // init again just overwrites the same entries.
                object.put(fileType[i], fileType[i]);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否为需要下载的文件类型
     */
    public boolean isWebFileType(String filetype) {

        if(object != null) {
            // Exact, case-sensitive key match without a dot: "pdf" matches, but "PDF" and ".pdf"
            // do not.
            return object.has(filetype);

        } else {
            return false;
        }
    }
}
