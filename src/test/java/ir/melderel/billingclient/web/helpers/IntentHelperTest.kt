/*
 * Tests IntentHelper's intents. The external browser and Custom Tab intents carry the URL, and the
 * Custom Tab one is pinned to a browser package and has a session extra. The callback URI built
 * from a package name resolves to PaymentCallbackActivity.
 */
package ir.melderel.billingclient.web.helpers

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import ir.melderel.billingclient.web.activities.PaymentCallbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntentHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val helper = IntentHelper.INSTANCE
    private val url = "https://melderel.ir/pay/1"

    @Test
    fun browserIntentsCarryTheUrl() {
        helper.openExternalBrowser(app, url)
        val external = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, url), listOf(external.action, external.dataString))
        // NEW_TASK is needed because the intent is started from an application context, not an
        // activity.
        assertTrue(external.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        val tab = helper.customTabIntent(url)
        assertEquals(listOf(url, "com.android.chrome"), listOf(tab.dataString, tab.`package`))
        // CustomTabsIntent always adds EXTRA_SESSION, which marks the intent as a Custom Tab even
        // without a bound session.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        helper.openCustomTab(app, url)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(url, opened.dataString)
        assertTrue(opened.hasExtra(CustomTabsIntent.EXTRA_SESSION) && opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun callbackUriResolvesToPaymentCallbackActivity() {
        val uri = helper.callbackIntentUri("com.mirilix.app")
        // The scheme is fixed, the host is the package name and the path is payment-callback, so
        // each app gets its own URI.
        assertEquals("melderel-sdk://com.mirilix.app/payment-callback", uri)
        // Query values play no part in resolution; a browsable VIEW on this scheme and host must
        // match the activity's intent filter.
        val browser = Intent(Intent.ACTION_VIEW, Uri.parse("$uri?id=1&sessionId=2&skuId=3")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(PaymentCallbackActivity::class.java.name, app.packageManager.resolveActivity(browser, 0)!!.activityInfo.name)
    }
}
