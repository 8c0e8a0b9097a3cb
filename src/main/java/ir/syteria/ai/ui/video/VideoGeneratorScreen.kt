/*
 * Builds the Compose screen for generating a video from a prompt. VideoGeneratorScreen gets a
 * VideoGenViewModel from Koin and reads its VideoGenUiState. It passes that state and the view
 * model's handlers to the stateless VideoGeneratorContent. Taps and typing go up through those
 * callbacks, and the view model's new state comes back down to redraw the screen. Two effects,
 * started once when the screen enters composition, collect the view model's error and navigation
 * events. The duration, ratio and audio controls follow the selected model, while a fixed bottom
 * bar shows the chosen duration's cost and the generate button.
 */
package ir.syteria.ai.ui.video

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.syteria.ai.R
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.domain.model.AspectRatio
import ir.syteria.ai.domain.model.PromptExample
import ir.syteria.ai.domain.model.VideoDuration
import ir.syteria.ai.domain.model.VideoModel
import ir.syteria.ai.ui.component.AppHeader
import ir.syteria.ai.ui.component.AspectRatioList
import ir.syteria.ai.ui.component.DarkAndLightModePreview
import ir.syteria.ai.ui.component.GenerationCostRow
import ir.syteria.ai.ui.component.PromptExampleList
import ir.syteria.ai.ui.component.PromptInput
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.component.RaymonOverlayDropDown
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.primary
import ir.syteria.ai.ui.theme.promptBox
import org.koin.compose.viewmodel.koinViewModel

/**
 * Wires the view model into the content. Callers only need to supply navigateToVideoResult, which
 * receives a String and is handed to the collector for navigation events.
 */
@Composable
fun VideoGeneratorScreen(
    viewModel: VideoGenViewModel = koinViewModel(),
    onInfo: () -> Unit = {},
    onBack: (() -> Unit)? = null,
    navigateToVideoResult: (String) -> Unit
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // screen does not read new state while it is in the background.
    val state by viewModel.videoGenUiState.collectAsStateWithLifecycle()
    // Each error event, such as the server's message for too little credit, shows as a toast.
    LaunchedEffect(Unit) {
        viewModel.errorEvent.collect(ShowErrorToastCollector)
    }

    // Each NavigateToVideoResult passes its request id on as the route argument.
    LaunchedEffect(Unit) {
        viewModel.videoGenEvent.collect(VideoGenEventCollector(navigateToVideoResult))
    }

    // Handlers are passed as function references to the same view model, so VideoGeneratorContent
    // can be previewed or tested with plain lambdas. onClearPrompt reuses onPromptChange instead
    // of a separate clear handler.
    VideoGeneratorContent(
        uiState = state,
        onModelSelected = viewModel::onModelSelected,
        onPromptChange = viewModel::onPromptChange,
        onClearPrompt = { viewModel.onPromptChange(value = "") },
        onCopy = viewModel::onCopyClicked,
        onDurationSelected = viewModel::onDurationSelected,
        onRatioSelected = viewModel::onRatioSelected,
        onAudioToggle = viewModel::onAudioToggle,
        onGenerate = viewModel::generateVideo,
        onInfo = onInfo,
        onBack = onBack,
    )
}

// --- Stateless UI content ---
@Composable
fun VideoGeneratorContent(
    uiState: VideoGenUiState,
    onModelSelected: (VideoModel) -> Unit,
    onPromptChange: (String) -> Unit,
    onClearPrompt: () -> Unit,
    onCopy: () -> Unit,
    onDurationSelected: (VideoDuration) -> Unit,
    onRatioSelected: (AspectRatio) -> Unit,
    onAudioToggle: (Boolean) -> Unit,
    onGenerate: () -> Unit,
    onInfo: () -> Unit = {},
    onBack: (() -> Unit)? = null,
) {
    // Scaffold's inner padding is applied before the 20 dp side padding, so the scrolling body
    // stays clear of both the header and the fixed bottom bar. The bottom bar does not scroll with
    // the body.
    Scaffold(
        topBar = {
            AppHeader(
                title = stringResource(R.string.create_video),
                onBackClick = onBack,
                onActionClick = onInfo
            )
        },
        bottomBar = {
            Column(modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 24.dp)) {
                // The cost follows the selected duration, not the model. When no duration is
                // chosen, selectedDuration is null and GenerationCostRow receives null.
                GenerationCostRow(credit = uiState.selectedDuration?.cost)
                // Generate button
                RGradientButton(
                    enabled = uiState.isEnable() && !uiState.isLoading,
                    labelRes = R.string.create_video,
                    iconRes = R.drawable.ic_generator,
                    onClick = onGenerate,
                )
            }
        },
        containerColor = dark
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Together with the column's 24 dp spacing, this leaves 32 dp above the model
            // dropdown.
            Spacer(Modifier.height(8.dp))

            // Model Selection
            RaymonOverlayDropDown(
                label = stringResource(id = R.string.chose_model),
                selectedItem = uiState.selectedModel,
                items = uiState.models,
                onItemClick = onModelSelected,
                itemTitle = { it.label }
            )

            // Prompt Input & Examples
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                PromptInput(
                    value = uiState.prompt,
                    placeholderRes = R.string.create_video_hint,
                    onValueChange = onPromptChange,
                    onClear = onClearPrompt,
                    onCopy = onCopy,
                )
                // Picking an example replaces the whole prompt with the example's value through
                // the same handler used for typing.
                PromptExampleList(
                    examples = uiState.promptExamples,
                    onSelect = { onPromptChange(it.value) })
            }

            // Duration Selection (from ViewModel)
            AnimatedVisibility(uiState.selectedModel != null) {
                // AnimatedVisibility still composes its content during the exit animation, when
                // selectedModel may already be null. orEmpty gives an empty list in that case, so
                // the list has nothing to render instead of failing.
                DurationList(
                    durations = uiState.selectedModel?.durations.orEmpty(),
                    selectedDuration = uiState.selectedDuration,
                    onSelect = onDurationSelected
                )
            }

            // Ratio Selection (from ViewModel)
            AnimatedVisibility(uiState.selectedModel != null) {
                // selectedRatio is passed as its ratio string, for example "16:9", while onSelect
                // hands back the whole AspectRatio. orEmpty covers a null model here as it does
                // for durations.
                AspectRatioList(
                    ratios = uiState.selectedModel?.ratios.orEmpty(),
                    selectedRatio = uiState.selectedRatio?.ratio,
                    onSelect = onRatioSelected
                )
            }

            // Audio Toggle
            if (uiState.selectedModel?.supportsAudio == true)
                // The toggle shows only when supportsAudio is true. The comparison with true is
                // needed because the safe call makes the value null when no model is selected.
                AudioToggle(checked = uiState.generateAudio, onToggle = onAudioToggle)

            // With the 24 dp column spacing, this leaves 32 dp below the last control so it clears
            // the end of the scroll.
            Spacer(Modifier.height(8.dp))
        }
    }
}

@Composable
fun DurationList(
    durations: List<VideoDuration>,
    selectedDuration: VideoDuration?,
    onSelect: (VideoDuration) -> Unit
) {
    // Puts a label above a horizontally scrolling row of duration choices.
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(id = R.string.duration),
            color = gray100,
            style = AppType.label,
            modifier = Modifier.padding(vertical = 8.dp)
        )
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // itemContent is built from the current durations, selection and handler each time the
            // row's content is composed, and every cell shares that one instance.
            val itemContent = DurationItemContent(durations, selectedDuration, onSelect)
            // Items are counted, not keyed by value, so each cell is located by its index. With
            // three durations, cells 0, 1 and 2 are created.
            items(durations.size, contentType = DurationListContentType(DurationListNullKey, durations)) { index ->
                with(itemContent) { Content(index) }
            }
        }
    }
}

@Composable
fun AudioToggle(checked: Boolean, onToggle: (Boolean) -> Unit) {
    // SpaceBetween pushes the label to the start edge and the switch to the end edge. In a
    // right-to-left layout, start is the right edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.generate_audio),
            color = gray100,
            style = AppType.label,
        )
        // The thumb is white in both states, and only the track color shows on or off: primary
        // when on, promptBox when off. The unchecked border matches the track, so no separate
        // outline appears.
        Switch(
            checked = checked,
            onCheckedChange = onToggle,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = primary,
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = promptBox,
                uncheckedBorderColor = promptBox,
            ),
        )
    }
}

// region |------------ PREVIEWS ------------|

@DarkAndLightModePreview
@Composable
private fun VideoGeneratorContentPreview() {
    // The three durations cost 21, 33 and 45, so each extra two seconds adds 12. credit is set
    // to 33.
    val model = VideoModel(
        id = "veo-3-1-fast",
        action = "veo-3-1-fast",
        label = "Google Veo 3.1 Fast",
        ratios = listOf(
            AspectRatio(
                ratio = "16:9",
                imageUrl = "",
                label = "۱۶:۹"
            ),
            AspectRatio(
                ratio = "9:16",
                imageUrl = "",
                label = "۹:۱۶"
            )
        ),
        durations = listOf(
            VideoDuration(
                label = "۴ ثانیه",
                value = "4s",
                cost = 21
            ),
            VideoDuration(
                label = "۶ ثانیه",
                value = "6s",
                cost = 33
            ),
            VideoDuration(
                label = "۸ ثانیه",
                value = "8s",
                cost = 45
            )
        ),
        supportsAudio = true,
        credit = 33
    )
    RightToLeftLayout {
        // Uses the first duration and first ratio as the selection. The cost row therefore shows
        // 21, and with supportsAudio true and generateAudio true the audio switch appears checked.
        VideoGeneratorContent(
            uiState = VideoGenUiState(
                models = listOf(model),
                selectedModel = model,
                prompt = "a drone shot over mountains",
                selectedDuration = model.durations.first(),
                selectedRatio = model.ratios.first(),
                generateAudio = true,
                promptExamples = listOf(
                    PromptExample("طرز تهیه قهوه", ""),
                    PromptExample("غروب طلایی", ""),
                    PromptExample("گربه اسکیت\u200cباز", "")
                )
            ),
            onModelSelected = {},
            onPromptChange = {},
            onClearPrompt = {},
            onCopy = {},
            onDurationSelected = {},
            onRatioSelected = {},
            onAudioToggle = {},
            onGenerate = {})
    }
}

// endregion
