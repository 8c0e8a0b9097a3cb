/*
 * Builds the app's single Compose navigation host, with one nested graph per feature plus
 * top-level purchase and checkout destinations, and the route and argument names those graphs use.
 * AppNavGraph resolves a SessionManager from Koin and builds reusable single-top navigation
 * lambdas that it hands to screens as callbacks. On session expiry it cuts the back stack down to
 * Home and opens the auth screen. Screens that split one flow across a list and a detail
 * destination (home, docs, profile) resolve their ViewModel against the parent graph's back stack
 * entry through graphSharedEntry and entityKoinViewModel, so both screens share one instance.
 * Banner links and home shortcuts are turned into routes by bannerRouteOf and shortcutRouteOf
 * before navigateTo is called.
 */
package ir.syteria.ai.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import ir.syteria.ai.R
import ir.syteria.ai.domain.manager.SessionManager
import ir.syteria.ai.domain.model.TransactionSource
import ir.syteria.ai.ui.authentication.auth.AuthScreen
import ir.syteria.ai.ui.authentication.forgetpassword.NewPasswordScreen
import ir.syteria.ai.ui.authentication.login.LoginScreen
import ir.syteria.ai.ui.authentication.otp.OtpScreen
import ir.syteria.ai.ui.authentication.register.RegisterPasswordScreen
import ir.syteria.ai.ui.billing.TransactionsScreen
import ir.syteria.ai.ui.billing.TransactionsViewModel
import ir.syteria.ai.ui.credit.PurchaseCreditScreen
import ir.syteria.ai.ui.credit.PurchaseCreditViewModel
import ir.syteria.ai.ui.detail.MediaDetailScreen
import ir.syteria.ai.ui.docs.DocsScreen
import ir.syteria.ai.ui.docs.DocsViewModel
import ir.syteria.ai.ui.home.HomeScreen
import ir.syteria.ai.ui.home.HomeShortcut
import ir.syteria.ai.ui.home.HomeViewModel
import ir.syteria.ai.ui.image.ImageGeneratorScreen
import ir.syteria.ai.ui.image.ImageResultScreen
import ir.syteria.ai.ui.imageToImage.ImageToImageScreen
import ir.syteria.ai.ui.profile.EditProfileScreen
import ir.syteria.ai.ui.profile.ProfileCons
import ir.syteria.ai.ui.profile.ProfileScreen
import ir.syteria.ai.ui.profile.ProfileViewModel
import ir.syteria.ai.ui.video.VideoResultScreen
import ir.syteria.ai.ui.video.VideoGeneratorScreen
import ir.syteria.ai.ui.voice.VoiceResultScreen
import ir.syteria.ai.ui.voice.VoiceGeneratorScreen
import ir.syteria.ai.ui.web.CheckoutWebScreen
import ir.syteria.ai.ui.web.WebPage
import ir.syteria.ai.ui.web.WebPageScreen
import ir.syteria.ai.util.GraphViewModelHolder
import org.koin.compose.currentKoinScope
import org.koin.compose.viewmodel.koinViewModel
import org.koin.viewmodel.defaultExtras

// ── Graph entry-point routes ─────────────────────────────────────────────────
const val HOME_GRAPH      = "HOME_GRAPH"
/**
 * Each graph constant is the route of a nested navigation block in AppNavGraph. Navigating to one,
 * as the profile actions do with AUTH_GRAPH and DOCS_GRAPH, opens that graph's startDestination
 * rather than a specific screen.
 */
const val IMAGE_GEN_GRAPH = "IMAGE_GEN_GRAPH"
const val VIDEO_GEN_GRAPH = "VIDEO_GEN_GRAPH"
const val DOCS_GRAPH      = "DOCS_GRAPH"
const val VOICE_GRAPH     = "VOICE_GRAPH"
const val PROFILE_GRAPH   = "PROFILE_GRAPH"
const val AUTH_GRAPH      = "AUTH_GRAPH"

const val ARG_PAGE = "page"   // WebView route argument
/**
 * The navigation library fills an argument declared with navArgument only when the route string
 * has a placeholder with the same name. Each key here is read back from
 * NavBackStackEntry.arguments under exactly this string.
 */
const val ARG_MOBILE = "mobile"
const val ARG_FLOW_TYPE = "flowType"
const val ARG_REQUEST_ID = "requestId"
const val ARG_URL = "url"
/**
 * Carries a TransactionSource value. It is written through Screens.Transactions.createRoute and
 * turned back into a TransactionSource by TransactionSource.from.
 */
const val ARG_SOURCE = "source"
const val ARG_CODE = "code"

/**
 * Hosts every destination and starts on HOME_GRAPH. The caller's padding is applied once to the
 * NavHost, so every screen is laid out inside it.
 */
@Composable
fun AppNavGraph(
    navController: NavHostController,
    padding: PaddingValues,
) {
    val scope = currentKoinScope()
    // The lookup is keyed on the Koin scope, so recomposition reuses the same SessionManager
    // instead of querying Koin again.
    val manager = remember(scope) { scope.get<SessionManager>() }

    // Keying remember on navController keeps the lambda's identity stable across recompositions,
    // so screens that receive it are not recomposed just because a new lambda was created.
    // launchSingleTop stops a second purchase screen from being stacked when it is already on top.
    val openPurchaseCredit: () -> Unit = remember(navController) {
        { navController.navigate(Screens.PurchaseCredit.route) { launchSingleTop = true } }
    }
    // Builds the web route from a WebPage value. The profile graph uses it for the about, contact
    // and rules actions.
    val openWebPage: (WebPage) -> Unit = remember(navController) {
        { page: WebPage -> navController.navigate(Screens.WebView.createRoute(page)) { launchSingleTop = true } }
    }

    /** Navigate to a screen by route as a single-top destination. */
    val navigateTo: (String) -> Unit = remember(navController) {
        { route: String -> navController.navigate(route) { launchSingleTop = true } }
    }

    // A Unit key means this effect starts once and keeps collecting sessionExpired for as long as
    // AppNavGraph stays composed. It holds on to the navController it first captured.
    LaunchedEffect(Unit) {
        manager.sessionExpired.collect {
            // The current route is checked on every event, so repeated expiry signals while the
            // user is already on Auth do not push the auth screen again.
            val current = navController.currentBackStackEntry?.destination?.route
            if (current != Screens.Auth.route) {
                navController.navigate(Screens.Auth.route) {
                    // Everything above Home is removed, so Back from Auth cannot return to a screen
                    // that was open before the session ended, and signing in again (which pops
                    // AUTH_GRAPH) lands on Home with the bottom bar.
                    popUpTo(Screens.Home.route)
                }
            }
        }
    }

    // Because HOME_GRAPH is the start destination, the app opens on Screens.Home.route.
    NavHost(
        navController = navController,
        startDestination = HOME_GRAPH,
        modifier = Modifier.padding(padding),
    ) {

        // ════════════════════════════════════════════════════════════════════
        // Image Generation
        // ════════════════════════════════════════════════════════════════════
        navigation(startDestination = Screens.ImageGenerator.route, route = IMAGE_GEN_GRAPH) {
            // Generator screens only receive callbacks. A finished request pushes ImageResult with
            // its requestId embedded in the route, while Back simply pops.
            composable(Screens.ImageGenerator.route) {
                ImageGeneratorScreen(
                    onBackClick           = { navController.popBackStack() },
                    navigateToImageResult = { requestId -> navController.navigate(Screens.ImageResult.createRoute(requestId)) },
                    onActionClick         = openPurchaseCredit,
                )
            }
            // Image 2 Image
            composable(Screens.ImageToImage.route) {
                // Image-to-image shares ImageResult as its result destination. Within this host it
                // is reached through the ImageToImage home shortcut, because it is not the graph's
                // start destination.
                ImageToImageScreen(
                    onBack = { navController.popBackStack() },
                    onResult = { navController.navigate(Screens.ImageResult.createRoute(it)) },
                    onClose = openPurchaseCredit,
                )
            }
            // requestId is declared as a string argument but is not passed to ImageResultScreen
            // here. It remains available in this entry's arguments.
            composable(
                route = Screens.ImageResult.route,
                arguments = listOf(navArgument(ARG_REQUEST_ID) { type = NavType.StringType }),
            ) {
                ImageResultScreen(
                    onBackClick = { navController.popBackStack() },
                )
            }
        }

        // ════════════════════════════════════════════════════════════════════
        // Home (inner)
        // ════════════════════════════════════════════════════════════════════
        navigation(startDestination = Screens.Home.route, route = HOME_GRAPH) {
            // Home and HomeDetail both resolve HomeViewModel against the HOME_GRAPH entry. As a
            // result, the detail screen reads the selectedItem held by the same instance the Home
            // screen used.
            composable(Screens.Home.route) { entry ->
                val graphVmEntry = remember(entry) { entry.graphSharedEntry(navController) }
                val vm: HomeViewModel = entityKoinViewModel(graphVmEntry)
                // A banner link such as "/generate-image/" loses its trailing slash and then its
                // "/generate-" prefix, leaving "image", which maps to the image generator. Links
                // that don't reduce to image, video or audio give null and are ignored. Shortcuts
                // always map to a route.
                HomeScreen(
                    viewModel = vm,
                    onItemClick = {
                        navController.navigate(Screens.HomeDetail.route) { launchSingleTop = true }
                    },
                    onBannerClick = { link ->
                        bannerRouteOf(link)?.let { navigateTo(it) }
                    },
                    onIncreaseCredit = openPurchaseCredit,
                    onShortcutClick = { tool ->
                        navigateTo(shortcutRouteOf(tool))
                    },
                )
            }
            // uiState.selectedItem may be null, in which case the detail screen gets no item and
            // the download click does nothing.
            composable(Screens.HomeDetail.route) { entry ->
                val graphVmEntry = remember(entry) { entry.graphSharedEntry(navController) }
                val vm: HomeViewModel = entityKoinViewModel(graphVmEntry)
                // Collecting both flows here recomposes the detail screen whenever the selection
                // or the download progress changes.
                val uiState by vm.uiState.collectAsState()
                val downloadState by vm.downloadState.collectAsState()
                MediaDetailScreen(
                    item               = uiState.selectedItem,
                    onBack             = { navController.popBackStack() },
                    downloadState      = downloadState,
                    onDownload         = {
                        uiState.selectedItem?.let { vm.downloadMedia(it) }
                    },
                    onDownloadShown    = vm::clearDownloadState,
                )
            }
        }

        // ════════════════════════════════════════════════════════════════════
        // Video Generation (inner)
        // ════════════════════════════════════════════════════════════════════
        navigation(startDestination = Screens.VideoGenerator.route, route = VIDEO_GEN_GRAPH) {
            // The video graph has the same shape as the image graph: a generator that pushes a
            // result destination keyed by requestId.
            composable(Screens.VideoGenerator.route) {
                VideoGeneratorScreen(
                    onBack                = { navController.popBackStack() },
                    navigateToVideoResult = { requestId -> navController.navigate(Screens.VideoResult.createRoute(requestId)) },
                    onInfo                = openPurchaseCredit,
                )
            }
            // As with images, requestId is declared but not passed to VideoResultScreen. It stays
            // in the entry's arguments.
            composable(
                route = Screens.VideoResult.route,
                arguments = listOf(navArgument(ARG_REQUEST_ID) { type = NavType.StringType }),
            ) {
                VideoResultScreen(
                    onBackClick = { navController.popBackStack() },
                )
            }
        }

        // ════════════════════════════════════════════════════════════════════
        // Docs / Library (inner)
        // ════════════════════════════════════════════════════════════════════
        navigation(startDestination = Screens.Docs.route, route = DOCS_GRAPH) {
            // Docs and DocsDetail share one DocsViewModel through the DOCS_GRAPH entry, the same
            // way the home pair does.
            composable(Screens.Docs.route) { entry ->
                val graphVmEntry = remember(entry) { entry.graphSharedEntry(navController) }
                val vm: DocsViewModel = entityKoinViewModel(graphVmEntry)
                DocsScreen(
                    viewModel          = vm,
                    onItemClick = {
                        navController.navigate(Screens.DocsDetail.route) { launchSingleTop = true }
                    },
                    onActionClick = openPurchaseCredit,
                )
            }
            // The download click does nothing when no item is selected in the shared
            // DocsViewModel.
            composable(Screens.DocsDetail.route) { entry ->
                val graphVmEntry = remember(entry) { entry.graphSharedEntry(navController) }
                val vm: DocsViewModel = entityKoinViewModel(graphVmEntry)
                val uiState by vm.uiState.collectAsState()
                val downloadState by vm.downloadState.collectAsState()
                MediaDetailScreen(
                    item               = uiState.selectedItem,
                    onBack             = { navController.popBackStack() },
                    downloadState      = downloadState,
                    onDownload         = {
                        uiState.selectedItem?.let { vm.downloadMedia(it) }
                    },
                    onDownloadShown    = vm::clearDownloadState,
                )
            }
        }

        // ════════════════════════════════════════════════════════════════════
        // Voice Generation (inner)
        // ════════════════════════════════════════════════════════════════════
        navigation(startDestination = Screens.Voice.route, route = VOICE_GRAPH) {
            // The voice graph repeats the generator-to-result pattern, using
            // Screens.VoiceResult.createRoute(requestId).
            composable(Screens.Voice.route) {
                VoiceGeneratorScreen(
                    onBack                = { navController.popBackStack() },
                    navigateToVoiceResult = { requestId -> navController.navigate(Screens.VoiceResult.createRoute(requestId)) },
                    onHistory             = openPurchaseCredit,
                )
            }
            // requestId is declared for VoiceResult but is not handed to the screen here.
            composable(
                route = Screens.VoiceResult.route,
                arguments = listOf(navArgument(ARG_REQUEST_ID) { type = NavType.StringType }),
            ) {
                VoiceResultScreen(
                    onBackClick = { navController.popBackStack() },
                )
            }
        }

        // ════════════════════════════════════════════════════════════════════
        // Profile (own sub-graph)
        // ════════════════════════════════════════════════════════════════════
        navigation(startDestination = Screens.Profile.route, route = PROFILE_GRAPH) {
            // ProfileScreen reports a single action value, which this when translates into
            // navigation. Any constant not listed falls into else and does nothing.
            composable(Screens.Profile.route) { entry ->
                val graphVmEntry = remember(entry) { entry.graphSharedEntry(navController) }
                val vm: ProfileViewModel = entityKoinViewModel(graphVmEntry)
                ProfileScreen(viewModel = vm) { action ->
                    when (action) {
                        // LOGIN opens the auth graph at its start destination. MYDOCS jumps across
                        // to the docs graph instead of staying inside the profile graph.
                        ProfileCons.LOGIN -> navController.navigate(AUTH_GRAPH) { launchSingleTop = true }
                        ProfileCons.SETTING -> navController.navigate(Screens.EditProfile.route) { launchSingleTop = true }
                        ProfileCons.MYDOCS -> navController.navigate(DOCS_GRAPH) { launchSingleTop = true }
                        // TRANS and REPORT open the same transactions destination and differ only
                        // in the source argument: GATEWAY for one, DEDUCT for the other.
                        ProfileCons.TRANS -> navController.navigate(Screens.Transactions.createRoute(TransactionSource.GATEWAY)) { launchSingleTop = true }
                        ProfileCons.REPORT -> navController.navigate(Screens.Transactions.createRoute(TransactionSource.DEDUCT)) { launchSingleTop = true }
                        // Plans, about, contact and rules reuse the shared lambdas, so they behave
                        // as single-top navigations like every other entry point.
                        ProfileCons.PLANS -> openPurchaseCredit()
                        ProfileCons.ABOUT -> openWebPage(WebPage.ABOUT)
                        ProfileCons.CALL -> openWebPage(WebPage.CONTACT)
                        ProfileCons.RULES -> openWebPage(WebPage.RULES)
                        else -> Unit
                    }
                }
            }
            // EditProfile resolves ProfileViewModel against the PROFILE_GRAPH entry, so it works
            // on the same instance as the Profile screen.
            composable(Screens.EditProfile.route) { entry ->
                val graphVmEntry = remember(entry) { entry.graphSharedEntry(navController) }
                val vm: ProfileViewModel = entityKoinViewModel(graphVmEntry)
                EditProfileScreen(
                    viewModel          = vm,
                    onBackClick        = { navController.popBackStack() },
                    onHeaderClick      = openPurchaseCredit,
                )
            }
            composable(
                route = Screens.Transactions.route,
                arguments = listOf(navArgument(ARG_SOURCE) { type = NavType.StringType }),
            ) { backStackEntry ->
                val source = TransactionSource.from(backStackEntry.arguments?.getString(ARG_SOURCE))
                // This when is used as an expression and has no else branch, so adding a
                // TransactionSource value will not compile until it is given a title here.
                val titleRes = when (source) {
                    TransactionSource.GATEWAY -> R.string.transaction_history
                    TransactionSource.DEDUCT -> R.string.report
                }
                // Without an explicit owner, this ViewModel is scoped to the transactions entry
                // itself. It is not shared with any other screen in the profile graph.
                val vm: TransactionsViewModel = koinViewModel()
                TransactionsScreen(
                    viewModel = vm,
                    title = stringResource(titleRes),
                    onBackClick = { navController.popBackStack() },
                    onActionClick = openPurchaseCredit,
                )
            }
            // Web pages sit inside the profile graph, and the page argument is converted back to a
            // WebPage by WebPage.from.
            composable(
                route = Screens.WebView.route,
                arguments = listOf(navArgument(ARG_PAGE) { type = NavType.StringType }),
            ) { backStackEntry ->
                val page = WebPage.from(backStackEntry.arguments?.getString(ARG_PAGE))
                WebPageScreen(
                    page               = page,
                    onBackClick        = { navController.popBackStack() },
                    onActionClick      = openPurchaseCredit,
                )
            }
        }

        // ════════════════════════════════════════════════════════════════════
        // Purchase Credit
        // ════════════════════════════════════════════════════════════════════
        composable(route = Screens.PurchaseCredit.route) {
            // Purchase credit is a top-level destination outside every nested graph, so
            // openPurchaseCredit can reach it from any feature. Its ViewModel is scoped to this
            // entry.
            val vm: PurchaseCreditViewModel = koinViewModel()
            // Login and checkout are opened single-top. The checkout URL travels inside the route
            // built by Screens.Checkout.createRoute.
            PurchaseCreditScreen(
                viewModel       = vm,
                onNavigateToLogin = { navController.navigate(AUTH_GRAPH) { launchSingleTop = true } },
                onNavigateToCheckout = { url ->
                    navController.navigate(Screens.Checkout.createRoute(url)) { launchSingleTop = true }
                },
            )
        }
        composable(
            route = Screens.Checkout.route,
            arguments = listOf(navArgument(ARG_URL) { type = NavType.StringType }),
        ) { backStackEntry ->
            val url = backStackEntry.arguments?.getString(ARG_URL).orEmpty()
            CheckoutWebScreen(
                url               = url,
                onBackClick       = { navController.popBackStack() },
            )
        }

        // ════════════════════════════════════════════════════════════════════
        // Authentication Graph
        // ════════════════════════════════════════════════════════════════════
        navigation(startDestination = Screens.Auth.route, route = AUTH_GRAPH) {
            // Unlike the other screens, the auth screens receive navController directly and
            // perform their own navigation.
            composable(Screens.Auth.route) { AuthScreen(navController) }
            // The OTP route declares both a mobile number and a flow type, but OtpScreen is given
            // only navController.
            composable(
                route = Screens.Otp.route,
                arguments = listOf(
                    navArgument(ARG_MOBILE) { type = NavType.StringType },
                    navArgument(ARG_FLOW_TYPE) { type = NavType.StringType },
                ),
            ) { OtpScreen(navController) }
            // mobile falls back to an empty string when it is absent, before it is handed to
            // LoginScreen.
            composable(
                route = Screens.Login.route,
                arguments = listOf(navArgument(ARG_MOBILE) { type = NavType.StringType }),
            ) { backStackEntry ->
                val mobile = backStackEntry.arguments?.getString(ARG_MOBILE).orEmpty()
                LoginScreen(navController, mobile)
            }
            // RegisterPassword needs both the mobile number and the code. Each is read from the
            // entry's arguments and defaults to an empty string.
            composable(
                route = Screens.RegisterPassword.route,
                arguments = listOf(
                    navArgument(ARG_MOBILE) { type = NavType.StringType },
                    navArgument(ARG_CODE)   { type = NavType.StringType },
                ),
            ) { backStackEntry ->
                val mobile = backStackEntry.arguments?.getString(ARG_MOBILE).orEmpty()
                // The code is read the same way as mobile, so a missing value reaches
                // RegisterPasswordScreen as an empty string.
                val code   = backStackEntry.arguments?.getString(ARG_CODE).orEmpty()
                RegisterPasswordScreen(navController, mobile, code)
            }
            // NewPassword declares mobile and code but receives only navController, leaving both
            // values in its entry's arguments.
            composable(
                route = Screens.NewPassword.route,
                arguments = listOf(
                    navArgument(ARG_MOBILE) { type = NavType.StringType },
                    navArgument(ARG_CODE)   { type = NavType.StringType },
                ),
            ) { NewPasswordScreen(navController) }
        }
    }
}

/**
 * Resolve a ViewModel in the store of [navBackStackEntry] and keep it in a
 * [GraphViewModelHolder] remembered for that entry, so every screen that
 * resolves against the same entry shares one instance.
 */
@Composable
private inline fun <reified T : ViewModel> entityKoinViewModel(
    navBackStackEntry: NavBackStackEntry,
): T {
    // The holder is remembered per entry at this call site. On first composition it is empty, so
    // Koin is asked once, and later recompositions return the cached instance.
    val holder = remember(navBackStackEntry) { GraphViewModelHolder() }
    if (holder.instance == null) {
        // Resolving against the given entry's ViewModelStore, with extras taken from that same
        // entry, makes the ViewModel live as long as that entry does.
        holder.instance = koinViewModel<T>(
            viewModelStoreOwner = navBackStackEntry,
            extras = defaultExtras(navBackStackEntry),
        )
    }
    // T is reified, so this cast is checked at run time against the real ViewModel class.
    return holder.instance as T
}

/**
 * Look up the NavBackStackEntry that represents the parent navigation graph,
 * so the ViewModel returned by [entityKoinViewModel] is shared across every
 * screen inside that graph. Falls back to the supplied entry itself if there
 * is no parent graph route or its entry can't be found.
 */
private fun NavBackStackEntry.graphSharedEntry(
    navController: NavController,
): NavBackStackEntry {
    // A destination with no parent graph, or a parent without a route, keeps its own entry. For
    // the Home screen, the parent route is HOME_GRAPH.
    val parentRoute = destination.parent?.route ?: return this
    // getBackStackEntry throws when the route is not on the back stack. runCatching turns that
    // case into a fallback to this entry, and the ViewModel is then scoped to the single screen
    // instead of the graph.
    return runCatching { navController.getBackStackEntry(parentRoute) }.getOrNull() ?: this
}

/**
 * Map a deep-link [link] returned by a banner item to the destination route
 * inside the host navigator. Returns `null` for unknown / external deep links.
 *
 *  - `/generate-image` → Image generation tab
 *  - `/generate-video` → Video generation tab
 *  - `/generate-audio` → Voice generation tab
 */
private fun bannerRouteOf(link: String): String? =
    when (link.trimEnd('/').removePrefix("/generate-")) {
        "image" -> Screens.ImageGenerator.route
        "video" -> Screens.VideoGenerator.route
        "audio" -> Screens.Voice.route
        else    -> null
    }

/** Map the Home page's quick-start shortcuts to their inner-graph routes. */
private fun shortcutRouteOf(shortcut: HomeShortcut): String = when (shortcut) {
    // This when is exhaustive over HomeShortcut with no else branch, so every new shortcut must be
    // given a route before the code compiles.
    HomeShortcut.TextToImage -> Screens.ImageGenerator.route
    HomeShortcut.TextToVideo -> Screens.VideoGenerator.route
    HomeShortcut.TextToVoice -> Screens.Voice.route
    // ImageToImage is a non-start destination inside IMAGE_GEN_GRAPH, and this shortcut opens it
    // directly rather than through the graph route.
    HomeShortcut.ImageToImage -> Screens.ImageToImage.route
}
