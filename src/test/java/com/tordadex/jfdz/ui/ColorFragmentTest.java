/*
 * Tests the colour screen of the control activity with one light connected, checking the swatches,
 * the colour picker, the brightness bar, the RGB selector and the preset radios. Each action is
 * checked both on the screen's state and on the type-1 colour packets the light receives, read
 * back through sent(). Because sent() returns only the writes made since its previous call, some
 * tests call it once just to discard the writes from earlier clicks.
 */
package com.tordadex.jfdz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.navigation.fragment.NavHostFragment;

import app.ble.LedSettings;
import app.util.AppUtils;

import com.tordadex.jfdz.Lights;
import com.tordadex.jfdz.R;
import com.tordadex.jfdz.ui.activity.ControlActivity;
import com.tordadex.jfdz.ui.fragment.ColorFragment;
import com.tordadex.jfdz.ui.widget.BtnColor;

import databinding.FragmentColorBinding;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorFragmentTest {
    /**
     * The colour that these tests expect a touch at the centre of the picker to produce.
     */
    private static final int PICKED = 0xFF3366CC;
    private ControlActivity activity;
    private BluetoothGatt light;

    @Before
    public void colourScreenWithLight() {
        Lights.phone(Manifest.permission.BLUETOOTH_CONNECT);
        activity = Lights.control();
        light = Lights.connect(Lights.device("00:00:00:00:00:01", "JFKJ-1", true));
        // Discards the writes made while connecting.
        Lights.written(light);
    }

    /**
     * Looks the fragment up on each call, because navigating away and back replaces the instance.
     */
    private ColorFragment screen() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (ColorFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private List<String> sent() {
        return Lights.written(light).get(0);
    }

    /**
     * Builds the expected text of a type-1 packet as signed bytes. For example, GREEN at 100 gives
     * [1, 0, -1, 0, 100].
     */
    private static String colour(int color, int brightness) {
        return Arrays.toString(new byte[]{1, (byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color), (byte) brightness});
    }

    private static void touch(View view, int action) {
        // A single touch at the centre of the view, with both down time and event time at zero.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void swatchClickMarksItAloneAndSendsItsColour() {
        FragmentColorBinding binding = screen().binding;
        BtnColor[] swatches = {binding.color, binding.color1, binding.color2, binding.color3, binding.color4, binding.color5,
                binding.color6, binding.color7, binding.color8, binding.color9, binding.color10, binding.color11};
        // Click index 0 -> swatch 1, 7..11 -> 2..6, 1..6 -> 7..12.
        binding.color7.performClick();
        // Clicking color7 selects swatch 8. The click on color1 below selects swatch 2.
        assertEquals(8, screen().selectedSwatch);
        for (BtnColor swatch : swatches) {
            // Only the clicked swatch shows its hook. Every other swatch has it hidden.
            assertEquals(swatch == binding.color7, swatch.getShowHook());
        }
        assertEquals(Color.GREEN, binding.color7.getCurColor());
        assertEquals(Color.GREEN, screen().viewModel.selectedColor.getValue());
        binding.color1.performClick();
        assertEquals(2, screen().selectedSwatch);
        // Each swatch click sends its colour at brightness 100. For #FF52C8 that is [1, -1, 82,
        // -56, 100], since 0xC8 = 200 prints as -56.
        assertEquals(Arrays.asList(colour(Color.GREEN, 100), colour(Color.parseColor("#FF52C8"), 100)), sent());
        // The RGB selector shows the current colour, and a click on it sends it again.
        assertEquals("255", binding.rgbSelector.btn_r2.getText().toString());
        // 82 is the green part (0x52) of #FF52C8, the colour last sent.
        assertEquals("82", binding.rgbSelector.btn_g2.getText().toString());
        binding.rgbSelector.ll_color.performClick();
        assertEquals(Arrays.asList(colour(Color.parseColor("#FF52C8"), 100)), sent());
    }

    @Test
    public void pickerTouchRecoloursCustomSwatchSavesAndSends() {
        FragmentColorBinding binding = screen().binding;
        binding.color1.performClick();
        // Discards the packet from the swatch click, so the next assertion sees only what the
        // picker sends.
        sent();
        touch(binding.colorPicker, MotionEvent.ACTION_DOWN);
        touch(binding.colorPicker, MotionEvent.ACTION_MOVE);
        assertEquals(PICKED, binding.color1.getCurColor());
        // color1's picked colour is stored under the key "color2", which lets it survive a
        // restart.
        assertEquals(PICKED, AppUtils.get("color2", 0));
        assertEquals(PICKED, screen().viewModel.selectedColor.getValue());
        // The move within 100 ms of the down sends nothing more.
        assertEquals(Arrays.asList(colour(PICKED, 100)), sent());

        // On a preset swatch the touch sends the colour but keeps the swatch.
        binding.color6.performClick();
        // Clears the time of the last tap, so that this down does not fall inside the 100 ms
        // window of the earlier touch.
        screen().lastTapTime = 0;
        touch(binding.colorPicker, MotionEvent.ACTION_DOWN);
        assertEquals(Color.RED, binding.color6.getCurColor());
        // The RED packet comes from clicking color6, and the PICKED packet from the touch. The
        // swatch itself keeps RED.
        assertEquals(Arrays.asList(colour(Color.RED, 100), colour(PICKED, 100)), sent());
    }

    @Test
    public void pickedSixthColourSurvivesRestart() {
        FragmentColorBinding binding = screen().binding;
        binding.color5.performClick();
        touch(binding.colorPicker, MotionEvent.ACTION_DOWN);
        // Going to the mode screen and back builds a new colour fragment, which must reload the
        // custom colour.
        activity.binding.navView.setSelectedItemId(R.id.navigation_mode);
        shadowOf(Looper.getMainLooper()).idle();
        activity.binding.navView.setSelectedItemId(R.id.navigation_color);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PICKED, screen().binding.color5.getCurColor());
        // A swatch that was not picked keeps its default colour.
        assertEquals(Color.parseColor("#FF3C00"), screen().binding.color4.getCurColor());
    }

    @Test
    public void brightnessBarScalesColourThrottledAndOnRelease() {
        FragmentColorBinding binding = screen().binding;
        binding.color6.performClick();
        // Discards the packet from the swatch click.
        sent();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(binding.seekBar).getOnSeekBarChangeListener();
        // Both progress changes happen inside one tracking gesture. Only the first is sent while
        // tracking, and the final value is sent again on release.
        listener.onStartTrackingTouch(binding.seekBar);
        binding.seekBar.setProgress(50);
        binding.seekBar.setProgress(40);
        listener.onStopTrackingTouch(binding.seekBar);
        // On release the progress of 40 is stored as a scale of 0.4.
        assertEquals(0.4f, LedSettings.getInstance().colorState.scale, 0.001f);
        assertEquals(Arrays.asList(colour(Color.RED, 50), colour(Color.RED, 40)), sent());
    }

    @Test
    public void presetRadiosSendTheirColours() {
        FragmentColorBinding binding = screen().binding;
        // Radios react to ACTION_UP touches. Blue sends a type-1 packet at brightness 95, and
        // Yellow sends a three-byte type-2 packet.
        touch(binding.group1.findViewById(R.id.colorBlue), MotionEvent.ACTION_UP);
        touch(binding.group1.findViewById(R.id.colorYellow), MotionEvent.ACTION_UP);
        assertEquals(R.id.colorYellow, binding.group1.getCheckedRadioButtonId());
        assertFalse(((android.widget.RadioButton) binding.group1.findViewById(R.id.colorBlue)).isChecked());
        assertTrue(((android.widget.RadioButton) binding.group1.findViewById(R.id.colorYellow)).isChecked());
        assertEquals(Arrays.asList("[1, 0, 0, -1, 95]", "[2, -1, -1, 0]"), sent());
    }
}
