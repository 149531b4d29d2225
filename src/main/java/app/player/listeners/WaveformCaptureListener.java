/*
 * Drives LED intensity from waveform captures of a MusicFragment; FFT captures are ignored. Each
 * capture counts sharp jumps between neighbouring samples and compares that count with the
 * previous capture's count as a percent change. It sends an intensity when the size of the change
 * exceeds currentVolumePercent, so a lower volume needs a bigger change.
 */
package app.player.listeners;

import android.media.audiofx.Visualizer;

import com.tordadex.jfdz.ui.fragment.MusicFragment;

import app.util.AppUtils;

import app.ble.LedController;

import kotlin.jvm.internal.Intrinsics;

public final class WaveformCaptureListener implements Visualizer.OnDataCaptureListener {

    public final MusicFragment fragment;

    public WaveformCaptureListener(MusicFragment musicFragment) {
        this.fragment = musicFragment;
    }

    @Override
    public final void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        Intrinsics.checkNotNullParameter(visualizer, "visualizer");
        Intrinsics.checkNotNullParameter(fft, "fft");
    }

    @Override
    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        Intrinsics.checkNotNullParameter(visualizer, "visualizer");
        Intrinsics.checkNotNullParameter(waveform, "waveform");
        MusicFragment musicFragment = this.fragment;
        musicFragment.getClass();
        int size = waveform.length;
        int count = 0;
        int i = 1;
        while (i < size) {
            // A jump is a difference above 200 between adjacent byte samples. These span -128 to
            // 127, so only near full-range swings count.
            if (Math.abs(waveform[i] - waveform[i - 1]) > 200) {
                count++;
            }
            i++;
        }
        float jumpCount = count;
        // The previous count is kept in the static AppUtils.previousJumpCount. A previous count of
        // 0 makes this float division give infinity, or NaN when both counts are 0.
        float change = (jumpCount - AppUtils.previousJumpCount) / AppUtils.previousJumpCount * 100;
        AppUtils.previousJumpCount = jumpCount;
        float changeSize = Math.abs(change);
        float threshold = musicFragment.currentVolumePercent;
        if (changeSize > threshold && musicFragment.currentVolumePercent != 100) {

            int intensity;
            // A rise of 100 percent or more sends full intensity. A fall large enough to pass the
            // threshold reaches the last branch and sends 0.
            if (change >= 100.0F) {
                intensity = 100;
            } else if (!(change < threshold)) {
                // The excess over the threshold is scaled to 0..100. Threshold 40 and change 70
                // give 30 / 60 * 100 = 50.
                intensity = (int) ((change - threshold) / (100 - musicFragment.currentVolumePercent) * 100);
            } else {
                intensity = 0;
            }
            LedController.sendIntensity(intensity);
            return;
        }
        if (count != 0) {
            LedController.sendIntensity(0);
        }
    }
}
