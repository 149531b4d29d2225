/*
 * A colour picker that stretches the color_picker bitmap over the whole view and draws a
 * translucent circle where the user last touched. On down or move events it clamps the touch to
 * the view, scales it onto the bitmap's pixel grid, and reads that pixel if the point lies inside
 * a rounded rectangle and a listener is set. It then reaches through the listener, which must be a
 * ColorListener, into its ColorFragment. There it updates the selected swatch and its saved key,
 * sets the view model's colour, records lastTapTime and sends the red, green and blue bytes to
 * LedController. The whole update runs only when AppUtils.isIntervalElapsed allows it, and the
 * marker moves on every touch.
 */
package com.tordadex.jfdz.ui.widget;

import app.player.listeners.ColorListener;

import callbacks.ColorChangeListener;

import app.util.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tordadex.jfdz.ui.fragment.ColorFragment;
import com.tordadex.jfdz.R;

import app.ble.LedController;

import databinding.FragmentColorBinding;

import kotlin.jvm.internal.Intrinsics;

public final class SquareColorPicker extends View {
    public final Paint paint;
    public int viewWidth;
    public int viewHeight;
    /**
     * Marker position in view pixels. It is reset to the centre on each size change and clamped to
     * the view on touch.
     */
    public float touchX;
    public float touchY;
    /**
     * Decoded once. BitmapFactory returns null if the resource cannot be decoded, which is why
     * draw and touch check it.
     */
    public final Bitmap bitmap;
    public ColorChangeListener colorChangeListener;
    /**
     * Set in onSizeChanged to the full view, so the bitmap is scaled to fill it whatever its own
     * size.
     */
    public Rect bounds;

    public SquareColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The color -855638017 is 0xCCFFFFFF, white at alpha 204.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        Paint circlePaint = this.paint;
        Intrinsics.checkNotNull(circlePaint);
        circlePaint.setColor(-855638017);
        this.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.color_picker);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        if (bitmap != null) {
            Bitmap source = this.bitmap;
            Intrinsics.checkNotNull(source);
            Rect target = this.bounds;
            Intrinsics.checkNotNull(target);
            canvas.drawBitmap(source, null, target, null);
        }

        // The marker radius is 6% of the height, so a 500 px tall view draws a 30 px circle over
        // the bitmap.
        float radius = this.viewHeight * 0.06F;
        float x = this.touchX;
        float y = this.touchY;
        Paint circlePaint = this.paint;
        Intrinsics.checkNotNull(circlePaint);
        canvas.drawCircle(x, y, radius, circlePaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.viewWidth = w;
        this.viewHeight = h;
        this.bounds = new Rect(0, 0, w, h);
        // A resize moves the marker back to the centre, because old coordinates may fall outside
        // the new size.
        this.touchX = this.viewWidth / 2.0F;
        this.touchY = this.viewHeight / 2.0F;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        int action = event.getAction();
        // Only ACTION_DOWN and ACTION_MOVE pick colors. Up, cancel and the rest go to
        // View's default handling.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        } else {
            // Clamps to the range from 0 to the view size. With a width of 400, x = -12 becomes 0
            // and x = 450 becomes 400.
            this.touchX = (float) Math.max(0.0, Math.min(event.getX(), this.viewWidth));
            this.touchY = (float) Math.max(0.0, Math.min(event.getY(), this.viewHeight));
            // Map the touch point onto the bitmap's pixel grid
            float x = this.touchX;
            Bitmap source = this.bitmap;
            Intrinsics.checkNotNull(source);
            // Scales view x onto bitmap x. With a 400 px view and a 200 px bitmap, touchX 300
            // gives pixelX 150. A touch clamped to exactly the width gives pixelX equal to the
            // bitmap width, which the bounds check below rejects.
            int pixelX = (int)(x * source.getWidth() / this.viewWidth);
            float scaledY = this.touchY;
            Bitmap sourceBitmap = this.bitmap;
            Intrinsics.checkNotNull(sourceBitmap);
            scaledY *= sourceBitmap.getHeight();
            float height = this.viewHeight;
            // Same scaling for y, using the bitmap height over the view height.
            int pixelY = (int)(scaledY / height);
            float pointX = this.touchX;
            float pointY = this.touchY;
            // The corner radius is 10% of the height, so 50 px for a 500 px view. Touches in the
            // cut-off corners fall outside the region and pick nothing.
            float cornerRadius = height * 0.1F;
            RectF area = new RectF(0.0F, 0.0F, this.viewWidth, this.viewHeight);
            Path path = new Path();
            path.addRoundRect(area, cornerRadius, cornerRadius, Path.Direction.CW);
            Region region = new Region();
            // Stays 0 when the scaled point is outside the bitmap, and in that case 0 is what gets
            // stored and sent.
            int pixel = 0;
            // The clip region is the view's own bounds, so the path is turned into a region
            // limited to the visible area.
            region.setPath(path, new Region(0, 0, this.viewWidth, this.viewHeight));
            if (region.contains((int)pointX, (int)pointY) && this.colorChangeListener != null) {
                if (bitmap != null) {
                    if (pixelX >= 0 && pixelY >= 0) {
                        source = this.bitmap;
                        if (pixelX < source.getWidth()) {
                            source = this.bitmap;
                            Intrinsics.checkNotNull(source);
                            if (pixelY < source.getHeight()) {
                                Bitmap pixelSource = this.bitmap;
                                Intrinsics.checkNotNull(pixelSource);
                                pixel = pixelSource.getPixel(pixelX, pixelY);
                            }
                        }
                    }


                    ColorChangeListener listener = this.colorChangeListener;
                    Intrinsics.checkNotNull(listener);
                    // The cast needs the registered listener to be a ColorListener. Any other
                    // implementation throws ClassCastException here.
                    ColorFragment fragment = ((ColorListener) listener).fragment;
                    // Throttle: within 100 of lastTapTime (set from currentTimeMillis), the touch
                    // only moves the marker.
                    if (AppUtils.isIntervalElapsed(100, fragment.lastTapTime)) {
                        // The fragment's currently selected swatch decides which binding view and
                        // saved key receive the colour.
                        int slot = fragment.selectedSwatch;
                        // Slots 1–6 map to color to color5 and the saved keys color1–color6. Any other
                        // slot skips the swatch and saving but still updates and sends the color.
                        if (1 <= slot && slot < 7) {
                            switch (slot) {
                                case 1: {
                                    FragmentColorBinding colorBinding = fragment.binding;
                                    Intrinsics.checkNotNull(colorBinding);
                                    colorBinding.color.setBackGroundColor(pixel);
                                    AppUtils.saveInt("color1", pixel);
                                    break;
                                }
                                case 2: {
                                    FragmentColorBinding colorBinding = fragment.binding;
                                    Intrinsics.checkNotNull(colorBinding);
                                    colorBinding.color1.setBackGroundColor(pixel);
                                    AppUtils.saveInt("color2", pixel);
                                    break;
                                }
                                case 3: {
                                    FragmentColorBinding colorBinding = fragment.binding;
                                    Intrinsics.checkNotNull(colorBinding);
                                    colorBinding.color2.setBackGroundColor(pixel);
                                    AppUtils.saveInt("color3", pixel);
                                    break;
                                }
                                case 4: {
                                    FragmentColorBinding colorBinding = fragment.binding;
                                    Intrinsics.checkNotNull(colorBinding);
                                    colorBinding.color3.setBackGroundColor(pixel);
                                    AppUtils.saveInt("color4", pixel);
                                    break;
                                }
                                case 5: {
                                    FragmentColorBinding colorBinding = fragment.binding;
                                    Intrinsics.checkNotNull(colorBinding);
                                    colorBinding.color4.setBackGroundColor(pixel);
                                    AppUtils.saveInt("color5", pixel);
                                    break;
                                }
                                case 6: {
                                    FragmentColorBinding colorBinding = fragment.binding;
                                    Intrinsics.checkNotNull(colorBinding);
                                    colorBinding.color5.setBackGroundColor(pixel);
                                    AppUtils.saveInt("color6", pixel);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        // Runs for every slot, including ones outside 1–6.
                        fragment.viewModel.selectedColor.setValue(pixel);
                        // Stamped only when an update goes through, so a steady drag sends at most
                        // one update per interval.
                        fragment.lastTapTime = System.currentTimeMillis();
                        // Splits the ARGB int into channels and drops alpha. For example,
                        // 0xFF3366CC sends 51, 102 and 204.
                        LedController.sendRgb(pixel >> 16 & 0xff, pixel >> 8 & 0xff, pixel & 0xff);
                    }
                }
            }

            // Redraws on every down or move, throttled or not, so the marker always follows the
            // finger.
            this.invalidate();
            // Consuming the down event is what makes the view receive the move events that follow.
            return true;
        }
    }

    /**
     * Passing null is allowed. Touches then only move the marker and never read or send a colour.
     */
    public final void setOnColorChangeListener(ColorChangeListener listener) {
        this.colorChangeListener = listener;
    }
}
