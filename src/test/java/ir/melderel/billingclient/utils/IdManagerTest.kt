/*
 * Tests the SDK's stored and per-session ids. SharedPreferencesHelper keeps one install id across
 * helper instances and saves, loads and removes the last payment. IdManager has no ids until init;
 * a second init keeps the install id but makes a new session id.
 */
package ir.melderel.billingclient.utils

import ir.melderel.billingclient.TestSupport.setStatic
import ir.melderel.billingclient.web.helpers.SharedPreferencesHelper
import ir.melderel.billingclient.web.helpers.SharedPreferencesHelper.SharedPreferencesData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IdManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun preferencesKeepTheInstallIdAndTheLastPayment() {
        val helper = SharedPreferencesHelper(app)
        val installId = helper.getOrCreateInstallId()
        // A second helper on the same context reads the same id, so the id lives in preferences,
        // not in the helper instance.
        assertEquals(installId, SharedPreferencesHelper(app).getOrCreateInstallId())
        helper.save("gold", "session-1", "7")
        assertEquals(SharedPreferencesData("gold", "session-1", "7"), helper.load())
        // remove clears only the saved payment, which then loads as three empty strings; the
        // install id stays.
        helper.remove()
        assertEquals(SharedPreferencesData("", "", ""), helper.load())
        assertEquals(installId, helper.getOrCreateInstallId())
        // commit writes synchronously, so the next call already sees the blank install_id and
        // creates a new id instead of returning it.
        app.getSharedPreferences("melderel-payment-sdk", 0).edit().putString("install_id", "").commit()
        assertNotEquals("", helper.getOrCreateInstallId())
    }

    @Test
    fun idsExistOnlyAfterInitAndTheSessionIsNewEachTime() {
        // Nulling the static backing fields puts IdManager back into its uninitialised state for
        // this test.
        setStatic(IdManager::class.java, "_installId", null)
        setStatic(IdManager::class.java, "_sdkSessionId", null)
        assertNull(IdManager.getInstallId())
        assertNull(IdManager.getSdkSessionId())
        IdManager.init(app)
        val installId = IdManager.getInstallId()
        val sessionId = IdManager.getSdkSessionId()
        // A second init keeps the stored install id but starts a new session.
        IdManager.init(app)
        assertEquals(installId, IdManager.getInstallId())
        assertNotEquals(sessionId, IdManager.getSdkSessionId())
    }
}
