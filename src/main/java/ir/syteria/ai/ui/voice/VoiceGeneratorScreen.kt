/*
 * Builds the text-to-speech screen in Jetpack Compose, splitting a ViewModel-bound entry point
 * from a stateless layout. VoiceGeneratorScreen collects the ViewModel's UI state and passes it
 * down to VoiceGeneratorContent, together with callbacks that send edits, voice picks and the
 * generate action back to the ViewModel. Two separate effects listen to one-shot flows, one for
 * error toasts and one for navigation to the result screen. The preview builds a sample model and
 * state so the layout can be rendered without a ViewModel.
 */
package ir.syteria.ai.ui.voice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.syteria.ai.R
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.domain.model.AudioModel
import ir.syteria.ai.domain.model.AudioVoice
import ir.syteria.ai.ui.component.AppHeader
import ir.syteria.ai.ui.component.GenerationCostRow
import ir.syteria.ai.ui.component.PromptInput
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.component.RaymonOverlayDropDown
import ir.syteria.ai.ui.theme.dark
import org.koin.androidx.compose.koinViewModel

/**
 * VoiceGen tab — text-to-speech with the selected model's voice roster.
 *
 * The voice list comes from the selected model, so a different model offers different voices.
 * "Create audio" calls [VoiceGenViewModel.generateAudio]; a
 * [VoiceGenEvent.NavigateToVoiceResult] event opens the result screen.
 */
@Composable
fun VoiceGeneratorScreen(
    viewModel: VoiceGenViewModel = koinViewModel(),
    onHistory: () -> Unit = {},
    onBack: (() -> Unit)? = null,
    navigateToVoiceResult: (requestId: String) -> Unit,
) {
    // The state is collected with lifecycle awareness, so collection pauses while the screen is
    // not at least started, and each new state value triggers recomposition.
    val uiState by viewModel.voiceGenUiState.collectAsStateWithLifecycle()

    // Generation failures from the ViewModel.
    LaunchedEffect(Unit) {
        // Keying on Unit starts this collector once when the screen enters composition and keeps
        // it running across recompositions; it is cancelled when the screen leaves composition.
        viewModel.errorEvent
            .collect { msg -> showErrorToast(msg) }
    }

    LaunchedEffect(Unit) {
        // This runs in its own coroutine so that a long-running error collector cannot block
        // navigation events, and the other way round.
        viewModel.voiceGenEvent.collect { event ->
            when (event) {
                is VoiceGenEvent.NavigateToVoiceResult -> navigateToVoiceResult(event.requestId)
            }
        }
    }

    // Clearing reuses onTextChange with an empty string, so a cleared prompt follows the same
    // update path as typing.
    VoiceGeneratorContent(
        uiState = uiState,
        onTextChange = viewModel::onTextChange,
        onClearText = { viewModel.onTextChange("") },
        onCopy = viewModel::onCopyClicked,
        onVoiceSelected = viewModel::onVoiceSelected,
        onGenerate = viewModel::generateAudio,
        onHistory = onHistory,
        onBack = onBack,
    )
}

/**
 * Takes all state and callbacks as parameters, which lets the preview and other callers render it
 * without a ViewModel.
 */
@Composable
fun VoiceGeneratorContent(
    uiState: VoiceGenUiState,
    onTextChange: (String) -> Unit,
    onClearText: () -> Unit,
    onCopy: () -> Unit,
    onVoiceSelected: (AudioVoice) -> Unit,
    onGenerate: () -> Unit,
    onHistory: () -> Unit = {},
    onBack: (() -> Unit)? = null,
) {
    // The content lambda's padding carries the space taken by the top and bottom bars, and it must
    // be applied to the body so nothing is drawn under the pinned bar.
    Scaffold(
        topBar = { AppHeader(title = stringResource(R.string.tab_voice), onBackClick = onBack, onActionClick = onHistory) },
        bottomBar = {
            // Cost line and Create button stay pinned in the bottom bar,
            // inset 20.dp from each side.
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 24.dp),
            ) {
                // Credit is null when no model is selected.
                GenerationCostRow(credit = uiState.selectedModel?.credit)
                // The button is disabled while a request is loading, so a second tap cannot start
                // a parallel generation.
                RGradientButton(
                    enabled = uiState.isEnable() && !uiState.isLoading,
                    labelRes = R.string.create_audio,
                    iconRes = R.drawable.ic_generator,
                    onClick = onGenerate,
                )
            }
        },
        containerColor = dark,
    ) { padding ->
        val scrollState = rememberScrollState()
        // Scaffold padding comes before verticalScroll, so the scroll viewport sits inside the bar
        // insets. The voice list falls back to an empty list when no model is selected.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // With the 24.dp spacedBy gap after it, this leaves 8 + 24 = 32.dp above the prompt.
            Spacer(modifier = Modifier.height(8.dp))

            // Prompt — styled text block with clear + copy actions.
            PromptInput(
                value = uiState.text,
                onValueChange = onTextChange,
                placeholderRes = R.string.create_audio_hint,
                onClear = onClearText,
                onCopy = onCopy,
                labelRes = R.string.enter_your_text,
            )

            // Voice — dropdown of the active model's voice roster.
            RaymonOverlayDropDown(
                label = stringResource(R.string.voice),
                selectedItem = uiState.selectedVoice,
                items = uiState.selectedModel?.voices ?: emptyList(),
                itemTitle = { it.label },
                onItemClick = onVoiceSelected,
            )


            // Small bottom breathing room at the end of the scrolling content.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

/**
 * A fixed 320 dp width shows how the layout behaves on a narrow screen.
 */
@Preview(
    name = "Voice Generator",
    showBackground = true,
    backgroundColor = 0xFF0A0A0A,
    widthDp = 320,
)
@Composable
private fun VoiceGeneratorContentPreview() {
    val voices = listOf(
        AudioVoice("Rachel", "Rachel"),
        AudioVoice("Aria", "Aria"),
        AudioVoice("Sarah", "Sarah"),
    )
    // The fourth argument is passed by position, which Kotlin accepts here only because it stays
    // in its declared place after the named ones.
    val model = AudioModel(
        id = "elevenlabs-v3",
        action = "elevenlabs-v3",
        label = "ElevenLabs v3",
        "",
        voices = voices,
        credit = 5,
    )
    RightToLeftLayout {
        // The selected voice is taken from the same list the dropdown shows, so the preview opens
        // with a valid selection.
        val state = VoiceGenUiState(
            models = listOf(model),
            selectedModel = model,
            text = "سلام، این یک تست صوتی است",
            selectedVoice = model.voices.first(),
        )

        VoiceGeneratorContent(
            uiState = state,
            onTextChange = {},
            onClearText = {},
            onCopy = {},
            onVoiceSelected = {},
            onGenerate = {},
        )
    }
}
