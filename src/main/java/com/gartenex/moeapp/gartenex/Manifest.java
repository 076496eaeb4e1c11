/*
 * Holds the custom permission string for JPush messages under this app's package.
 */
package com.gartenex.moeapp.gartenex;

public final class Manifest
{


    public final static class permission
    {
        public final static java.lang.String JPUSH_MESSAGE="com.gartenex.moeapp.gartenex.permission.JPUSH_MESSAGE";
    }
}
