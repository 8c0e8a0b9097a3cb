package ir.syteria.ai.billing

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Store-specific Koin bindings; this module declares none.
 */
val storeModule: Module = module {}
