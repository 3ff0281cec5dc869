package ir.melderel.billingclient.web.helpers

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import java.util.UUID

/**
 * Helper class for managing shared preferences related to install ID, SKU ID, session ID, and payment ID.
 *
 * @constructor Creates a SharedPreferencesHelper with the provided context.
 * @param context The context used to open the shared preferences.
 */
internal class SharedPreferencesHelper(context: Context) {

    private companion object {
        // Shared preferences file name
        const val PREFS_FILE_NAME = "melderel-payment-sdk"

        // Keys for shared preferences
        const val KEY_INSTALL_ID = "install_id"
        const val KEY_SKU_ID = "sku_id"
        const val KEY_SESSION_ID = "session_id"
        const val KEY_PAYMENT_ID = "payment_id"
    }

    // Shared preferences instance
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Retrieves the existing install ID or creates a new one if not available.
     *
     * @return The install ID.
     */
    fun getOrCreateInstallId(): String {
        // A stored empty string is treated like a missing one and replaced with a fresh UUID.
        return prefs.getString(KEY_INSTALL_ID, null).orEmpty().ifEmpty {
            val newId = UUID.randomUUID().toString()
            // The default edit applies asynchronously, so the value is in memory at once but
            // reaches disk later.
            prefs.edit { putString(KEY_INSTALL_ID, newId) }
            newId
        }
    }

    /**
     * Saves the SKU, session and payment data to shared preferences.
     *
     * @param skuId The SKU ID.
     * @param sessionId The session ID.
     * @param paymentId The payment ID.
     */
    fun save(skuId: String, sessionId: String, paymentId: String) {
        // All three values go into one edit, so they are stored together.
        prefs.edit {
            putString(KEY_SKU_ID, skuId)
            putString(KEY_SESSION_ID, sessionId)
            putString(KEY_PAYMENT_ID, paymentId)
        }
    }

    /**
     * Loads the saved data from shared preferences.
     *
     * @return The SharedPreferencesData object containing the saved data.
     */
    fun load(): SharedPreferencesData {
        // Missing keys load as empty strings, so a removed entry looks the same as a saved empty
        // one.
        return SharedPreferencesData(
            skuId = prefs.getString(KEY_SKU_ID, "").orEmpty(),
            sessionId = prefs.getString(KEY_SESSION_ID, "").orEmpty(),
            paymentId = prefs.getString(KEY_PAYMENT_ID, "").orEmpty()
        )
    }

    /**
     * Removes the saved data from shared preferences.
     */
    fun remove() {
        // Clears only the payment values and keeps the install id.
        prefs.edit {
            remove(KEY_SKU_ID)
            remove(KEY_SESSION_ID)
            remove(KEY_PAYMENT_ID)
        }
    }

    /**
     * Data class representing the saved shared preferences data.
     */
    data class SharedPreferencesData(
        val skuId: String,
        val sessionId: String,
        val paymentId: String,
    )
}
