// Stand-in for Cloud Firestore (not served by any registry): read results of the in-memory store, with
// only the members this app calls. toObject maps stored fields by name onto a class's fields through
// plain Java reflection (kotlin-reflect is not on the class path), starting from its no-arg
// constructor, which Kotlin generates when every constructor parameter has a default.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

/**
 * Only toObject is provided, and its behaviour enum has only ESTIMATE, whereas Firestore's
 * snapshot also offers exists, get and getData, and the behaviours NONE and PREVIOUS.
 */
class DocumentSnapshot internal constructor(
    private val id: String,
    private val path: String,
    private val data: Map<String, Any?>?
) {
    /** Server timestamps are stored as the write time, so every behaviour reads the same value. */
    enum class ServerTimestampBehavior { ESTIMATE }

    /**
     * The document as a [valueType], or null when it does not exist. Stored fields are set on the
     * fields of the same name, the @DocumentId field gets the id; fields not stored (or stored as
     * null) keep their defaults, stored fields without a matching field are skipped.
     */
    fun <T> toObject(valueType: Class<T>, serverTimestampBehavior: ServerTimestampBehavior): T? {
        val fields = data ?: return null
        val result = try {
            valueType.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        } catch (e: NoSuchMethodException) {
            throw IllegalArgumentException("${valueType.name} needs a no-argument constructor (give every property a default)", e)
        }
        var type: Class<*>? = valueType
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || Modifier.isTransient(field.modifiers) || field.isSynthetic) continue
                // A stored field with no matching property is skipped silently here, whereas
                // Firestore logs a warning for it unless the class has IgnoreExtraProperties.
                val value = when {
                    field.isAnnotationPresent(DocumentId::class.java) -> id
                    else -> fields[field.name] ?: continue
                }
                field.isAccessible = true
                field.set(result, convert(value, field.genericType, "$path.${field.name}"))
            }
            type = type.superclass
        }
        return result
    }
}

/** [value] as an instance of [type]; throws when the stored type does not fit. */
private fun convert(value: Any?, type: Type, where: String): Any? {
    if (value == null) return null
    val target = if (type is WildcardType) type.upperBounds[0] else type
    val raw = (if (target is ParameterizedType) target.rawType else target) as? Class<*> ?: return value
    val args = (target as? ParameterizedType)?.actualTypeArguments
    fun fail(): Nothing =
        throw IllegalArgumentException("Could not convert ${value.javaClass.simpleName} to ${raw.simpleName} at $where")
    return when (raw) {
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as? Number ?: fail()).toLong()
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> (value as? Number ?: fail()).toInt()
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> (value as? Number ?: fail()).toDouble()
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> (value as? Number ?: fail()).toFloat()
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value as? Boolean ?: fail()
        String::class.java -> value as? String ?: fail()
        Date::class.java -> (value as? Timestamp ?: fail()).toDate()
        List::class.java, Collection::class.java, Iterable::class.java ->
            (value as? List<*> ?: fail()).mapIndexed { i, item -> convert(item, args?.get(0) ?: Any::class.java, "$where[$i]") }
        Map::class.java ->
            (value as? Map<*, *> ?: fail()).mapValues { (k, v) -> convert(v, args?.get(1) ?: Any::class.java, "$where.$k") }
        else -> if (raw.isInstance(value)) value else fail()
    }
}
