// Stand-in for Cloud Firestore (not served by any registry): the FieldValue sentinel this app uses.
package com.google.firebase.firestore

/** A placeholder value resolved when a write is stored. */
class FieldValue private constructor() {
    /**
     * Only serverTimestamp exists here, whereas Firestore's FieldValue also has delete, increment,
     * arrayUnion and arrayRemove.
     */
    companion object {
        private val SERVER_TIMESTAMP = FieldValue()

        /** Stored as the time of the write, a com.google.firebase.Timestamp. */
        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}
