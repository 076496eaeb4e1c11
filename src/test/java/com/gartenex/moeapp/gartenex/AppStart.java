/*
 * Starts the app as a user would. It builds the welcome screen, follows the activity that screen
 * launches into the main screen, and waits for the main grid to show items. It then prints the
 * screen's texts and saves a picture of the whole window. Native graphics mode and the fixed
 * screen qualifiers make the drawing real pixels of a known size.
 */
package com.gartenex.moeapp.gartenex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.gartenex.moeapp.gartenex.fragmentactivity.MainFragmentActivity;
import com.gartenex.moeapp.gartenex.fragmentactivity.WelcomeFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The app's start under Robolectric (its host here), run by the README's start command:
 * the welcome screen opens the main screen, whose text is printed and screenshot saved.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + server.baseUrl());
        WelcomeFragmentActivity welcome = Robolectric.buildActivity(WelcomeFragmentActivity.class).setup().get();
        // Waits before asking which activity the welcome screen started. If none has started yet,
        // nextStarted returns null and the line after next throws.
        Thread.sleep(2300);
        Intent intent = nextStarted(welcome);
        System.out.println("Welcome started: " + intent.getComponent().getClassName());
        final MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The id names the pull-to-refresh wrapper, so findGrid searches inside it for the
                // GridView itself. A count above zero means the first items have arrived.
                GridView grid = findGrid(main.findViewById(R.id.pullToRefreshGridView));
                return grid != null && grid.getCount() > 0;
            }
        });
        // Extra time and a final idle let main-looper work that is still pending reach the screen
        // before it is drawn.
        Thread.sleep(1500);
        idle();
        View decor = main.getWindow().getDecorView();
        System.out.println("Screen: " + screenText(decor));
        // With w360dp-h640dp-mdpi the window is 360×640 pixels, and ARGB_8888 uses 4 bytes per
        // pixel, so this bitmap takes 921,600 bytes.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /**
     * A depth-first search that checks the view itself first and returns the first GridView found,
     * or null when the subtree holds none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
