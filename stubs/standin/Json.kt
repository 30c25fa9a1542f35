// Part of the stand-in for the app's backend server: small JSON helpers over Gson's tree model.
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

internal val gson: Gson = GsonBuilder().serializeNulls().create()

/** Turns plain Kotlin values (String, Number, Boolean, List, Map, JsonElement, null) into JSON. */
internal fun jsonOf(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Char -> JsonPrimitive(value.toString())
    is Map<*, *> -> JsonObject().also { o -> value.forEach { (k, v) -> o.add(k.toString(), jsonOf(v)) } }
    is Iterable<*> -> JsonArray().also { a -> value.forEach { a.add(jsonOf(it)) } }
    is Array<*> -> JsonArray().also { a -> value.forEach { a.add(jsonOf(it)) } }
    else -> gson.toJsonTree(value)
}

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, jsonOf(v)) } }

internal fun arr(items: Iterable<Any?>): JsonArray = JsonArray().also { a -> items.forEach { a.add(jsonOf(it)) } }

/** Parses a request body; a blank or non-object body reads as an empty object. */
internal fun parseBody(text: String): JsonObject {
    if (text.isBlank()) return JsonObject()
    return try {
        val e = gson.fromJson(text, JsonElement::class.java)
        if (e != null && e.isJsonObject) e.asJsonObject else JsonObject()
    } catch (ex: Exception) {
        JsonObject()
    }
}

/** Member lookup by exact key first, then ignoring case (clients differ in key case). */
internal fun JsonObject?.member(key: String): JsonElement? {
    if (this == null) return null
    get(key)?.let { if (!it.isJsonNull) return it }
    for ((k, v) in entrySet()) if (k.equals(key, true) && !v.isJsonNull) return v
    return null
}

internal fun JsonObject?.str(key: String, def: String = ""): String {
    val e = member(key) ?: return def
    return if (e.isJsonPrimitive) e.asString else def
}

internal fun JsonObject?.int(key: String, def: Int = 0): Int {
    val e = member(key) ?: return def
    return try {
        if (e.isJsonPrimitive) e.asString.trim().toDouble().toInt() else def
    } catch (ex: Exception) {
        def
    }
}

internal fun JsonObject?.dbl(key: String, def: Double = 0.0): Double {
    val e = member(key) ?: return def
    return try {
        if (e.isJsonPrimitive) e.asString.trim().toDouble() else def
    } catch (ex: Exception) {
        def
    }
}

internal fun JsonObject?.bool(key: String, def: Boolean = false): Boolean {
    val e = member(key) ?: return def
    return if (e.isJsonPrimitive) e.asString.equals("true", true) || e.asString == "1" else def
}

internal fun JsonObject?.objAt(key: String): JsonObject? {
    val e = member(key) ?: return null
    return if (e.isJsonObject) e.asJsonObject else null
}

internal fun JsonObject?.arrAt(key: String): List<JsonElement> {
    val e = member(key) ?: return emptyList()
    return if (e.isJsonArray) e.asJsonArray.toList() else emptyList()
}

internal fun JsonObject?.objects(key: String): List<JsonObject> =
    arrAt(key).filter { it.isJsonObject }.map { it.asJsonObject }

internal fun JsonObject?.strings(key: String): List<String> =
    arrAt(key).filter { it.isJsonPrimitive }.map { it.asString }
