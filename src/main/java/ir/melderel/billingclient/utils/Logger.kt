/*
 * Writes leveled log messages to Android logcat under a configurable tag and keeps a bounded,
 * timestamped in-memory trail for diagnostics. Every call returns early when logging is disabled.
 * Otherwise the message supplier runs; verbose and debug messages reach logcat only in debug mode,
 * while info and above always do, and every level except verbose also goes through addTrace. The
 * trail list is guarded by its own monitor through the synchronized extension, and diagnostics
 * returns a joined snapshot of it.
 */
package ir.melderel.billingclient.utils

import android.util.Log

import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object Logger {

    private const val DEFAULT_TAG = "MelderelBillingSDK"
    private const val MAX_LOGS = 200

    @Volatile
    private var isDebug = false

    @Volatile
    private var enabled = true

    @Volatile
    private var logTag = DEFAULT_TAG

    private val reportStackTrace = ArrayList<String>()

    private fun addTrace(message: String) {
        reportStackTrace.synchronized {
            reportStackTrace.add(
                SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.US).format(
                    Date()
                ) + ": $message"
            )
            // When an add makes 201 entries, the entry at index 0, which is the oldest, is
            // dropped, so at most 200 lines are kept.
            if (reportStackTrace.size > MAX_LOGS && reportStackTrace.isNotEmpty()) {
                reportStackTrace.removeAt(0)
            }
        }
    }

    @JvmStatic
    fun clearDiagnostics() {
        reportStackTrace.synchronized {
            reportStackTrace.clear()
        }
    }

    /**
     * Each call overwrites all three settings, so omitting logTag resets the tag to the default
     * one.
     */
    @JvmStatic
    @JvmOverloads
    fun configure(isDebug: Boolean, logTag: String = DEFAULT_TAG, enabled: Boolean = true) {
        this.isDebug = isDebug
        this.enabled = enabled
        this.logTag = logTag
    }

    @JvmStatic
    fun v(supplier: () -> String) {
        if (!enabled) return
        // The supplier runs even when isDebug is false, though its result is then discarded.
        val message = supplier()
        if (isDebug) Log.v(logTag, message)
    }

    @JvmStatic
    fun v(throwable: Throwable, supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        if (isDebug) Log.v(logTag, message, throwable)
    }

    @JvmStatic
    fun d(supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        if (isDebug) Log.d(logTag, message)
        // Tracing is independent of isDebug, so debug messages still reach diagnostics when debug
        // mode is off.
        addTrace(message)
    }

    @JvmStatic
    fun d(throwable: Throwable, supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        if (isDebug) Log.d(logTag, message, throwable)
        addTrace(with(message, throwable))
    }

    @JvmStatic
    fun i(supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        // From info upward, logcat output does not depend on isDebug.
        Log.i(logTag, message)
        addTrace(message)
    }

    @JvmStatic
    fun i(throwable: Throwable, supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        Log.i(logTag, message, throwable)
        addTrace(with(message, throwable))
    }

    @JvmStatic
    fun w(supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        Log.w(logTag, message)
        addTrace(message)
    }

    @JvmStatic
    fun w(throwable: Throwable, supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        Log.w(logTag, message, throwable)
        addTrace(with(message, throwable))
    }

    @JvmStatic
    fun e(supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        Log.e(logTag, message)
        addTrace(message)
    }

    @JvmStatic
    fun e(throwable: Throwable, supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        Log.e(logTag, message, throwable)
        addTrace(with(message, throwable))
    }

    @JvmStatic
    fun wtf(supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        Log.wtf(logTag, message)
        addTrace(message)
    }

    @JvmStatic
    fun wtf(throwable: Throwable, supplier: () -> String) {
        if (!enabled) return
        val message = supplier()
        Log.wtf(logTag, message, throwable)
        addTrace(with(message, throwable))
    }

    /**
     * Appends the full printed stack trace, including causes, after the message and a colon.
     */
    private fun with(
        message: String,
        throwable: Throwable,
    ): String =
        "$message: ${
            StringWriter().also { writer ->
                PrintWriter(
                    writer,
                ).apply {
                    throwable.printStackTrace(this)
                    flush()
                }
            }
        }"

    val diagnostics: String
        get() = reportStackTrace.synchronized {
            reportStackTrace.toList().joinToString("\n")
        }
}

/**
 * Locks on the list itself, the one monitor shared by addTrace, clearDiagnostics and diagnostics.
 */
private inline fun <T, R> MutableList<T>.synchronized(block: MutableList<T>.() -> R): R =
    kotlin.synchronized(this) { block() }
