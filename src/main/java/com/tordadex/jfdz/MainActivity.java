/*
 * Sets up the launch screen to draw edge to edge: the window stops fitting system windows and both
 * system bars become transparent. The inflated layout is then shown, and an InsetsListener built
 * with 8 receives the window insets for the view with id main.
 */
package com.tordadex.jfdz;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import kotlin.jvm.internal.Intrinsics;

import ui.InsetsListener;

public final class MainActivity extends AppCompatActivity {

    public static final int DEFAULT_INT=0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge setup: transparent status bar, transparent navigation bar
        Window activityWindow = getWindow();
        Intrinsics.checkNotNullExpressionValue(activityWindow,"window");
        // Passing false lets content lay out behind the status and navigation bars. The listener
        // set below is then the only place that reacts to their insets.
        WindowCompat.setDecorFitsSystemWindows(activityWindow, false);
        activityWindow.setStatusBarColor(Color.TRANSPARENT);
        activityWindow.setNavigationBarColor(Color.TRANSPARENT);

        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        setContentView((ConstraintLayout) rootView);
        // This lookup must follow setContentView, because before that call the view is not in the
        // window and findViewById would return null.
        View mainView = findViewById(R.id.main);
        InsetsListener insetsListener = new InsetsListener(8);
        ViewCompat.setOnApplyWindowInsetsListener(mainView, insetsListener);

    }
}
