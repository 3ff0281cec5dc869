/*
 * Checks helpers under Robolectric with its application context. The cases cover a Base64 symbol
 * table, the native-library flag set when NativeLibraryLoader initializes, and SetStringLambda
 * writing strings and encoded lists into the options' preferences file. They also cover a
 * suspended remove that resumes only on finishStore, SortedKeySetView as a live view of a
 * reverse-ordered TreeMap, and TouchExplorationListener deciding whether the view draws.
 */
package unnamed

import android.view.accessibility.AccessibilityManager
import io.flutter.plugins.sharedpreferences.SharedPreferencesApiRegistrar
import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions
import io.flutter.view.b
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TreeMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
class UnnamedHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun base64AlphabetAndNativeLibraries() {
        assertEquals(('A'..'Z') + ('a'..'z') + ('0'..'9') + listOf('+', '/'), Base64Alphabets.standardAlphabet.map { it.toInt().toChar() })
        // The flag is static, so this holds only if nothing earlier in the same JVM initialized
        // NativeLibraryLoader or called ensureLoaded; Class.forName below runs that
        // initialization.
        assertFalse(NativeLibs.loaded)
        Class.forName("unnamed.NativeLibraryLoader")
        assertTrue(NativeLibs.loaded)
    }

    @Test
    fun setStringLambdaStoresEachCaseInTheOptionsPreferences() {
        val provider = SharedPreferencesProvider(app)
        val options = SharedPreferencesPigeonOptions("flutter-test")
        // Runs a lambda to completion with runBlocking as a suspend block on a CoroutineScope; the
        // unchecked cast needs SetStringLambda to implement that function type.
        @Suppress("UNCHECKED_CAST")
        fun run(lambda: SetStringLambda) = runBlocking(block = lambda as suspend CoroutineScope.() -> Any?)
        // Cases 0 and 1 are both expected to store the value as given, while the constructor
        // taking a list first stores an encoded list.
        val template = SetStringLambda(provider, options, "first", "one", null, 0)
        run(template)
        run(SetStringLambda(provider, options, "second", "two", null, 1))
        run(SetStringLambda(provider, listOf("x", "y"), options, "list", null))
        val prefs = provider.getPreferences(options)
        // A list is expected as the literal in front followed by ListEncoder's Base64 of it, with
        // all three keys in the flutter-test file.
        assertEquals(listOf("one", "two", "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + ListEncoder().encode(listOf("x", "y"))),
            listOf("first", "second", "list").map { prefs.getString(it, null) })
        val copy = template.create(null, Continuation<Any?>(EmptyCoroutineContext) {}) as SetStringLambda
        assertNotSame(template, copy)
        assertEquals(listOf(0, "first", "one"), listOf(copy.caseIndex, copy.`$key`, copy.`$value`))
    }

    @Test
    fun removeContinuationResumesTheSuspendedRemove() {
        val prefs = app.getSharedPreferences("flutter-test", 0).apply { edit().putString("gone", "soon").commit() }
        val registrar = SharedPreferencesApiRegistrar(prefs)
        var answer: Result<Any?>? = null
        // startCoroutine runs remove up to its suspension, and the completion only stores the
        // result, so answer stays null until finishStore resumes it.
        suspend { registrar.remove("gone") }.startCoroutine(Continuation(EmptyCoroutineContext) { answer = it })
        assertNull(answer)
        assertTrue(prefs.contains("gone"))
        registrar.finishStore()
        assertEquals(true, answer!!.getOrThrow())
        assertFalse(prefs.contains("gone"))
    }

    @Test
    fun sortedKeySetViewReadsThroughTheSortedMap() {
        // Reverse order makes iteration run d, c, b, a, and every expected list below follows that
        // order, not natural order.
        val map = TreeMap<String, Int>(reverseOrder()).apply { putAll(mapOf("a" to 1, "b" to 2, "c" to 3, "d" to 4)) }
        val keys = SortedKeySetView(object : MultimapOwner {}, map)
        assertSame(map.comparator(), keys.comparator())
        assertEquals(listOf("d", "a"), listOf(keys.first(), keys.last()))
        // headSet excludes its bound and subSet its upper bound, so these lists stop before b and
        // before a.
        assertEquals(listOf("d", "c"), keys.headSet("b").toList())
        assertEquals(listOf("c", "b"), keys.subSet("c", "a").toList())
        val tail = keys.tailSet("b")
        assertEquals(listOf("b", "a"), tail.toList())
        // Removal through the view reaches the map, and "0", which sorts after "a" in reverse
        // order, appears in the live tail view.
        tail.remove("a")
        map["0"] = 0
        assertEquals(listOf("b", "0"), tail.toList())
        assertFalse(map.containsKey("a"))
    }

    @Test
    fun touchExplorationListenerResetsHoverAndDecidesDrawing() {
        val bridge = b()
        val view = RenderingView(app)
        bridge.s = ListenerHolder(view)
        val manager = app.getSystemService(AccessibilityManager::class.java)
        val listener = TouchExplorationListener(bridge, manager)
        shadowOf(manager).setEnabled(false)
        bridge.t = true
        bridge.p = AccessibilityNode(7)
        // Only this first case, with accessibility, touch exploration and software rendering off
        // and u unset, stops the view drawing; it also sends both messages and clears t and p.
        listener.onTouchExplorationStateChanged(false)
        assertEquals(listOf("flag 1=false", "event 256 on 7"), bridge.sent)
        assertFalse(bridge.t)
        assertNull(bridge.p)
        assertTrue(view.willNotDraw())
        // Each later case starts from a drawing view and must leave it drawing, and the final size
        // check shows that none of them sends anything.
        listener.onTouchExplorationStateChanged(true)
        assertFalse(view.willNotDraw())
        shadowOf(manager).setEnabled(true)
        listener.onTouchExplorationStateChanged(false)
        assertFalse(view.willNotDraw())
        shadowOf(manager).setEnabled(false)
        view.engine.renderer.flutterJni.softwareRendering = true
        listener.onTouchExplorationStateChanged(false)
        assertFalse(view.willNotDraw())
        bridge.u = true
        view.engine.renderer.flutterJni.softwareRendering = false
        listener.onTouchExplorationStateChanged(false)
        assertFalse(view.willNotDraw())
        assertEquals(2, bridge.sent.size)
    }
}
