/*
 * Plays audio files from the device's media store, showing a track list, progress and volume seek
 * bars and previous, play and next buttons. onCreateView looks up each required view, builds the
 * binding and then calls setupPlayer, so the binding must exist before setupPlayer runs.
 * setupPlayer reads the music stream volume and registers a volume observer. It creates the
 * MediaPlayer and, once permissions are granted, a Visualizer on its session, loads tracks into
 * trackList and wires listener objects that receive this fragment. playTrack selects a track,
 * prepares and starts it and restarts the progress timer; onDestroy releases the player,
 * visualizer, observer and timer.
 */
package com.tordadex.jfdz.ui.fragment

import adapter.MusicAdapter
import com.tordadex.jfdz.R
import databinding.ScreenBinding
import host.ActivityHost
import app.ble.LedController
import app.ble.LedSettings
import app.player.listeners.InputContentWrapper
import app.player.listeners.ObserverWrapper
import app.player.listeners.PlaybackControlListener
import app.player.listeners.PlaybackProgressTask
import app.player.listeners.SeekBarChangeHandler
import app.player.listeners.ModeObserver
import app.player.listeners.TrackCompletionListener
import app.player.listeners.VolumeObserver
import app.player.listeners.WaveformCaptureListener
import model.MusicItem
import app.util.AppUtils
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.IOException
import java.util.Timer

class MusicFragment : Fragment() {

    /**
     * Assigned in onCreateView before setupPlayer uses it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ScreenBinding

    @JvmField
    var mediaPlayer: MediaPlayer? = null
    @JvmField
    var playlistAdapter: MusicAdapter? = null
    @JvmField
    var visualizer: Visualizer? = null
    @JvmField
    var autoAdvance = true
    /**
     * Index in trackList of the selected track; playTrack sets it and wraps it to 0 when the index
     * is past the end.
     */
    @JvmField
    var currentIndex = 0
    /**
     * Length in milliseconds taken from the MediaStore DURATION column; playTrack also uses it as
     * the progress seek bar maximum.
     */
    @JvmField
    var trackDuration = 0
    @JvmField
    var currentPosition = 0
    @JvmField
    var progressTimer: Timer? = null
    @JvmField
    var activityHost: ActivityHost? = null
    /**
     * The same list instance is handed to MusicAdapter, so selection changes made here show after
     * notifyDataSetChanged.
     */
    @JvmField
    val trackList = ArrayList<MusicItem>()

    @JvmField
    var volumeObserver: VolumeObserver? = null
    @JvmField
    var audioManager: AudioManager? = null
    /**
     * Starts at 30; setupPlayer overwrites it from the real stream volume.
     */
    @JvmField
    var currentVolumePercent = 30
    @JvmField
    var maxVolume = 0
    @JvmField
    var currentVolume = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_music, container, false)
        // Id of the first required child view that is checked next; reported if it is missing
        var missingId = R.id.control_bar
        // Each nested check moves missingId forward before its lookup, so the exception names the
        // first view that is absent.
        if ((ViewBindings.findChildViewById<View>(view, R.id.control_bar) as ConstraintLayout?) != null) {
            missingId = R.id.previous_button
            val previousButton = ViewBindings.findChildViewById<View>(view, R.id.previous_button) as ImageView?
            if (previousButton != null) {
                missingId = R.id.play_button
                val playButton = ViewBindings.findChildViewById<View>(view, R.id.play_button) as ImageView?
                if (playButton != null) {
                    missingId = R.id.next_button
                    val nextButton = ViewBindings.findChildViewById<View>(view, R.id.next_button) as ImageView?
                    if (nextButton != null) {
                        missingId = R.id.progress_row
                        if ((ViewBindings.findChildViewById<View>(view, R.id.progress_row) as LinearLayout?) != null) {
                            missingId = R.id.volume_row
                            if ((ViewBindings.findChildViewById<View>(view, R.id.volume_row) as LinearLayout?) != null) {
                                missingId = R.id.playlist_view
                                val playlistView = ViewBindings.findChildViewById<View>(view, R.id.playlist_view) as RecyclerView?
                                if (playlistView != null) {
                                    missingId = R.id.progress_seek_bar
                                    val progressSeekBar = ViewBindings.findChildViewById<View>(view, R.id.progress_seek_bar) as SeekBar?
                                    if (progressSeekBar != null) {
                                        missingId = R.id.volume_seek_bar
                                        val volumeSeekBar = ViewBindings.findChildViewById<View>(view, R.id.volume_seek_bar) as SeekBar?
                                        if (volumeSeekBar != null) {
                                            missingId = R.id.duration_text
                                            val durationText = ViewBindings.findChildViewById<View>(view, R.id.duration_text) as TextView?
                                            if (durationText != null) {
                                                missingId = R.id.position_text
                                                val positionText = ViewBindings.findChildViewById<View>(view, R.id.position_text) as TextView?
                                                if (positionText != null) {
                                                    missingId = R.id.title_text
                                                    val titleText = ViewBindings.findChildViewById<View>(view, R.id.title_text) as TextView?
                                                    if (titleText != null) {
                                                        // The inflated root itself is cast to
                                                        // ConstraintLayout and becomes the binding root.
                                                        binding = ScreenBinding(
                                                            view as ConstraintLayout, previousButton, playButton,
                                                            nextButton, playlistView, progressSeekBar, volumeSeekBar,
                                                            durationText, positionText, titleText
                                                        )
                                                        setupPlayer()
                                                        return binding.root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the failing id into its resource name, so the exception message names the layout
        // entry, not a number.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Only calls super, so the player and visualizer keep running while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A null adapter means setupPlayer ran without permissions and loaded no tracks, so it
        // runs again, for example once access has been granted.
        if (playlistAdapter == null) setupPlayer()
        // Re-enables waveform capture on resume, but only while both the audio and record
        // permissions are held.
        if (hasAudioPermission()) visualizer?.enabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player and visualizer are released, the volume observer is unregistered, and the
        // timer is cancelled so the progress task stops running.
        volumeObserver?.let { requireContext().contentResolver.unregisterContentObserver(it) }
        // The player is released before the timer is cancelled, so a progress task can still run
        // once against the released player.
        mediaPlayer?.release()
        visualizer?.release()
        progressTimer?.cancel()
        progressTimer = null
    }

    fun setupPlayer() {
        audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        currentVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Observer callbacks are posted to the main thread, where views may be touched.
        val handler = Handler(Looper.getMainLooper())
        // An earlier run's observer is unregistered first, so that one watches the volume.
        volumeObserver?.let { requireContext().contentResolver.unregisterContentObserver(it) }
        volumeObserver = VolumeObserver(this, handler)
        // Watches the whole system settings URI and its descendants, not only one volume key.
        requireContext().contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver!!)
        binding.volumeSeekBar.max = maxVolume
        binding.volumeSeekBar.progress = currentVolume
        // Integer percentage of the starting volume, inverted: with currentVolume 5 and maxVolume
        // 15, 5*100/15 is 33, so this stores 67.
        currentVolumePercent = 100 - (currentVolume * 100 / maxVolume)
        // Must be set before hasAudioPermission is called, because the pre-API-33 branch
        // dereferences activityHost with !!.
        activityHost = ActivityHost(requireActivity())
        // An earlier run's player is released before a new one takes its place.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()

        if (hasAudioPermission()) {
            // Capture is attached to this player's audio session, so the visualizer follows only
            // this fragment's playback.
            visualizer = Visualizer(mediaPlayer!!.audioSessionId).apply {
                // Uses the largest capture size the device supports.
                captureSize = Visualizer.getCaptureSizeRange()[1]
                // Waveform data is requested and FFT data is not, at half the maximum capture
                // rate.
                setDataCaptureListener(
                    WaveformCaptureListener(this@MusicFragment),
                    Visualizer.getMaxCaptureRate() / 2, true, false
                )
                enabled = true
            }
            // A null projection returns every column; rows come sorted by TITLE_KEY.
            val musicCursor = requireContext().contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.TITLE_KEY
            )
            if (musicCursor != null) {
                while (musicCursor.moveToNext()) {
                    val item = MusicItem()
                    val fileName = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME))
                    val id = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
                    val artist = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                    val fullPath = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                    val songDur = musicCursor.getInt(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))
                    val songSize = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE))
                    val albumId = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))
                    val album = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM))
                    item.path = fullPath; item.duration = songDur

                    // Small files are skipped
                    if (songSize > 800000) {
                        // Names like "a-b" are shown by the part after the first dash
                        if (fileName.contains("-")) {
                            // dropLastWhile removes trailing empty pieces, and only piece 1 is
                            // kept: "Artist-Song.mp3" gives "Song.mp3" and "A-B-C.mp3" gives "B".
                            val parts = fileName.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            item.title = parts[1]
                        } else {
                            item.title = fileName
                        }
                        trackList.add(item)
                    }
                }
            }
            musicCursor?.close()
            // The adapter is only created on this permitted path, which onResume uses to tell
            // whether tracks were loaded.
            playlistAdapter = MusicAdapter(requireContext(), trackList)
            binding.playlistView.adapter = playlistAdapter
            binding.playlistView.layoutManager = LinearLayoutManager(requireContext()).also { it.orientation = LinearLayoutManager.VERTICAL }
            playlistAdapter!!.itemClickListener = InputContentWrapper(this)
            pausePlayback()
        }
        // The listeners below are attached whether or not permissions were granted.
        mediaPlayer!!.setOnCompletionListener(TrackCompletionListener(this))
        binding.progressSeekBar.setOnSeekBarChangeListener(SeekBarChangeHandler(0, this))
        binding.volumeSeekBar.setOnSeekBarChangeListener(SeekBarChangeHandler(1, this))
        binding.playButton.setOnClickListener(PlaybackControlListener(this, 0))
        binding.nextButton.setOnClickListener(PlaybackControlListener(this, 2))
        binding.previousButton.setOnClickListener(PlaybackControlListener(this, 1))
        // Observers from an earlier setupPlayer run are removed first, so repeated runs leave one
        // observer on connectedMap.
        LedSettings.getInstance().viewModel.connectedMap.removeObservers(viewLifecycleOwner)
        LedSettings.getInstance().viewModel.connectedMap.observe(viewLifecycleOwner, ObserverWrapper(ModeObserver(1, this), 1))
    }

    /**
     * Any running timer is cancelled first, so only one progress task ticks at a time.
     */
    fun startProgressTimer() {
        if (progressTimer != null) {
            progressTimer?.cancel()
            progressTimer = null
        }
        progressTimer = Timer()
        // The task first runs after 1 ms and then every 1000 ms on the Timer's own background
        // thread.
        progressTimer?.schedule(PlaybackProgressTask(this), 1, 1000)
    }

    fun playTrack(index: Int) {
        // An empty list returns before any view or player state is changed.
        if (trackList.isEmpty()) return
        AppUtils.trackProgress = 0.0f
        var idx = index
        // An index at or past the end wraps to the first track: with 5 tracks, playTrack(5) plays
        // index 0.
        if (idx >= trackList.size) {
            currentIndex = 0
            idx = 0
        }
        // Clears every selected flag, so exactly one item, the chosen track, is marked selected.
        for (i in trackList.indices) {
            if (trackList[i].selected) trackList[i].selected = false
        }
        trackList[idx].selected = true
        currentIndex = idx

        val file = trackList[idx]
        val uri = Uri.parse(file.path)
        trackDuration = file.duration
        val durFormatted = AppUtils.formatTime(trackDuration)
        binding.durationText.text = durFormatted
        // The seek bar range matches the track length in milliseconds, so its progress can hold a
        // millisecond position.
        binding.progressSeekBar.max = trackDuration
        binding.titleText.text = file.title
        binding.playButton.setBackgroundResource(R.drawable.baseline_pause_24)
        // A player created here goes through setupPlayer, which also reloads tracks and
        // re-registers listeners.
        if (mediaPlayer == null) setupPlayer()
        if (!mediaPlayer!!.isPlaying) mediaPlayer!!.start()
        try {
            // A player that already holds a source, or that a failed track left in error, must be
            // reset to idle before setDataSource can be called again.
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(requireContext(), uri)
            mediaPlayer!!.prepare()
        } catch (e: IOException) {
            // A track that cannot be read or prepared is not started.
            e.printStackTrace()
            return
        }
        // A stopped player is started on the new source; a playing one is paused instead and the
        // LED intensity is set to 0.
        mediaPlayer?.apply {
            if (isPlaying) { pause(); LedController.sendIntensity(0); }
            else start()
        }
        startProgressTimer()
        // The whole list is refreshed because the selected flag may have changed on two items.
        playlistAdapter!!.notifyDataSetChanged()
        binding.playlistView.smoothScrollToPosition(currentIndex)

    }

    /**
     * Does nothing with no tracks, no player or a player that is not playing; otherwise it pauses,
     * sets the LED intensity to 0 and shows the play icon.
     */
    fun pausePlayback() {
        if (trackList.isEmpty()) return
        // let returns Unit after pause(), so the elvis return fires only when mediaPlayer is null.
        mediaPlayer?.let { if (it.isPlaying) it.pause() else return } ?: return
        LedController.sendIntensity(0)
        binding.playButton.setBackgroundResource(R.drawable.baseline_play_arrow_24)
    }

    /**
     * On API 33 and newer, READ_MEDIA_AUDIO and RECORD_AUDIO are both needed; older versions need
     * READ_EXTERNAL_STORAGE, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE, and any one missing gives
     * false.
     */
    fun hasAudioPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        else if (ActivityCompat.checkSelfPermission(activityHost!!.activity as Activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(activityHost!!.activity as Activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                return ActivityCompat.checkSelfPermission(activityHost!!.activity as Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            }
        }
        return false
    }
}
