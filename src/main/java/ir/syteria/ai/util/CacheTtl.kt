package ir.syteria.ai.util

/**
 * Cache lifetimes in milliseconds.
 */
object CacheTtl {
    const val PROFILE = 60_000L // 1 min
    const val HOME_FEED = 300_000L // 5 min
    const val GALLERY = 120_000L // 2 min
    const val MODELS = 1_800_000L // 30 min
    const val PROMPT_EXAMPLES = 1_800_000L // 30 min
}
