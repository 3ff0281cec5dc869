/*
 * Fills the process-wide adId in the background: initAdId launches a coroutine on the IO
 * dispatcher and returns at once, so adId reads as empty until that work ends. Any failure,
 * including one rethrown after its timing is reported, is caught by runCatching, logged and leaves
 * adId empty.
 */
package ir.melderel.billingclient.utils

import android.content.Context
import android.os.SystemClock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.h2

object GoogleAdIdUtil {
    /**
     * Volatile so a value written on the IO thread is seen by readers on other threads.
     */
    @Volatile
    var adId = ""
        private set

    fun initAdId(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                // Reads the advertising id, reports the latency and always releases the client
                val client = h2(context)
                val info = try {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    client.b()
                    val result = client.d()
                    h2.c(result, SystemClock.elapsedRealtime() - elapsedRealtime, null)
                    result
                } catch (e: Throwable) {
                    h2.c(null, -1L, e)
                    throw e
                } finally {
                    client.a()
                }
                adId = info.b ?: ""
                Logger.i { "adId initiated: $adId" }
            }.onFailure { e ->
                Logger.e {
                    "adId initialization failed: $e"
                }
                adId = ""
            }
        }
    }
}
