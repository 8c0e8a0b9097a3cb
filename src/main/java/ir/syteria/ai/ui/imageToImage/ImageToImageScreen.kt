/*
 * Renders the image-to-image generation screen by collecting the view model's state and redrawing
 * the model choice, image slots, prompt and ratio list from it, while user actions are forwarded
 * to view model methods. Images reach a slot either through the system content picker, whose
 * result is routed back to the slot that launched it, or through a URL bottom sheet. Errors come
 * as a stream of messages shown as toasts, and once the state holds a request id the screen passes
 * it to onResult and reports it back to the view model.
 */
package ir.syteria.ai.ui.imageToImage

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ir.syteria.ai.R
import ir.syteria.ai.common.showErrorToast
import ir.syteria.ai.ui.component.AppHeader
import ir.syteria.ai.ui.component.AspectRatioList
import ir.syteria.ai.ui.component.GenerationCostRow
import ir.syteria.ai.ui.component.PromptInput
import ir.syteria.ai.ui.component.RGradientButton
import ir.syteria.ai.ui.component.RaymonOverlayDropDown
import ir.syteria.ai.ui.theme.dark
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ImageToImageScreen(
    viewModel: ImageToImageViewModel = koinViewModel(),
    onBack: () -> Unit = {},
    onClose: (() -> Unit)? = null,
    onResult: (requestId: String) -> Unit,
) {
    // Every new state value recomposes the screen, so all widgets below read from this one
    // snapshot.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Holds the slot index set by each picker button before launching; saved, so it outlives a
    // recreation while the picker is open.
    val pickingSlot = rememberSaveable { mutableIntStateOf(0) }

    // The picker result carries only the uri, so the target slot is read from pickingSlot when the
    // result arrives; a cancelled pick gives a null uri and is ignored.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { viewModel.setUri(context, pickingSlot.intValue, it) }
    }

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        viewModel.errorEvent.collect { message: String -> showErrorToast(message) }
    }

    // Reruns only when requestId changes; a null id does nothing, and a non-null one is handed to
    // onResult before onResultOpened tells the view model it was consumed.
    LaunchedEffect(state.requestId) {
        state.requestId?.let {
            onResult(it)
            viewModel.onResultOpened()
        }
    }

    Scaffold(
        topBar = {
            AppHeader(
                title = stringResource(R.string.shortcut_image_to_image),
                onBackClick = onBack,
                onActionClick = onClose,
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 24.dp)
            ) {
                // Credit is null until a model is selected.
                GenerationCostRow(credit = state.selectedModel?.credit)
                // Disabled while a request is loading, so repeated taps cannot start a second
                // generation.
                RGradientButton(
                    enabled = state.isReady && !state.isLoading,
                    labelRes = R.string.create_image,
                    iconRes = R.drawable.ic_generator,
                    onClick = viewModel::generate
                )
            }
        },
        containerColor = dark
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Spacer(Modifier.height(16.dp))

            RaymonOverlayDropDown(
                label = stringResource(R.string.chose_model),
                selectedItem = state.selectedModel,
                items = state.models,
                itemTitle = { item -> item.label },
                onItemClick = viewModel::selectModel,
                itemCredit = { it.credit }
            )

            // Each picker button stores its slot index before launching, because the launcher
            // callback has no other way to know which slot asked; for example, picking for slot 2
            // sets pickingSlot to 2, then the returned uri goes to setUri with 2.
            ImageUploadSection(
                slots = state.slots,
                slotCount = state.slotCount,
                onAddByUrlClick = viewModel::openUrlSheet,
                onPickImage = { slot ->
                    pickingSlot.intValue = slot
                    launcher.launch("image/*")
                },
                onClearSlot = viewModel::clearSlot
            )

            PromptInput(
                value = state.description,
                onValueChange = viewModel::setDescription,
                placeholderRes = R.string.create_image_hint,
                onClear = { viewModel.setDescription("") },
                onCopy = {}
            )

            // Ratios belong to the selected model, so the list is hidden until one is chosen; the
            // selected ratio is matched by its ratio value.
            state.selectedModel?.let { selectedModel ->
                AspectRatioList(
                    ratios = selectedModel.ratios,
                    selectedRatio = state.selectedRatio?.ratio,
                    onSelect = { ratio -> viewModel.selectRatio(ratio.ratio) }
                )
            }
        }
    }

    // The sheet is drawn outside the Scaffold and only while the state says it is open; closing it
    // is left to the view model through dismissUrlSheet.
    if (state.isUrlSheetOpen) {
        ImageUrlBottomSheet(
            value = state.urlInput,
            isSubmitEnabled = state.canAddUrl,
            onValueChange = viewModel::setUrlInput,
            onSubmit = { viewModel.addUrlImage(context) },
            onDismiss = viewModel::dismissUrlSheet
        )
    }
}
