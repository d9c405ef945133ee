// Stand-in for Cloud Firestore (not served by any registry): a small in-memory store with only the
// members this app calls. One store per database id, kept for the life of the process. Documents are
// plain maps held per collection; every write bumps a per-collection version that snapshots() watches.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import java.util.Date
import java.util.TreeMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class FirebaseFirestore private constructor() {
    // collection path -> (document id -> stored fields); TreeMap keeps results in document-id order.
    private val collections = HashMap<String, TreeMap<String, Map<String, Any?>>>()
    private val versions = HashMap<String, MutableStateFlow<Long>>()

    fun collection(collectionPath: String): CollectionReference {
        // Only single-segment paths pass here, while Firestore also accepts nested collection
        // paths such as "a/b/c".
        require(collectionPath.isNotBlank() && '/' !in collectionPath) { "Invalid collection path: '$collectionPath'" }
        return CollectionReference(this, collectionPath)
    }

    internal fun read(collection: String, id: String): Map<String, Any?>? =
        synchronized(this) { collections[collection]?.get(id) }

    /** Replaces the document with what [change] returns for the current one (null = delete). */
    internal fun write(collection: String, id: String, change: (Map<String, Any?>?) -> Map<String, Any?>?) {
        synchronized(this) {
            val docs = collections.getOrPut(collection) { TreeMap() }
            val next = change(docs[id])
            if (next == null) docs.remove(id) else docs[id] = next
            version(collection).value += 1
        }
    }

    internal fun run(query: Query): QuerySnapshot = synchronized(this) {
        val docs = collections[query.collectionPath].orEmpty()
        QuerySnapshot(docs.filter { (_, data) -> query.matches(data) }
            .map { (id, data) -> DocumentSnapshot(id, "${query.collectionPath}/$id", data) })
    }

    internal fun version(collection: String): MutableStateFlow<Long> =
        synchronized(this) { versions.getOrPut(collection) { MutableStateFlow(0L) } }

    companion object {
        private val instances = HashMap<String, FirebaseFirestore>()

        /** The store for [database]; the same id always gives the same store. */
        @JvmStatic
        fun getInstance(database: String): FirebaseFirestore =
            synchronized(instances) { instances.getOrPut(database) { FirebaseFirestore() } }
    }
}

/** Documents of one collection, optionally narrowed by equality filters. */
open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<Pair<String, Any?>>
) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(db, collectionPath, filters + (field to toStored(value, Timestamp(Date()))))

    fun get(): Task<QuerySnapshot> = try {
        Tasks.forResult(db.run(this))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    internal fun matches(data: Map<String, Any?>): Boolean = filters.all { (field, value) ->
        val stored = data[field]
        field in data && if (stored is Number && value is Number) stored.toDouble() == value.toDouble() else stored == value
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path, emptyList()) {
    fun document(documentPath: String): DocumentReference {
        // Likewise only a plain id passes, while Firestore also accepts a relative path such as
        // "sub/doc".
        require(documentPath.isNotBlank() && '/' !in documentPath) { "Invalid document id: '$documentPath'" }
        return DocumentReference(db, collectionPath, documentPath)
    }
}

class DocumentReference internal constructor(
    private val db: FirebaseFirestore,
    private val collectionPath: String,
    private val id: String
) {
    /** "collection/id", e.g. "listings/abc". */
    val path: String get() = "$collectionPath/$id"

    /** Replaces the whole document (creating it if missing). */
    fun set(data: Map<String, Any?>): Task<Void> = writeTask { _ -> storedMap(data) }

    /** Changes only the given fields; fails when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> = writeTask { old ->
        old ?: throw IllegalStateException("NOT_FOUND: No document to update: $path")
        // Dotted keys such as "a.b" become top-level fields here, whereas Firestore's update
        // treats them as paths into nested maps. A missing document fails with
        // IllegalStateException rather than FirebaseFirestoreException.
        old + storedMap(data)
    }

    /** Removes the document; succeeds also when it does not exist. */
    fun delete(): Task<Void> = writeTask { null }

    fun get(): Task<DocumentSnapshot> = try {
        Tasks.forResult(DocumentSnapshot(id, path, db.read(collectionPath, id)))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    private fun writeTask(change: (Map<String, Any?>?) -> Map<String, Any?>?): Task<Void> = try {
        db.write(collectionPath, id, change)
        // The returned task is already complete, whereas Firestore's write tasks complete later,
        // once the backend acknowledges the write.
        Tasks.forResult(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}

/** Emits the query's current result at once, then again after every write to its collection. */
fun Query.snapshots(): Flow<QuerySnapshot> = db.version(collectionPath).map { db.run(this) }

/** Copies a written map into stored form; one write time is used for all its server timestamps. */
private fun storedMap(data: Map<String, Any?>): Map<String, Any?> {
    val now = Timestamp(Date())
    return data.mapValues { (_, value) -> toStored(value, now) }
}

/** Stored form of a value: whole numbers as Long, decimals as Double, lists/maps copied. */
private fun toStored(value: Any?, now: Timestamp): Any? = when (value) {
    null, is String, is Boolean, is Long, is Double, is Timestamp -> value
    is Int, is Short, is Byte -> (value as Number).toLong()
    is Float -> value.toDouble()
    is Date -> Timestamp(value)
    is FieldValue -> now
    is List<*> -> value.map { toStored(it, now) }
    is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to toStored(v, now) }
    else -> throw IllegalArgumentException("Unsupported field value type: ${value.javaClass.name}")
}
