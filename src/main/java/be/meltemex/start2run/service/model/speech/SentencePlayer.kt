/*
 * Plays a list of resolved audio files back to back as one ExoPlayer playlist. The constructor
 * skips missing or failing files, sums durations only when a start callback exists, and creates
 * the player only if at least one item remains. play takes transient, duck-allowing audio focus.
 * Without a player, play calls the completion callback at once. The player listener reports the
 * summed duration when ready, and at the end releases the player and focus before signalling
 * completion. stop releases without signalling completion.
 */
package be.meltemex.start2run.service.model.speech

import android.content.Context
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.util.Log
import be.meltemex.start2run.utils.LoggingUtils
import be.meltemex.start2run.utils.PreferencesHelper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes

class SentencePlayer(context: Context, sentenceFiles: List<ResolvedAudioFile>, private val completionCallback: (()->(Unit))?, private val startCallback: ((duration: Long)-> Unit)? = null) : AudioPlayer,
    Player.Listener {
    private var player: ExoPlayer? = null
    /**
     * Focus changes are ignored; the same instance must be passed when abandoning focus.
     */
    private val mAudioFocusListener = AudioManager.OnAudioFocusChangeListener {  }
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var sentenceDuration = 0L

    init {
        var mediaSource: MediaItem?
        val mediaSources = arrayListOf<MediaItem>()
        sentenceFiles.forEach { resolvedFile ->
            val file = resolvedFile.file
            val isFromPackage = resolvedFile.isAudioFileFromPackage
            mediaSource = when {
                file.exists() -> {
                    try {
                        if (startCallback != null) {
                            MediaMetadataRetriever().run {
                                setDataSource(file.absolutePath)
                                val total = sentenceDuration
                                // Duration metadata is in milliseconds; missing or unparsable
                                // values count as 0, so files of 1200 and 800 give 2000.
                                sentenceDuration = total + (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0)
                            }
                        }
                        MediaItem.fromUri(file.absolutePath)
                    } catch (e: Exception) {
                        LoggingUtils.logErrorIfRelevant(e)
                        null
                    }
                }
                else -> {
                    Log.d("StartToRun", "Audio file not found: " + file.absolutePath)
                    // Only package files raise a severe error; other missing files are just logged
                    // at debug level.
                    if (isFromPackage) {
                        LoggingUtils.logSevereError("Missing audio file: "+file.name+" - for coach ID "+PreferencesHelper.getCoachId()+" and version 4.13.0",
                            "The audio file could not be found and was skipped.")
                    }
                    null
                }
            }
            mediaSource?.let { mediaSources.add(it) }
        }
        try {
            if (mediaSources.isNotEmpty()) {
                player = ExoPlayer
                    .Builder(context)
                    .setAudioAttributes(AudioAttributes.Builder().setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC).build(), false)
                    .build()
                    .apply {
                        mediaSources.forEach { addMediaItem(it) }
                        prepare()
                        addListener(this@SentencePlayer)
                    }
            }
        } catch (e: Exception) {
            LoggingUtils.logErrorIfRelevant(e)
        }
    }

    override fun play() {
        player?.run {
            requestAudioFocus()
            play()
        } ?: run {
            // With no playable file, the caller still gets its completion signal.
            completionCallback?.invoke()
        }
    }

    override fun stop() {
        player?.apply {
            stop()
            release()
        }
        // Cleared so a later play calls completion instead of touching a released player.
        player = null
        releaseAudioFocus()
    }

    /**
     * Reports the sentence duration once the [player] is ready and cleans up when it has run out of files
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            // READY can be re-entered, for example after buffering, so this callback may fire more
            // than once.
            startCallback?.invoke(sentenceDuration)
        }
        else if (playbackState == Player.STATE_ENDED) {
            player?.release()
            player = null
            releaseAudioFocus()
            completionCallback?.invoke()
        }
    }

    /**
     * Request the audio focus in order to be able to play
     */
    private fun requestAudioFocus() {
        audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
    }

    /**
     * Release the audio focus so that other audio sources can be played
     */
    private fun releaseAudioFocus() {
        audioManager.abandonAudioFocus(mAudioFocusListener)
    }

}
