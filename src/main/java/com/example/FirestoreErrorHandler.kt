/*
 * Logs a failed Firestore operation as one JSON record holding the error message, the lowercased
 * operation name, the path, and a snapshot of the signed-in Firebase user and its providers,
 * passed to Log.e with the exception's stack trace.
 */
package com.example

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import org.json.JSONArray
import org.json.JSONObject

fun handleFirestoreError(error: Exception, operationType: OperationType, path: String?) {
    var currentFirebaseUser: FirebaseUser? = null
    // If fetching the current user fails, it stays null, so the error is still logged without auth
    // details.
    try {
        currentFirebaseUser = FirebaseAuth.getInstance().currentUser
    } catch (_: Exception) {
    }

    val providerInfoList = JSONArray()
    if (currentFirebaseUser != null) {
        val providers = currentFirebaseUser.providerData
        if (providers != null) {
            for (provider in providers) {
                val mapping = JSONObject().apply {
                    put("providerId", provider.providerId)
                    put("displayName", provider.displayName)
                    put("email", provider.email)
                    put("photoUrl", provider.photoUrl?.toString())
                }
                providerInfoList.put(mapping)
            }
        }
    }

    // With no signed-in user these values are null, and org.json's put drops a key given null, so
    // only the empty providerInfo array remains.
    val authInfo = JSONObject().apply {
        put("userId", currentFirebaseUser?.uid)
        put("email", currentFirebaseUser?.email)
        put("emailVerified", currentFirebaseUser?.isEmailVerified)
        put("isAnonymous", currentFirebaseUser?.isAnonymous)
        put("tenantId", currentFirebaseUser?.tenantId)
        put("providerInfo", providerInfoList)
    }

    val errInfo = JSONObject().apply {
        // Falls back to toString when the exception has no message.
        put("error", error.message ?: error.toString())
        put("operationType", operationType.name.lowercase())
        put("path", path)
        put("authInfo", authInfo)
    }
    Log.e("FirestoreError", "Firestore Error: $errInfo", error)
}
