/*
 * Callback contract letting a header's owner react to its left and right clicks.
 */
package com.zenlenor.library.callbacks;

public interface HeaderCallBack {
    public void leftClick();

    public void rightClick();
}
