/*
 * Screen for buying raya credit. It shows the rate, a custom rial amount and the plan grid, and
 * reacts to purchase outcomes. PurchaseCreditScreen connects the view model to the screen: it
 * draws from uiState, refreshes the user on each resume, and collects five one-shot event streams,
 * each in its own LaunchedEffect. Each stream is handed to a collector that shows a toast or
 * navigates. PurchaseCreditContent only renders a PurchaseCreditUiState and sends amount edits and
 * plan taps back up. PlanCard, PlanCardPlaceholder and VatNote are the grid's building blocks.
 */
package ir.syteria.ai.ui.credit

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.syteria.ai.R
import ir.syteria.ai.common.RightToLeftLayout
import ir.syteria.ai.domain.model.CreditPlan
import ir.syteria.ai.ui.theme.AppType
import ir.syteria.ai.ui.theme.dark
import ir.syteria.ai.ui.theme.darkBox
import ir.syteria.ai.ui.theme.gray100
import ir.syteria.ai.ui.theme.gray400
import ir.syteria.ai.ui.theme.gray500
import ir.syteria.ai.ui.theme.primary
import ir.syteria.ai.ui.theme.primary400
import ir.syteria.ai.util.findActivity
import ir.syteria.ai.util.toPersianAmount
import ir.syteria.ai.util.toPersianDigits
import org.koin.compose.viewmodel.koinViewModel

/**
 * The amount field and the cards clip and outline with this one shape, so each border follows its
 * background's corners exactly.
 */
private val PlanShape = RoundedCornerShape(12.dp)

/**
 * Rate, custom amount and the active plans. Tapping a plan starts its purchase: signed out it
 * shows login_required_to_purchase and opens sign-in; signed in the checkout URL is handed to
 * [onNavigateToCheckout].
 */
@Composable
fun PurchaseCreditScreen(
    viewModel: PurchaseCreditViewModel = koinViewModel(),
    onNavigateToLogin: () -> Unit,
    onNavigateToCheckout: (String) -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED and picks up
    // the latest state when it returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Coming back from checkout or sign-in refreshes the profile, so the new credit shows.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.refreshUser() }

    // collect suspends until its flow ends, so each stream needs its own effect; a single effect
    // would never reach the second collect. With Unit as the key, each effect starts once when the
    // screen enters composition and stops when it leaves.
    LaunchedEffect(Unit) { viewModel.errorEvent.collect(ErrorToastCollector) }
    // Because the key is Unit, the collector keeps the onNavigateToCheckout passed in at first
    // composition; a different lambda passed later is not picked up.
    LaunchedEffect(Unit) { viewModel.openGatewayEvent.collect(CheckoutCollector(onNavigateToCheckout)) }
    // The collector captures the context read at first composition, for the same reason as above.
    LaunchedEffect(Unit) { viewModel.loginRequiredEvent.collect(LoginRequiredCollector(context, onNavigateToLogin)) }
    LaunchedEffect(Unit) { viewModel.checkoutBlockedEvent.collect(NotAvailableCollector(context)) }
    LaunchedEffect(Unit) { viewModel.purchasedEvent.collect(SuccessToastCollector(context)) }

    // containerColor fills the area behind the grid, and the Scaffold padding keeps the grid below
    // the top bar.
    Scaffold(
        topBar = ComposableSingletonsPurchaseCreditScreenKt.topBar,
        containerColor = dark,
    ) { padding ->
        PurchaseCreditContent(
            uiState = uiState,
            onAmountChange = viewModel::onAmountChange,
            onPlanSelected = { plan ->
                // The store path needs the hosting activity; the web path ignores it.
                (context.findActivity() as? ComponentActivity)?.let { viewModel.onPlanSelected(plan, it) }
            },
            modifier = Modifier.padding(padding),
        )
    }
}

/**
 * The grid has two columns. Each heading, field and note row spans maxLineSpan, so only plan cards
 * and placeholders sit side by side.
 */
@Composable
fun PurchaseCreditContent(
    uiState: PurchaseCreditUiState,
    onAmountChange: (String) -> Unit,
    onPlanSelected: (CreditPlan) -> Unit,
    modifier: Modifier = Modifier,
) {
    val singletons = ComposableSingletonsPurchaseCreditScreenKt
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(span = { GridItemSpan(maxLineSpan) }, content = singletons.plansDescription)
        item(span = { GridItemSpan(maxLineSpan) }) {
            AmountInput(uiState, onAmountChange)
        }
        item(span = { GridItemSpan(maxLineSpan) }, content = singletons.suggestedPlansTitle)
        // Only one branch is drawn. isLoading is checked first, so placeholders replace plans
        // already in uiState while a reload runs. Four placeholders fill two rows.
        when {
            // Placeholder cards stand in for the plans while they load.
            uiState.isLoading -> items(4, itemContent = singletons.planPlaceholder)
            uiState.plans.isEmpty() ->
                item(span = { GridItemSpan(maxLineSpan) }, content = singletons.noPlan)
            else -> {
                val plans = uiState.plans
                val itemContent = ItemContent(plans, uiState, onPlanSelected)
                // Keys come from the plan id, so a card keeps its identity when the list changes.
                // Keys must be unique within a lazy grid, so two plans with the same id would make
                // it throw.
                items(
                    count = plans.size,
                    key = ItemKey({ (it as CreditPlan).id }, plans),
                    contentType = ItemContentType(DefaultContentType, plans),
                ) { index -> with(itemContent) { invoke(index) } }
            }
        }
        // The VAT note is the last row in all three branches.
        item(span = { GridItemSpan(maxLineSpan) }, content = singletons.vatNote)
    }
}

/**
 * Custom amount in rial, shown grouped with Persian digits; below it the minimum purchase and the
 * raya the amount (or the selected plan) buys at the current rate.
 */
@Composable
private fun AmountInput(
    uiState: PurchaseCreditUiState,
    onAmountChange: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = stringResource(R.string.rial_amount),
            style = AppType.caption1,
            color = gray100,
        )
        // The field shows uiState.amountRial, so the view model decides what each edit keeps. The
        // visual transformation changes only what is drawn; onAmountChange receives the raw typed
        // text. The border turns to the primary color only while isAmountValid is true.
        BasicTextField(
            value = uiState.amountRial,
            onValueChange = onAmountChange,
            modifier = Modifier
                .fillMaxWidth()
                .clip(PlanShape)
                .background(darkBox)
                .border(1.dp, if (uiState.isAmountValid) primary400 else gray500, PlanShape)
                .padding(horizontal = 12.dp, vertical = 16.dp),
            textStyle = AppType.bodyBold.copy(color = gray100, textDirection = TextDirection.Ltr),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            visualTransformation = AmountVisualTransformation,
            singleLine = true,
            cursorBrush = SolidColor(gray100),
        )
        // Each helper line appears only when its value is non-null: the minimum once the rate is
        // known, the raya once the view model has computed it.
        uiState.rate?.let { rate ->
            Text(
                text = stringResource(R.string.min_purchase_amount, rate.minPurchaseRial.toPersianAmount()),
                style = AppType.caption1,
                color = gray400,
            )
        }
        uiState.raya?.let { raya ->
            Text(
                text = stringResource(R.string.raya_equivalent, raya.toString().toPersianDigits()),
                style = AppType.labelBold,
                color = Color.White,
            )
        }
    }
}

/**
 * One plan: its raya and rial price. The selected card is outlined; while its purchase runs a
 * spinner replaces the price and every card ignores taps.
 */
@Composable
fun PlanCard(
    plan: CreditPlan,
    isSelected: Boolean,
    isPurchasing: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // When enabled is false, clickable ignores taps and shows no ripple. The border is what marks
    // the selected card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(PlanShape)
            .background(darkBox)
            .border(1.dp, if (isSelected) primary else gray500, PlanShape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.raya_count, plan.raya.toString().toPersianDigits()),
            style = AppType.headlineBold,
            color = Color.White,
        )
        // The spinner takes the price's place in the same column slot, so the card keeps roughly
        // the same layout while a purchase runs.
        if (isPurchasing) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = primary, strokeWidth = 2.dp)
        } else {
            Text(
                text = "${plan.priceRial.toPersianAmount()} ${stringResource(R.string.rial)}",
                style = AppType.label,
                color = gray100,
            )
        }
    }
}

/**
 * An empty 96.dp box in the card shape and background, used as a loading placeholder.
 */
@Composable
fun PlanCardPlaceholder() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(96.dp)
            .clip(PlanShape)
            .background(darkBox),
    )
}

@Composable
fun VatNote() {
    Text(
        text = stringResource(R.string.vat_note),
        style = AppType.caption1,
        color = gray400,
    )
}

/**
 * The preview renders the shared preview content inside RightToLeftLayout.
 */
@Preview
@Composable
private fun PurchaseCreditContentPreview() {
    RightToLeftLayout {
        ComposableSingletonsPurchaseCreditScreenKt.contentPreview()
    }
}
