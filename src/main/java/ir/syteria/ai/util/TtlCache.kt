package ir.syteria.ai.util

/**
 * Holds one value for [ttlMs] milliseconds after it was put; get returns null once it expired or
 * after clear.
 */
class TtlCache<T>(private val ttlMs: Long) {

    private var value: T? = null
    private var storedAt = 0L

    @Synchronized
    fun get(): T? = value?.takeIf { System.currentTimeMillis() - storedAt < ttlMs }

    @Synchronized
    fun put(value: T) {
        this.value = value
        storedAt = System.currentTimeMillis()
    }

    @Synchronized
    fun clear() {
        value = null
    }
}
