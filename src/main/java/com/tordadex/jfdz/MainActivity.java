package com.tordadex.jfdz;

import N.P_2;

import X.A_2;

import a.G_2;
import a.H_2;
import a.l_2;
import a.m_2;
import a.n_2;
import a.o_2;
import a.p_2;
import a.q_2;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;

import g.h;

import java.util.WeakHashMap;

import kotlin.jvm.internal.Intrinsics;

import ui.InsetsListener;

public final class MainActivity extends h {

    public static final int DEFAULT_INT=0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge setup: transparent status bar, scrimmed navigation bar
        int initialLightScrim = l_2.a;
        // The same night-mode check is applied to the decor view's resources twice, once for the
        // status bar and once for the navigation bar.
        p1.l_2 isNightMode = G_2.b;
        H_2 lightSystemBarStyle=new H_2(0,0,isNightMode);
        H_2 darkSystemBarStyle=new H_2(l_2.a,l_2.b,isNightMode);

        View window = getWindow().getDecorView();

        Resources resources = window.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "view.resources");
        boolean statusBarNight = ((Boolean) isNightMode.g(resources)).booleanValue();
        Resources resources2 = window.getResources();
        Intrinsics.checkNotNullExpressionValue(resources2, "view.resources");
        boolean navigationBarNight = ((Boolean) isNightMode.g(resources2)).booleanValue();

        // Implementation depends on the running API level
        A_2 impl=Build.VERSION.SDK_INT>=30?new q_2():
                Build.VERSION.SDK_INT>=29?new p_2():
                Build.VERSION.SDK_INT>=28?new o_2():
                Build.VERSION.SDK_INT>=26?new n_2():new m_2();
        Window window2 = getWindow();
        Intrinsics.checkNotNullExpressionValue(window2,"window");
        // The bar styles are applied with the night flags just read, so the decor view must exist
        // first; getDecorView above creates it.
        impl.Z(lightSystemBarStyle, darkSystemBarStyle, window2, window, statusBarNight,
                navigationBarNight);

        Window window3 = getWindow();
        Intrinsics.checkNotNullExpressionValue(window3,"window");
        impl.f(window3);

        // Inflated with no parent and without attaching; setContentView attaches it below.
        View rootView = getLayoutInflater().inflate(2131427358, null, false);
        // The root is cast to ConstraintLayout below, so any other root type fails there with a
        // ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        setContentView((ConstraintLayout) rootView);
        View findViewById = findViewById(R.id.main);
        InsetsListener insetsListener = new InsetsListener(8);
        WeakHashMap weakHashMap = P_2.a;
        N.G_2.l(findViewById, insetsListener);

    }
}
