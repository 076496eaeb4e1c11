/*
 * Activity that shows the activity_guide layout, with any further behaviour inherited from
 * FragmentActivityOverride.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.os.Bundle;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;

public class GuideFragmentActivity extends FragmentActivityOverride {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
