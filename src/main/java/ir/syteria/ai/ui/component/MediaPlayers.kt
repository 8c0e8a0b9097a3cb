/*
 * Compose players for video and audio URLs, each backed by a Media3 ExoPlayer. RVideoPlayer builds
 * one ExoPlayer per url. It moves that player between an inline PlayerView and a second PlayerView
 * shown in a fullscreen dialog whenever the isFullscreen flag changes. RAudioPlayer builds its own
 * ExoPlayer and copies its playing flag, position and duration into Compose state. It hands them
 * as lambdas to the stateless AudioPlayerContent, which draws a seekable VoiceWaveform, two
 * timestamps and a play/pause button. Each player's cleanup is a DisposableEffect keyed on that
 * player, and all time labels are turned into Persian digits.
 */
package ir.syteria.ai.ui.component

import android.content.Context
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import ir.syteria.ai.R
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.ui.theme.darkBox
import ir.syteria.ai.ui.theme.darkSecondary
import ir.syteria.ai.ui.theme.secondary
import ir.syteria.ai.ui.theme.secondary200
import ir.syteria.ai.util.findActivity
import ir.syteria.ai.util.toPersianDigits
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/** Default waveform bar heights. */
private val WaveformBars = listOf(
    4f, 4f, 5f, 7f, 19f, 10f, 17f, 21f, 36f, 19f,
    28f, 49f, 42f, 30f, 17f, 24f, 42f, 37f, 28f, 23f,
    5f, 16f, 3f, 8f, 15f, 15f, 22f, 17f, 11f, 5f,
    3f, 3f, 3f,
)


/**
 * Video player whose inline view opens a fullscreen dialog; in inspection mode it returns early,
 * before any ExoPlayer exists.
 */
@Composable
fun RVideoPlayer(url: String, modifier: Modifier = Modifier) {
    // In preview mode, skip ExoPlayer entirely and render a placeholder instead.
    if (LocalInspectionMode.current) {
        VideoPlayerPlaceholder(modifier)
        return
    }
    val context = LocalContext.current
    val isFullscreen = remember { mutableStateOf(false) }
    // Keyed on url, so a new url builds a fresh player, and the DisposableEffect below cleans up
    // the old one. The two PlayerViews are remembered without a key, so they outlive url changes
    // and are reused.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            // The player loads at once through prepare() but stays paused until the user presses
            // play.
            playWhenReady = false
            prepare()
            // Failures are only logged and toasted; the player is left as is.
            addListener(
                object : Player.Listener {
                    override fun onPlayerError(error: PlaybackException) {
                        Log.e("RVideoPlayer", "Video playback failed: $url", error)
                        showErrorToast(context.getString(R.string.video_load_failed))
                    }
                },
            )
        }
    }

    // Two PlayerViews share one ExoPlayer (a view can only be attached to one window/parent at a
    // time). Toggling `isFullscreen` moves the player between them.
    val inlineView = remember { buildPlayerView(context) { isFullscreen.value = true } }
    val fullscreenView = remember { buildPlayerView(context) { isFullscreen.value = false } }

    // Keyed on the player too, so a new url's player is attached to the view in use.
    LaunchedEffect(player, isFullscreen.value) {
        // switchTargetView detaches the player from the first view and attaches it to the second.
        // On the first run the flag is false, so the player goes from fullscreenView to
        // inlineView, which buildPlayerView left with no player.
        if (isFullscreen.value) {
            PlayerView.switchTargetView(player, inlineView, fullscreenView)
        } else {
            PlayerView.switchTargetView(player, fullscreenView, inlineView)
        }
    }

    // Tie the player's lifetime to this composable instance.
    // Views are detached before release so neither one keeps a reference to a released player.
    DisposableEffect(player) { ReleaseVideoPlayer(inlineView, fullscreenView, player) }

    // The factory returns the remembered view, so recomposition never recreates it and the player
    // attached by the effect above stays put.
    AndroidView(
        factory = { inlineView },
        modifier = modifier,
    )

    // The dialog exists only while the flag is true. Back or outside dismissal and the fullscreen
    // view's own button both set it to false, which reruns the effect and moves the player back
    // inline.
    if (isFullscreen.value) {
        FullscreenVideoDialog(
            view = fullscreenView,
            onDismiss = { isFullscreen.value = false },
        )
    }
}

/**
 * Hosts the fullscreen PlayerView in a dialog that fills the whole screen, hides the system bars
 * and lets the sensor pick the orientation.
 */
@Composable
private fun FullscreenVideoDialog(view: PlayerView, onDismiss: () -> Unit) {
    val context = LocalContext.current
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        val dialogView = LocalView.current
        // The dialog's window is reached through the parent of the content view; if that parent is
        // not a DialogWindowProvider, the window setup is skipped but the orientation change still
        // runs.
        val window = (dialogView.parent as? DialogWindowProvider)?.window

        DisposableEffect(window) {
            if (window != null) {
                // usePlatformDefaultWidth = false removes the platform width limit; this call
                // makes the window match the screen in both directions.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Lets the content draw behind the system bars, so the video can use the area they
                // free when hidden.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                val controller = WindowInsetsControllerCompat(window, dialogView)
                // With this behavior a swipe shows the bars only briefly, then they hide again.
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(WindowInsetsCompat.Type.systemBars())
            }
            val activity = context.findActivity()
            // Null when no activity is found, in which case neither the orientation change nor its
            // restore has an activity to act on.
            val originalOrientation = activity?.requestedOrientation
            // Let the sensor rotate the screen while fullscreen; restore the previous orientation on exit.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            // The value of this call is the effect's result, so it runs when the dialog leaves
            // composition or the window changes, with the saved orientation passed in.
            FullscreenOrientationRestore(activity, originalOrientation)
        }

        AndroidView(
            factory = { view },
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
        )
    }
}

/**
 * Inflated with no parent; AndroidView supplies the layout params later.
 */
private fun buildPlayerView(context: Context, onFullscreenToggle: () -> Unit): PlayerView {
    val view = LayoutInflater.from(context).inflate(R.layout.view_video_player, null) as PlayerView
    // Starts with no player, so only switchTargetView decides which view shows the video.
    view.player = null
    // The settings button is hidden when the layout has one; the safe call skips layouts without
    // it.
    view.findViewById<View>(androidx.media3.ui.R.id.exo_settings)?.visibility = View.GONE
    // The library's fullscreen flag argument is ignored. The inline view's callback always sets
    // fullscreen on, and the dialog view's always sets it off.
    view.setFullscreenButtonClickListener { onFullscreenToggle() }
    persianizeTimeText(view)
    return view
}

/**
 * Shows the controller's position and duration labels in Persian digits, both now and after
 * every later update of their text.
 */
private fun persianizeTimeText(root: View) {
    // Ids missing from the inflated layout are skipped through return@forEach.
    listOf(androidx.media3.ui.R.id.exo_position, androidx.media3.ui.R.id.exo_duration).forEach { id ->
        val tv = root.findViewById<TextView>(id) ?: return@forEach
        // Converts whatever text the labels already hold; the watcher below handles every later
        // update.
        tv.text = tv.text?.toString()?.toPersianDigits()
        tv.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val current = s?.toString() ?: return
                    val localized = current.toPersianDigits()
                    // Setting the text fires this watcher again. On that second call the text is
                    // already localized, so the comparison stops the loop.
                    if (localized != current) tv.text = localized
                }
            },
        )
    }
}

/**
 * Voice-note player: hosts an [ExoPlayer] for [url] and renders the play/pause button, the
 * elapsed/total timestamps and [VoiceWaveform] with the active/inactive split driven by playback.
 * Tapping the play button toggles playback; a tap or horizontal drag on the bars seeks.
 */
@Composable
fun RAudioPlayer(url: String, modifier: Modifier = Modifier) {
    // Unlike the video player, this one has no inspection-mode branch, so previews use
    // AudioPlayerContent directly.
    val context = LocalContext.current
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            playWhenReady = false
            prepare()
            addListener(
                object : Player.Listener {
                    override fun onPlayerError(error: PlaybackException) {
                        Log.e("RAudioPlayer", "Audio playback failed: $url", error)
                        showErrorToast(context.getString(R.string.audio_load_failed))
                    }
                },
            )
        }
    }

    // Kept per player, so a new url starts paused at 00:00 instead of showing the old note's state.
    val isPlaying = remember(player) { mutableStateOf(false) }
    val positionMs = remember(player) { mutableLongStateOf(0L) }
    val durationMs = remember(player) { mutableLongStateOf(0L) }

    // See RVideoPlayer: tie the player's lifetime to this composable instance.
    DisposableEffect(player) {
        // The listener is handed the playing-flag and duration states; it is added here and passed
        // to ReleasePlayer, whose result runs on disposal.
        val listener = AudioPlayerListener(isPlaying, durationMs)
        player.addListener(listener)
        ReleasePlayer(player, listener)
    }

    // Drive the position readout from the player while playing; a new player restarts the loop.
    LaunchedEffect(player, isPlaying.value) {
        // Polls every 200 ms while playing. When isPlaying turns false, the effect restarts, skips
        // the loop and reads position and duration once, so the readout shows where playback
        // paused.
        while (isPlaying.value) {
            positionMs.longValue = player.currentPosition
            // ExoPlayer reports a negative duration while it is still unknown; clamping keeps it
            // at 0, which disables seeking and progress.
            durationMs.longValue = player.duration.coerceAtLeast(0L)
            delay(200)
        }
        positionMs.longValue = player.currentPosition
        durationMs.longValue = player.duration.coerceAtLeast(0L)
    }

    AudioPlayerContent(
        isPlaying = isPlaying.value,
        position = { positionMs.longValue },
        duration = { durationMs.longValue },
        progress = {
            val dur = durationMs.longValue
            if (dur > 0L) (positionMs.longValue.toFloat() / dur).coerceIn(0f, 1f) else 0f
        },
        onToggle = {
            if (player.isPlaying) {
                player.pause()
            } else {
                // After playback ends, play() alone would not restart the note, so it first seeks
                // back to the start.
                if (player.playbackState == Player.STATE_ENDED) player.seekTo(0L)
                player.play()
            }
        },
        onSeek = { fraction ->
            val dur = durationMs.longValue
            if (dur > 0L) {
                // Example: fraction 0.5 of a 90 000 ms note seeks to 45 000 ms. While the duration
                // is unknown, taps are ignored.
                val target = (fraction * dur).toLong()
                // Updates the readout at once instead of waiting for the next poll, which does not
                // run while paused.
                positionMs.longValue = target
                player.seekTo(target)
            }
        },
        modifier = modifier,
    )
}

/** Pure presentation for [RAudioPlayer]; state-free so it can be previewed in isolation. */
@Composable
internal fun AudioPlayerContent(
    isPlaying: Boolean,
    position: () -> Long,
    duration: () -> Long,
    progress: () -> Float,
    onToggle: () -> Unit,
    onSeek: (Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Position, duration and progress arrive as lambdas, so the state is read only inside
    // AudioTime and the waveform's draw.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(darkBox)
            .border(width = 1.dp, color = Color.Black, shape = RoundedCornerShape(12.dp))
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        VoiceWaveform(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            height = 100.dp,
            bars = FigmaVoiceBars,
            progress = progress,
            activeColor = secondary200,
            inactiveColor = darkSecondary,
            onSeek = onSeek,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Duration is the first child and position the second; SpaceBetween pushes them to
            // opposite ends, and which end depends on the layout direction.
            AudioTime(duration)
            AudioTime(position)
        }
        AudioPlayPauseButton(isPlaying, onToggle)
    }
}

@Composable
private fun AudioPlayPauseButton(isPlaying: Boolean, onToggle: () -> Unit) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .background(color = secondary, shape = CircleShape)
            .clickable(onClick = onToggle),
        contentAlignment = Alignment.Center,
    ) {
        // The pause icon is shown while playing and the play icon otherwise, so the icon shows
        // what a tap will do.
        Icon(
            painter = painterResource(if (isPlaying) R.drawable.ic_paus else R.drawable.ic_play),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = Color.White,
        )
    }
}

@Composable
private fun AudioTime(timeMs: () -> Long) {
    // timeMs is invoked here, so a position change recomposes just this label.
    CenterText(text = formatAudioTime(timeMs()), color = Color.White)
}

/**
 * Edge-to-edge waveform. Bars are spread evenly across the full width.
 *
 * Heights are scaled so the tallest bar is exactly [height] — set [height] to the target frame
 * height and nothing overflows.
 */
@Composable
fun VoiceWaveform(
    modifier: Modifier = Modifier,
    height: Dp = 49.dp,
    bars: List<Float> = WaveformBars,
    /** 0..1 progress through the note; bars before it use [activeColor], the rest [inactiveColor]. */
    progress: () -> Float = { 0f },
    activeColor: Color = WaveformColor,
    inactiveColor: Color = WaveformColor,
    /** Called with the tapped/dragged position as a 0..1 fraction; null = not seekable. */
    onSeek: ((Float) -> Unit)? = null,
) {
    // Both detectors are keyed on onSeek, so passing a different callback restarts them.
    val seekModifier = if (onSeek != null) {
        Modifier
            .pointerInput(onSeek) { detectTapGestures { onSeek((it.x / size.width).coerceIn(0f, 1f)) } }
            .pointerInput(onSeek) {
                detectHorizontalDragGestures { change, _ ->
                    onSeek((change.position.x / size.width).coerceIn(0f, 1f))
                }
            }
    } else {
        Modifier
    }
    // The tallest bar maps to the full height; an empty list falls back to 1 and draws nothing.
    val max = bars.maxOrNull() ?: 1f
    // The note's bars always read left-to-right regardless of app locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
    Canvas(modifier = modifier.height(height).then(seekModifier)) {
        val count = bars.size
        val gap = 2.dp.toPx()
        val totalGap = gap * (count - 1)
        // Example: 33 bars, 4 px gaps and a 300 px width give totalGap 128 and barWidth (300 −
        // 128) / 33 ≈ 5.2 px. If the gaps alone exceed the width, the bars get zero width.
        val barWidth = ((size.width - totalGap) / count).coerceAtLeast(0f)
        // Number of leading bars drawn in the active color.
        val filledBars = (progress().coerceIn(0f, 1f) * count).roundToInt()

        // Example: at height 100 dp with max 102, a bar of 102 fills the height and a bar of 51
        // fills half.
        fun heightOf(bar: Float) = size.height * (bar / max)
        val centerY = size.height / 2f

        bars.forEachIndexed { index, bar ->
            val barH = heightOf(bar)
            // drawLine centers its stroke on the line, so x is the bar's middle: start of slot
            // plus half a bar width.
            val x = index * (barWidth + gap) + barWidth / 2f
            val color = if (index < filledBars) activeColor else inactiveColor
            drawLine(
                color = color,
                start = Offset(x, centerY - barH / 2f),
                end = Offset(x, centerY + barH / 2f),
                strokeWidth = barWidth,
                cap = StrokeCap.Round,
            )
        }
    }
    }
}

/**
 * Sixty-two relative heights with a maximum of 102; only their ratios matter, since VoiceWaveform
 * scales them to its height.
 */
private val FigmaVoiceBars = listOf(8f, 8f, 8f, 14f, 20f, 14f, 14f, 10f, 8f, 8f, 8f,
    26f, 54f, 42f, 26f, 54f, 76f, 86f, 102f, 76f, 26f, 42f, 28f, 20f, 54f, 90f, 76f,
    56f, 28f, 42f, 66f, 34f, 14f, 10f, 20f, 28f, 42f, 10f, 54f, 34f, 58f, 48f, 76f, 54f,
    90f, 76f, 28f, 42f, 66f, 42f, 26f, 26f, 54f, 42f, 26f, 14f, 8f, 8f, 8f, 8f,
    10f, 8f)

/**
 * Default for both active and inactive colors, so a caller must pass distinct colors for the
 * progress split to show.
 */
private val WaveformColor = Color(0xFFB7C2FF)

/** Formats a millisecond position as `MM:SS`, in Persian digits. */
private fun formatAudioTime(ms: Long): String {
    // Negative input clamps to zero, and sub-second remainders are dropped.
    val totalSeconds = (ms / 1000L).coerceAtLeast(0L)
    val minutes = totalSeconds / 60L
    // Minutes are not capped at 59. Example: 107 000 ms gives 01:47, and 4 500 000 ms gives 75:00.
    val seconds = totalSeconds % 60L
    return "%02d:%02d".format(minutes, seconds).toPersianDigits()
}

/** Plain black box with a centered play icon — used in Compose preview mode only. */
@Composable
private fun VideoPlayerPlaceholder(modifier: Modifier = Modifier) {
    // Fills whatever size the caller's modifier gives, so it takes the player's place in the
    // layout.
    Box(
        modifier = modifier.background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_play),
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = Color.White,
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFF1E1E1E)
@Composable
private fun VoiceWaveformPreview() {
    // The waveform inside still draws left to right, because VoiceWaveform forces that direction
    // for its canvas.
    RightToLeftLayout {
        VoiceWaveform(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            height = 56.dp,
            // About a quarter heard.
            progress = { 0.25f },
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFF1E1E1E)
@Composable
private fun AudioPlayerContentPreview() {
    RightToLeftLayout {
        AudioPlayerContent(
            isPlaying = true,
            position = { 107_000L },
            duration = { 12 * 60_000L + 595_000L },
            progress = { 0.25f },
            onToggle = {},
            onSeek = {},
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFF000000)
@Composable
private fun RVideoPlayerPreview() {
    RightToLeftLayout {
        // An empty url is fine here, because inspection mode returns the placeholder before any
        // ExoPlayer is built.
        RVideoPlayer(
            url = "",
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp),
        )
    }
}
