package ir.syteria.ai.ui.credit

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewModelScope
import ir.syteria.ai.billing.PurchaseOutcome
import ir.syteria.ai.billing.StoreBilling
import ir.syteria.ai.billing.WebCheckoutGuard
import ir.syteria.ai.common.BaseViewModel
import ir.syteria.ai.domain.model.CreditPlan
import ir.syteria.ai.domain.model.PurchaseStatus
import ir.syteria.ai.domain.model.StoreFlavor
import ir.syteria.ai.domain.model.StorePurchase
import ir.syteria.ai.domain.usecase.payment.ClearPendingPurchaseUseCase
import ir.syteria.ai.domain.usecase.payment.GetCreditPlansUseCase
import ir.syteria.ai.domain.usecase.payment.GetPendingPurchasesUseCase
import ir.syteria.ai.domain.usecase.payment.GetRayaRateUseCase
import ir.syteria.ai.domain.usecase.payment.GetWebCheckoutUrlUseCase
import ir.syteria.ai.domain.usecase.payment.SavePendingPurchaseUseCase
import ir.syteria.ai.domain.usecase.payment.ValidateStorePurchaseUseCase
import ir.syteria.ai.domain.usecase.profile.GetProfileUseCase
import ir.syteria.ai.domain.usecase.profile.IsLoggedInUseCase
import ir.syteria.ai.domain.util.ApiResult
import ir.syteria.ai.domain.util.toLatinDigits
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel خرید اعتبار با دو مسیر خرید:
 * - **وب** ([billing] = null): فقط در صورت اجازهٔ [WebCheckoutGuard]، آدرس درگاه
 *   پرداخت وب برای UI منتشر می‌شود.
 * - **استور**: خرید درون‌برنامه‌ای → تأیید بک‌اند → consume → تحویل.
 */
class PurchaseCreditViewModel(
    private val getRayaRate: GetRayaRateUseCase,
    private val getCreditPlans: GetCreditPlansUseCase,
    private val validateStorePurchase: ValidateStorePurchaseUseCase,
    private val getWebCheckoutUrl: GetWebCheckoutUrlUseCase,
    private val savePendingPurchase: SavePendingPurchaseUseCase,
    private val getPendingPurchases: GetPendingPurchasesUseCase,
    private val clearPendingPurchase: ClearPendingPurchaseUseCase,
    private val getProfile: GetProfileUseCase,
    private val isLoggedIn: IsLoggedInUseCase,
    /** فروشگاه فعلی — برای تأیید سرور و گارد مسیر وب. */
    private val store: StoreFlavor,
    /** گارد مسیر وب: تعیین می‌کند درگاه وب مجاز است یا نه. */
    private val webCheckoutGuard: WebCheckoutGuard,
    /** `null` یعنی مسیر وب (بدون خرید درون‌برنامه‌ای). */
    private val billing: StoreBilling?,
) : BaseViewModel() {

    private val _uiState = MutableStateFlow(PurchaseCreditUiState())
    val uiState: StateFlow<PurchaseCreditUiState> = _uiState.asStateFlow()

    /** آدرس درگاه پرداخت وب که UI باید باز کند. */
    private val _openGatewayEvent = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val openGatewayEvent: SharedFlow<String> = _openGatewayEvent.asSharedFlow()

    /** مسیر وب توسط [WebCheckoutGuard] مسدود شد. */
    private val _checkoutBlockedEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val checkoutBlockedEvent: SharedFlow<Unit> = _checkoutBlockedEvent.asSharedFlow()

    /** پس از تأیید موفق سرور و مصرف token: مقدار اعتبار پلن خریداری‌شده. */
    private val _purchasedEvent = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val purchasedEvent: SharedFlow<Int> = _purchasedEvent.asSharedFlow()

    /** خرید بدون لاگین ممنوع؛ UI کاربر را به ورود هدایت می‌کند. */
    private val _loginRequiredEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val loginRequiredEvent: SharedFlow<Unit> = _loginRequiredEvent.asSharedFlow()

    init {
        load()
    }

    /** بارگذاری نرخ و کاتالوگ پلن‌ها، سپس بازیابی خریدهای معلق. */
    fun load() {
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            when (val rateResult = getRayaRate().first()) {
                is ApiResult.Success -> _uiState.update { it.copy(rate = rateResult.data) }
                is ApiResult.Error -> handleError(rateResult.message, rateResult.code)
            }
            // Plans load even when the rate request failed; a failed plan request yields an empty
            // list, which also disables recovery.
            val plans = when (val plansResult = getCreditPlans().first()) {
                is ApiResult.Success -> plansResult.data.orEmpty()
                is ApiResult.Error -> {
                    handleError(plansResult.message, plansResult.code)
                    emptyList()
                }
            }
            // isLoading is cleared before recovery runs, so the screen is usable while pending
            // purchases are delivered.
            _uiState.update { it.copy(plans = plans, isLoading = false) }
            recoverPendingPurchases(plans)
        }
    }

    /** در صورت ورود کاربر، پروفایل او را از سرور تازه می‌کند. */
    fun refreshUser() {
        // Profile refresh needs a logged-in user; otherwise nothing is launched.
        if (!isLoggedIn()) return
        viewModelScope.launch {
            getProfile(true).first()
        }
    }

    /**
     * ورودی مبلغ دلخواه: ارقام به لاتین تبدیل، فقط ارقام نگه داشته و صفرهای
     * ابتدایی حذف می‌شوند؛ پلن انتخاب‌شده پاک می‌شود.
     */
    fun onAmountChange(input: String) {
        val digits = input.toLatinDigits()
            .filter(Char::isDigit)
            .trimStart('0')
        // Typing a custom amount deselects any plan, since the amount no longer matches a plan
        // price.
        _uiState.update { it.copy(amountRial = digits, selectedPlanId = null) }
    }

    /**
     * انتخاب پلن = شروع خرید. مبلغ ورودی با قیمت پلن همگام می‌شود.
     * - billing موجود: خرید درون‌برنامه‌ای.
     * - بدون billing: مسیر وب (در صورت اجازهٔ گارد).
     */
    fun onPlanSelected(plan: CreditPlan, activity: ComponentActivity) {
        // Ignores taps while a purchase is running, so two purchase flows are never started at
        // once.
        if (_uiState.value.isPurchasing) return
        if (!isLoggedIn()) {
            _loginRequiredEvent.tryEmit(Unit)
            return
        }
        // The amount field is overwritten with the plan's Rial price, and isPurchasing is set
        // before the coroutine starts so a second tap is already rejected.
        _uiState.update { it.copy(amountRial = plan.priceRial.toString(), selectedPlanId = plan.id, isPurchasing = true) }
        viewModelScope.launch {
            if (billing == null) {
                startWebCheckout(plan)
            } else {
                startStoreCheckout(activity, plan, billing)
            }
            // Runs after either path returns, including blocked, canceled and failed ones, so the
            // guard at the top of onPlanSelected is released again.
            _uiState.update { it.copy(isPurchasing = false) }
        }
    }

    /** مسیر وب: فقط وقتی گارد اجازه دهد، آدرس درگاه منتشر می‌شود. */
    private suspend fun startWebCheckout(plan: CreditPlan) {
        // The guard decides per store; when it refuses, no checkout URL is requested at all.
        if (!webCheckoutGuard.isAllowed(store)) {
            _checkoutBlockedEvent.tryEmit(Unit)
            return
        }
        _openGatewayEvent.tryEmit(getWebCheckoutUrl(plan) ?: return)
    }

    /** مسیر درون‌برنامه‌ای: خرید و رسیدگی به نتیجهٔ آن. */
    private suspend fun startStoreCheckout(activity: ComponentActivity, plan: CreditPlan, billing: StoreBilling) {
        when (val outcome = billing.purchase(activity, plan)) {
            is PurchaseOutcome.Succeed -> deliver(outcome.purchase, billing)
            PurchaseOutcome.Canceled -> report(plan, PurchaseStatus.CANCELED)
            is PurchaseOutcome.Failed -> {
                report(plan, PurchaseStatus.ERROR)
                handleError(outcome.message, null)
            }
        }
    }

    /**
     * تحویل خرید موفق: ذخیرهٔ pending → تأیید بک‌اند → مصرف token → حذف pending
     * → تازه‌سازی پروفایل → `purchasedEvent`.
     * در صورت شکست تأیید، خرید معلق می‌ماند تا در بازیابی بعدی تکمیل شود.
     */
    private suspend fun deliver(purchase: StorePurchase, billing: StoreBilling) {
        // Saved before the network call so that a crash or failed validation still leaves a record
        // that recovery can match against owned purchases.
        savePendingPurchase(purchase)
        val validation = validateStorePurchase(
            store,
            PurchaseStatus.PAID,
            purchase.productId,
            purchase.purchaseToken,
            purchase.orderId,
        ).first()
        // On validation failure the purchase is neither consumed nor cleared, so it stays pending
        // and still owned, and the next load() delivers it again through recoverPendingPurchases.
        if (validation is ApiResult.Error) {
            handleError(validation.message, validation.code)
            return
        }
        // Consume only after the backend accepted the token; consuming first would let the store
        // forget an uncredited purchase.
        billing.consume(purchase.purchaseToken)
        clearPendingPurchase(purchase.purchaseToken)
        getProfile(true).first()
        // Looked up in the plans already loaded; if the plan id is absent, the event carries 0
        // rather than failing.
        val credited = _uiState.value.plans.firstOrNull { it.id == purchase.planId }?.raya ?: 0
        _purchasedEvent.tryEmit(credited)
    }

    /**
     * بازیابی: خریدهای معلقی که دیگر در استور مالکیت ندارند پاک می‌شوند و
     * خریدهای مالکیت‌دار دوباره تحویل می‌شوند.
     */
    private suspend fun recoverPendingPurchases(plans: List<CreditPlan>) {
        val billing = billing ?: return
        // Without plans there is nothing to query ownership against, and delivery needs a
        // logged-in user, so recovery is skipped.
        if (plans.isEmpty() || !isLoggedIn()) return
        // Owned purchases are the source of truth: a pending record whose token the store no
        // longer reports is dropped, and every owned one is delivered again, even with no local
        // record.
        val owned = billing.ownedPurchases(plans)
        val ownedTokens = owned.map(StorePurchase::purchaseToken).toSet()
        getPendingPurchases().forEach { pending ->
            if (pending.purchaseToken !in ownedTokens) clearPendingPurchase(pending.purchaseToken)
        }
        // Delivered one after another; each delivery waits for validation and the profile refresh
        // before the next starts.
        owned.forEach { purchase -> deliver(purchase, billing) }
    }

    /** گزارش وضعیت خرید به بک‌اند بدون token و شناسهٔ سفارش. */
    private suspend fun report(plan: CreditPlan, status: PurchaseStatus) {
        // Only the SKU is sent, because canceled or failed purchases have no token or order id.
        validateStorePurchase(store, status, plan.storeSku).first()
    }
}
