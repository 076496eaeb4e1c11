/*
 * Shared int constants: the welcome screen wait of 2000, two first-launch state values, and
 * GARTENEX.
 */
package com.gartenex.moeapp.gartenex.finals;

public class PrefFinalsInt {

    // 欢迎界面等待的时间
    public static final int WELCOME_TIME = 2000;

    // 第一次登陆
    public static final int KEY_WELCOME_STATE_FIRST = 0;
    // 非第一次登陆
    public static final int KEY_WELCOME_STATE_OTHER = 1;

    public static final int GARTENEX = 233333;
}
