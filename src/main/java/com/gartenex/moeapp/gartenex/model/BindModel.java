/*
 * Declares an empty public class that holds no state and defines no behaviour.
 */
package com.gartenex.moeapp.gartenex.model;

public class BindModel {
}
