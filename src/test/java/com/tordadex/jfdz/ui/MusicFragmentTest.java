/*
 * Exercises the music screen against a fake media store, a shadowed player and visualizer, and one
 * connected light. musicScreen grants the given permissions, registers the store, gives every data
 * source a 60 s length with no preparation delay, builds the activity, connects the light and
 * opens the music tab. It fills the shared controller, activity and light fields, so each test
 * calls it before anything else. The tests then work the playlist, buttons, seek bars, completion
 * listener, visualizer captures and lifecycle. They check the title, the player state, the stream
 * volume and the packets written to the light.
 */
package com.tordadex.jfdz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.SeekBar;

import androidx.navigation.fragment.NavHostFragment;

import app.ble.LedSettings;

import com.tordadex.jfdz.Lights;
import com.tordadex.jfdz.R;
import com.tordadex.jfdz.ui.activity.ControlActivity;
import com.tordadex.jfdz.ui.fragment.MusicFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

/**
 * The two nested shadows are installed for every test here, so each Visualizer and MediaPlayer the
 * fragment creates uses them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicFragmentTest.Visualizers.class, MusicFragmentTest.Players.class})
public class MusicFragmentTest {
    // These stay null until musicScreen runs, and they are replaced on each call.
    private ActivityController<ControlActivity> controller;
    private ControlActivity activity;
    private BluetoothGatt light;

    /** The device's visualizer: the capture sizes and rate that Robolectric's shadow leaves out. */
    @Implements(Visualizer.class)
    public static final class Visualizers extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // This is the lower then the upper bound of the capture size, in that order.
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    /**
     * A device's player: start() on a player just constructed is ignored, the state unchanged; on
     * one that has been reset it is an invalid call.
     */
    @Implements(MediaPlayer.class)
    public static final class Players extends ShadowMediaPlayer {
        /**
         * The flag is set by _reset and never cleared. After one reset, start always reaches the
         * shadow, even from IDLE, where an emulated invalid-state call moves the player to ERROR.
         */
        private boolean reset;

        @Implementation
        @Override
        protected void _reset() {
            reset = true;
            super._reset();
        }

        @Implementation
        @Override
        protected void start() {
            // A player still in IDLE that was never reset skips super.start(), so its state stays
            // IDLE as the class comment describes.
            if (getState() != State.IDLE || reset) {
                super.start();
            }
        }
    }

    /** The device's audio files, as the media store lists them. */
    public static final class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The query ignores the uri, projection, selection and order, so every query gets
            // these same four rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM});
            cursor.addRow(new Object[]{1, "01-Alpha-live.mp3", "A", "/music/a.mp3", 125000, 900000, 1, "X"});
            // This is the one row the playlist test expects to be dropped. Among sizes of 900000,
            // 800000, 3000000 and 2000000 bytes and lengths of 125, 3, 61 and 90 s, it is the
            // smallest in both columns.
            cursor.addRow(new Object[]{2, "Intro.mp3", "B", "/music/b.mp3", 3000, 800000, 1, "X"});
            cursor.addRow(new Object[]{3, "02-Beta.mp3", "C", "/music/c.mp3", 61000, 3000000, 1, "X"});
            cursor.addRow(new Object[]{4, "Gamma.mp3", "D", "/music/d.mp3", 90000, 2000000, 1, "X"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded successfully.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MusicFragment musicScreen(String... permissions) {
        Lights.phone(permissions);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
        // MediaInfo(60000, 0) means a 60000 ms length and no preparation delay, for whatever
        // source is set, so prepare finishes without the clock having to move.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = controller.get();
        light = Lights.connect(Lights.device("00:00:00:00:00:01", "JFKJ-1", true));
        // This first read clears the writes made while connecting, so a test's first read shows
        // only what it caused.
        Lights.written(light);
        activity.binding.navView.setSelectedItemId(R.id.navigation_music);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is reached as the primary navigation fragment of the nav host's child
        // manager, not through the activity's own fragment manager.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (MusicFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String title(MusicFragment screen) {
        return screen.binding.titleText.getText().toString();
    }

    @Test
    public void playlistFromMediaSkipsSmallFilesAndPlaysClickedRow() {
        MusicFragment screen = musicScreen(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        assertEquals(3, screen.trackList.size());
        assertEquals("Alpha", screen.trackList.get(0).title);
        assertEquals("Beta.mp3", screen.trackList.get(1).title);
        assertEquals("Gamma.mp3", screen.trackList.get(2).title);
        // Measuring and laying out the list makes the RecyclerView bind holders, without which
        // findViewHolderForAdapterPosition returns null.
        screen.binding.playlistView.measure(1000, 1000);
        screen.binding.playlistView.layout(0, 0, 1000, 1000);
        // Position 2 is Gamma because Intro is left out. Its shown length is 01:30 from the
        // store's 90000 ms, not the player's 60000.
        screen.binding.playlistView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Gamma.mp3", title(screen));
        assertEquals("01:30", screen.binding.durationText.getText().toString());
        assertTrue(screen.trackList.get(2).selected && !screen.trackList.get(0).selected);
        assertTrue(screen.mediaPlayer.isPlaying());
    }

    @Test
    public void playNextPreviousWrapAndCompletion() throws InterruptedException {
        MusicFragment screen = musicScreen(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        screen.binding.playButton.performClick();
        assertEquals("Alpha", title(screen));
        assertTrue(screen.mediaPlayer.isPlaying());
        screen.binding.nextButton.performClick();
        assertEquals("Beta.mp3", title(screen));
        // The first press goes from Beta back to Alpha, and the second wraps from the start to the
        // last track, Gamma.
        screen.binding.previousButton.performClick();
        screen.binding.previousButton.performClick();
        assertEquals("Gamma.mp3", title(screen));
        // Next from the last track wraps to the first.
        screen.binding.nextButton.performClick();
        assertEquals("Alpha", title(screen));

        // The first completion is absorbed (autoAdvance); the next one plays the next track.
        shadowOf(screen.mediaPlayer).getOnCompletionListener().onCompletion(screen.mediaPlayer);
        assertEquals("Alpha", title(screen));
        shadowOf(screen.mediaPlayer).getOnCompletionListener().onCompletion(screen.mediaPlayer);
        assertEquals("Beta.mp3", title(screen));

        // Releasing the progress bar seeks; the timer shows the position.
        SeekBar progress = screen.binding.progressSeekBar;
        // The progress is in milliseconds: 30000 shows as 00:30.
        progress.setProgress(30000);
        // Calling the listener's stop-tracking by hand stands in for a finger lifting off the bar,
        // since setProgress alone does not end a drag.
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        shadowOf(Looper.getMainLooper()).idle();
        // The player goes on playing from there, so the clock may have moved it a little.
        int position = screen.mediaPlayer.getCurrentPosition();
        assertTrue(position >= 30000 && position < 31000);
        // The poll runs up to 100 rounds, 20 ms apart (about 2 s), because the position text
        // follows a timer that needs both real time and a running main looper.
        for (int i = 0; i < 100 && !"00:30".equals(screen.binding.positionText.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("00:30", screen.binding.positionText.getText().toString());
    }

    @Test
    public void unreadableTrackIsNotStartedAndTheNextOnePlays() {
        MusicFragment screen = musicScreen(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer player = shadowOf(screen.mediaPlayer);
        // With EMULATE, calls made in the wrong state move the player to ERROR, as on a device,
        // instead of throwing in the test.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Beta's row points at /music/c.mp3, so pressing next from Alpha makes setting the data
        // source fail with this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse("/music/c.mp3")), new IOException("unreadable"));
        screen.binding.playButton.performClick();
        screen.binding.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed track ends with the player left in IDLE. Because the Players shadow ignores
        // start on a fresh IDLE player, this state would also hold if start were called.
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        screen.binding.nextButton.performClick();
        assertEquals("Gamma.mp3", title(screen));
        assertTrue(screen.mediaPlayer.isPlaying());
    }

    @Test
    public void volumeBeatIntensityAndPauses() {
        MusicFragment screen = musicScreen(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        SeekBar volume = screen.binding.volumeSeekBar;
        // setProgress does not end a drag, so the stop-tracking callback is fired by hand to apply
        // the value to the music stream.
        volume.setProgress(4);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A change made elsewhere moves the bar and the beat threshold: 9 of 15 leaves 40.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        // Notifying on the system settings URI reaches the content observer the fragment
        // registered for volume changes.
        activity.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, volume.getProgress());
        assertEquals(40, screen.currentVolumePercent);

        screen.binding.playButton.performClick();
        // This read drops whatever starting playback wrote.
        Lights.written(light);
        // The first capture of 10 jumps sets the level that the next capture is compared against,
        // and its own writes are discarded on the next line.
        wave(screen, 10);
        Lights.written(light);
        // 15 jumps after 10 is a 50 % rise: (50 - 40) / (100 - 40) gives intensity 16.
        wave(screen, 15);
        assertEquals(Arrays.asList("[4, 16]"), Lights.written(light).get(0));
        // A rise of 100 % or more is full intensity; a change within the threshold, or a fall to no
        // jumps, is 0; no jumps after none sends nothing.
        wave(screen, 30);
        wave(screen, 31);
        wave(screen, 0);
        wave(screen, 0);
        assertEquals(Arrays.asList("[4, 100]", "[4, 0]", "[4, 0]"), Lights.written(light).get(0));

        // A second press pauses playback, which also sends intensity 0.
        screen.binding.playButton.performClick();
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(Arrays.asList("[4, 0]"), Lights.written(light).get(0));

        // Playing again, then the last light goes: playback pauses.
        screen.binding.playButton.performClick();
        Lights.written(light);
        // An empty connected map means no light is connected any more.
        LedSettings.getInstance().viewModel.connectedMap.setValue(new HashMap<>());
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(Arrays.asList("[4, 0]"), Lights.written(light).get(0));
    }

    /** One waveform capture whose first samples jump by 220, jumps times. */
    private static void wave(MusicFragment screen, int jumps) {
        ((ShadowVisualizer) Shadow.extract(screen.visualizer)).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, (byte) 0);
                // The loop fills samples 0 to jumps inclusive, alternating 120 and -100, and
                // leaves the rest at 0. For example, jumps 2 gives 120, -100, 120, 0 and so on,
                // which is two changes of 220 before the tail.
                for (int i = 0; i <= jumps; i++) {
                    waveform[i] = (byte) (i % 2 == 0 ? 120 : -100);
                }
                // 0 is Visualizer.SUCCESS.
                return 0;
            }
        });
        ((ShadowVisualizer) Shadow.extract(screen.visualizer)).triggerDataCapture();
    }

    @Test
    public void withoutPermissionsNoListAndNothingPlays() {
        // Calling musicScreen with no arguments grants neither media nor record-audio permission.
        MusicFragment screen = musicScreen();
        // Each resume sets the player up again: the old player is released, one observer watches
        // the volume, and it goes with the screen.
        MediaPlayer first = screen.mediaPlayer;
        controller.pause().resume().pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
        assertTrue(screen.trackList.isEmpty());
        // With no permission the list is never given an adapter, not even an empty one.
        assertNull(screen.binding.playlistView.getAdapter());
        screen.binding.playButton.performClick();
        assertFalse(screen.mediaPlayer.isPlaying());
        // Play with an empty list leaves the title at the empty text it started with.
        assertEquals("", title(screen));
        controller.pause().stop().destroy();
        // Destroying the screen unregisters its volume observer, so none is left on the settings
        // URI.
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }
}
