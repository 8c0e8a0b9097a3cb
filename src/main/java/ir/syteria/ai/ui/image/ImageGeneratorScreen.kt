/*
 * Renders the image-generation form and sends every user action back to ImageGenViewModel. The
 * screen collects imageGenUiState as Compose state, so each new state redraws the model dropdown,
 * the prompt field, the example list, the aspect-ratio row and the cost and generate bar. Two
 * effects consume the view model's one-shot flows: error events become toasts, and navigation
 * events pass a request id to navigateToImageResult. Input never changes state here directly; it
 * only calls view model methods, and the updated state comes back through the collected flow.
 */
package ir.syteria.ai.ui.image

import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import ir.syteria.ai.R
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.ui.component.AppHeader
import ir.syteria.ai.ui.component.AspectRatioList
import ir.syteria.ai.ui.component.GenerationCostRow
import ir.syteria.ai.ui.component.PromptExampleList
import ir.syteria.ai.ui.component.PromptInput
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.component.RaymonOverlayDropDown
import ir.syteria.ai.ui.theme.dark

@Composable
fun ImageGeneratorScreen(
    model: ImageGenViewModel = koinViewModel(),
    onBackClick: () -> Unit = {},
    onActionClick: (() -> Unit)? = null,
    navigateToImageResult: (requestId: String) -> Unit,
) {
    // Reading through the delegate subscribes this composable, so each new emission causes a
    // recomposition.
    val state by model.imageGenUiState.collectAsState()

    // The keys are constants, so each collector starts once when the screen enters composition and
    // is cancelled when it leaves, rather than restarting on every recomposition.
    LaunchedEffect(true) {
        model.errorEvent.collect {
            showErrorToast(it)
        }
    }

    LaunchedEffect(Unit) {
        model.imageGenEvent.collect { event ->
            when (event) {
                is ImageGenEvent.NavigateToImageGenResult -> {
                    navigateToImageResult(event.requestId)
                }
            }

        }
    }

    Scaffold(
        topBar = {
            AppHeader(
                title = stringResource(R.string.create_image),
                onActionClick = onActionClick,
                onBackClick = onBackClick
            )
        },

        bottomBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 24.dp)
            ) {
                // The credit is null until a model is selected, so the cost row receives null in
                // that case.
                GenerationCostRow(state.selectedModel?.credit)
                // Both conditions must hold. For example, isEnable true with isLoading true still
                // disables the button, so generateImage cannot be called again while a request is
                // running.
                RGradientButton(
                    enabled = state.isEnable && !state.isLoading,
                    labelRes = R.string.create_image,
                    iconRes = R.drawable.ic_generator,
                    onClick = { model.generateImage() },
                )
            }
        },
        containerColor = dark,
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(horizontal = 20.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                // Inside spacedBy(24.dp) this adds an extra 8dp above the first control.
                Spacer(modifier = Modifier.height(8.dp))

                RaymonOverlayDropDown(
                    label = stringResource(R.string.chose_model),
                    selectedItem = state.selectedModel,
                    items = state.models,
                    itemTitle = { it.label },
                    onItemClick = {
                        model.onModelSelected(it)
                    },
                    itemCredit = { it.credit }
                )
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Clearing the prompt and choosing an example both go through onPromptChange,
                    // so every prompt edit follows one view model path.
                    PromptInput(
                        value = state.prompt,
                        onValueChange = model::onPromptChange,
                        placeholderRes = R.string.create_image_hint,
                        onClear = { model.onPromptChange("") },
                        onCopy = { model.onCopyClicked() },
                    )
                    PromptExampleList(
                        examples = state.promptExamples,
                        onSelect = {
                            model.onPromptChange(it.value)
                        }
                    )
                }

                // The ratio list is shown only while a model is selected. During the exit
                // animation the content can still compose after selectedModel becomes null, which
                // is why orEmpty falls back to an empty list.
                AnimatedVisibility(state.selectedModel != null) {
                    AspectRatioList(
                        ratios = state.selectedModel?.ratios.orEmpty(),
                        selectedRatio = state.selectedAspectRatio?.ratio,
                        onSelect = {
                            model.onAspectRatioSelected(it)
                        }
                    )
                }
                // This adds the same 8dp at the end of the scrollable column.
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    )
}
