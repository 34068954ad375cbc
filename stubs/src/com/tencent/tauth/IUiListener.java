package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK: the callback type of a QQ share. The app's HHShareQQImp extends
 * it and nothing in the app implements or calls its callbacks, so it declares none.
 */
public interface IUiListener {
}
