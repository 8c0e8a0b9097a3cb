/*
 * Keeps the session token, a cached user profile and a list of pending store purchases in one
 * private SharedPreferences file. Profile fields sit under separate keys and are rebuilt into a
 * UserProfile on read, with the stored ID deciding whether a profile exists at all. Pending
 * purchases are kept as one Gson JSON list, kept to one entry per purchase token. The three list
 * methods are synchronized on the instance, so their read-modify-write cycles don't interleave
 * within one object.
 */
package ir.syteria.ai.local

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import ir.syteria.ai.domain.model.StorePurchase
import ir.syteria.ai.domain.model.UserProfile

class RSharePref(context: Context) {

    /**
     * All keys share this one file, which is why clearAll wipes token, profile and purchases
     * together.
     */
    private val sharedPref: SharedPreferences = context.getSharedPreferences("RSharePref", Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        private const val KEY_TOKEN = "key_token"
        private const val KEY_PENDING_PURCHASES = "key_pending_purchases"

        private const val KEY_USER_ID = "key_user_id"
        private const val KEY_USER_NAME = "key_user_name"
        private const val KEY_USER_EMAIL = "key_user_email"
        private const val KEY_USER_MOBILE = "key_user_mobile"
        private const val KEY_USER_BALANCE = "key_user_balance"
        private const val KEY_USER_RAYA = "key_user_raya"
    }

    /**
     * A null token makes putString remove the key, so token then reads null.
     */
    fun saveToken(token: String?) {
        sharedPref.edit { putString(KEY_TOKEN, token) }
    }

    val token: String?
        get() = sharedPref.getString(KEY_TOKEN, null)

    /**
     * All six fields go into one edit, so they are applied together.
     */
    fun saveUser(user: UserProfile) {
        sharedPref.edit {
            putString(KEY_USER_ID, user.id)
            putString(KEY_USER_NAME, user.name)
            putString(KEY_USER_EMAIL, user.email)
            putString(KEY_USER_MOBILE, user.phone)
            putLong(KEY_USER_BALANCE, user.balanceRial)
            putInt(KEY_USER_RAYA, user.raya)
        }
    }

    /**
     * Returns null when the ID is missing or blank; other missing fields fall back to empty
     * strings or zero.
     */
    val user: UserProfile? get() {
        val id = sharedPref.getString(KEY_USER_ID, null)
        if (id.isNullOrBlank()) return null
        return UserProfile(
            id = id,
            name = sharedPref.getString(KEY_USER_NAME, null).orEmpty(),
            email = sharedPref.getString(KEY_USER_EMAIL, null).orEmpty(),
            phone = sharedPref.getString(KEY_USER_MOBILE, null).orEmpty(),
            balanceRial = sharedPref.getLong(KEY_USER_BALANCE, 0L),
            raya = sharedPref.getInt(KEY_USER_RAYA, 0)
        )
    }

    /**
     * Removes only the profile keys; the token and pending purchases stay.
     */
    fun clearUser() {
        sharedPref.edit {
            remove(KEY_USER_ID)
            remove(KEY_USER_NAME)
            remove(KEY_USER_EMAIL)
            remove(KEY_USER_MOBILE)
            remove(KEY_USER_BALANCE)
            remove(KEY_USER_RAYA)
        }
    }

    /**
     * Replaces any entry with the same token and appends the new one: [A(t1), B(t2)] plus C(t1)
     * becomes [B, C].
     */
    @Synchronized
    fun addPendingPurchase(purchase: StorePurchase) {
        val existing = getPendingPurchases().filter { it.purchaseToken != purchase.purchaseToken }
        val newList = existing + purchase
        sharedPref.edit {
            putString(KEY_PENDING_PURCHASES, gson.toJson(newList))
        }
    }

    @Synchronized
    fun getPendingPurchases(): List<StorePurchase> {
        val json = sharedPref.getString(KEY_PENDING_PURCHASES, null)
        if (json.isNullOrBlank()) return emptyList()
        // The TypeToken keeps the StorePurchase element type so Gson does not build plain maps.
        val type = object : TypeToken<List<StorePurchase>>() {}.type
        return try {
            gson.fromJson(json, type) ?: emptyList()
        } catch (_: Throwable) {
            emptyList()
        }
    }

    @Synchronized
    fun removePendingPurchase(purchaseToken: String) {
        // An unknown token rewrites the list unchanged.
        val newList = getPendingPurchases().filter { it.purchaseToken != purchaseToken }
        sharedPref.edit {
            putString(KEY_PENDING_PURCHASES, gson.toJson(newList))
        }
    }

    fun clearAll() {
        sharedPref.edit { clear() }
    }
}
