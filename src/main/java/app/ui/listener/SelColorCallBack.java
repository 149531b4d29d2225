package app.ui.listener;

/**
 * Receives the colour that an RGBSelector reports.
 */
public interface SelColorCallBack {
    void onselColor(int r, int g, int b);
}
