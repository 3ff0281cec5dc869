// The Kotlin files' names for served classes: each one is the library's own class.
package unnamed

/**
 * Gson takes the JSON key from this annotation instead of the field name, so renaming a field
 * keeps its wire name.
 */
typealias az0 = com.google.gson.annotations.SerializedName
typealias HttpCall = okhttp3.Call
typealias HttpCallback = okhttp3.Callback
typealias HttpClient = okhttp3.OkHttpClient
typealias HttpRequest = okhttp3.Request
typealias HttpResponse = okhttp3.Response
