/*
 * Turns a radio-group selection into one command sent through LedController. Each listed id maps
 * to one of three call shapes: sendColor with four arguments, sendModeColor with three, or a fixed
 * byte packet passed to sendPacket and then storePacket. An id that matches no case sends nothing.
 */
package app.player.listeners;

import android.widget.RadioGroup;

import com.tordadex.jfdz.R;

import app.ble.LedController;

public final class LedModeSelector implements RadioGroup.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The first three ids call sendColor with the same fourth argument, 95, and differ only in
        // the first three values. Each case returns as soon as it matches, so at most one command
        // goes out per change.
        if (checkedId == R.id.colorRed) {
            LedController.sendColor(255, 0, 0, 95);
            return;
        }
        if (checkedId == R.id.colorBlue) {
            LedController.sendColor(0, 0, 255, 95);
            return;
        }
        if (checkedId == R.id.colorWhite) {
            LedController.sendColor(255, 255, 255, 95);
            return;
        }

        // These three ids use sendModeColor, which takes only three values, unlike the sendColor
        // cases above.
        if (checkedId == R.id.colorOrange) {
            LedController.sendModeColor(255, 165, 0);
            return;
        }
        if (checkedId == R.id.colorYellow) {
            LedController.sendModeColor(255, 255,0);
            return;
        }
        if (checkedId == R.id.colorLightBlue) {
            LedController.sendModeColor(0, 255, 255);
            return;
        }
        // From here on, each id builds a new array and passes that same array to sendPacket first
        // and storePacket second. The two five-byte packets differ only in their first byte, and
        // the three-byte packets differ only in their first byte too.
        if (checkedId == R.id.colorWhiteOfficeLight) {
            byte[] packet = new byte[]{10, 2, (byte) 1, (byte) 500, 0};
            LedController.sendPacket(packet);
            LedController.storePacket(packet);
            return;
        }
        if (checkedId == R.id.colorChaosColor) {
            byte[] packet = new byte[]{8, 0, 0};
            LedController.sendPacket(packet);
            LedController.storePacket(packet);
            return;
        }
        if (checkedId == R.id.colorMerge) {
            byte[] packet = new byte[]{5, 2, (byte) 1, (byte) 500, 0};
            LedController.sendPacket(packet);
            LedController.storePacket(packet);
            return;
        }
        if (checkedId == R.id.modelClose) {
            byte[] packet = new byte[]{6, 0, 0};
            LedController.sendPacket(packet);
            LedController.storePacket(packet);
            return;
        }
        if (checkedId == R.id.modelRotate) {
            byte[] packet = new byte[]{7, 0, 0};
            LedController.sendPacket(packet);
            LedController.storePacket(packet);
            return;
        }
        if (checkedId == R.id.modelOpen) {
            byte[] packet = new byte[]{3, 0, 0};
            LedController.sendPacket(packet);
            LedController.storePacket(packet);
            return;
        }
        if (checkedId == R.id.modelGrad) {
            byte[] packet = new byte[]{12, 0, 0};
            LedController.sendPacket(packet);
            LedController.storePacket(packet);
            return;
        }
        if (checkedId == R.id.modelDetection) {
            byte[] packet = new byte[]{11, 0, 0};
            LedController.sendPacket(packet);
            LedController.storePacket(packet);
            return;
        }
        // The last case has no return because nothing follows it. A checkedId of -1, which
        // RadioGroup reports when the selection is cleared, matches no case.
        if (checkedId == R.id.modelChangeColor) {
            byte[] packet = new byte[]{9, 0, 0};
            LedController.sendPacket(packet);
            LedController.storePacket(packet);
        }
    }
}
