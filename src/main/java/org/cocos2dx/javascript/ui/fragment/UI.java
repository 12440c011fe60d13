/*
 * Empty nested holder classes named after Android resource kinds, with no members.
 */
package org.cocos2dx.javascript.ui.fragment;

public class UI {
    public static final class drawable {
    }

    public static final class id {
    }

    public static final class layout {
    }

    public static final class string {
    }
}
