package app.player.listeners;

import android.graphics.Color;

import app.ble.LedController;
import app.ui.listener.SelColorCallBack;

import callbacks.ColorChangeListener;

import com.tordadex.jfdz.ui.fragment.ColorFragment;

/**
 * The colour callback of ColorFragment's picker and RGB selector.
 */
public final class ColorListener implements SelColorCallBack, ColorChangeListener {
    public final ColorFragment fragment;

    public ColorListener(ColorFragment fragment) {
        this.fragment = fragment;
    }

    /** Stores the colour in ColorState and sends it to the lights. */
    @Override
    public final void onselColor(int r, int g, int b) {
        fragment.viewModel.selectedColor.setValue(Color.rgb(r, g, b));
        LedController.sendRgb(r, g, b);
    }
}
