// Stand-in for Cloud Firestore (not served by any registry): the mapping annotations this app uses.
// They target the backing field, so `@DocumentId val id: String = ""` in a constructor lands on the
// field that DocumentSnapshot.toObject reads.
package com.google.firebase.firestore

/** Marks the property that receives the document's id in [DocumentSnapshot.toObject]. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class DocumentId

/** Marks a timestamp property; this store writes [FieldValue.serverTimestamp] as the write time. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class ServerTimestamp

/** Stored fields without a matching property are skipped (this store always does that). */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class IgnoreExtraProperties
