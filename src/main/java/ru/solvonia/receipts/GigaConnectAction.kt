/*
 * Checks a GigaChat key over the network and stores it and turns the feature on only if the check
 * passes. A typed key wins, and a blank field falls back to the stored one. On failure it shows
 * the GigaFailure message when there is one, otherwise a generic hint.
 */
package ru.solvonia.receipts

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GigaConnectAction(
    private val secrets: SecretStore,
    private val gigaPrefs: SharedPreferences,
    private val keyText: MutableState<String>,
    private val activity: MainActivity,
    private val gigaEnabled: MutableState<Boolean>,
    private val showGigaSettings: MutableState<Boolean>,
    private val notice: MutableState<String>,
    private val configError: MutableState<String>,
    private val checking: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            // Trimming drops stray spaces from a pasted key before the blank test.
            val key = keyText.value.trim().ifBlank { secrets.get("gigachat_auth_key").orEmpty() }
            withContext(Dispatchers.IO) { checkGigaKey(activity, key) }
            secrets.put("gigachat_auth_key", key)
            gigaPrefs.edit().putBoolean("enabled", true).apply()
            gigaEnabled.value = true
            showGigaSettings.value = false
            notice.value = "GigaChat подключён. Фото будут обрабатываться с вашим ключом."
        } catch (error: Exception) {
            configError.value = (error as? GigaFailure)?.message
                ?: "Не удалось проверить ключ. Вставьте Authorization Key целиком и проверьте интернет."
        } finally {
            // Reset on every path so the checking indicator stops.
            checking.value = false
        }
    }
}
