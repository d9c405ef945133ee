package com.example

import android.app.Activity
import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.tasks.await

class GoogleAuthManager(
    private val context: Context,
    private val onUserChanged: (AuthenticatedUser?) -> Unit
) {
    private val credentialManager = CredentialManager.create(context)
    private val localStore = LocalEmailAccountStore(context)
    /**
     * getInstance throws when Firebase is not initialized. A null here turns off every Firebase
     * path, and getCurrentUser then falls back to the local store.
     */
    private val firebaseAuth = try {
        FirebaseAuth.getInstance()
    } catch (e: Exception) {
        null
    }

    fun getCurrentUser(): AuthenticatedUser? {
        val fbUser = firebaseAuth?.currentUser
        if (fbUser != null) {
            val emailStr = fbUser.email ?: ""
            val localUser = localStore.getActiveSession()
            return AuthenticatedUser(
                id = fbUser.uid,
                displayName = if (localUser != null && localUser.email.equals(emailStr, ignoreCase = true)) {
                    localUser.displayName
                } else {
                    fbUser.displayName ?: emailStr.substringBefore("@").ifBlank { "রংপুর ইউজার" }
                },
                email = emailStr,
                photoUrl = fbUser.photoUrl?.toString(),
                provider = "google",
                phone = if (localUser != null && localUser.email.equals(emailStr, ignoreCase = true)) {
                    localUser.phone
                } else {
                    fbUser.phoneNumber ?: ""
                }
            )
        }
        // Reached when there is no Firebase user. Returns the local email session, or null if
        // there is none.
        return localStore.getActiveSession()
    }

    suspend fun attemptAutoSignIn(activity: Activity) {
        // Only reports the stored session. No credential prompt is shown.
        onUserChanged(getCurrentUser())
    }

    suspend fun signInWithGoogle(activity: Activity): Result<AuthenticatedUser> {
        return try {
            val webClientId = context.getString(R.string.default_web_client_id)
            val signInWithGoogleOption = GetSignInWithGoogleOption.Builder(webClientId).build()
            val request = GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build()

            val response = credentialManager.getCredential(activity, request)
            handleSignInResponse(response)
        } catch (e: Exception) {
            // Any failure, including the user dismissing the picker, comes back as a failure
            // result, and listeners are not notified.
            Result.failure(e)
        }
    }

    private suspend fun handleSignInResponse(response: GetCredentialResponse): Result<AuthenticatedUser> {
        val credential = response.credential
        // Only Google ID token credentials are accepted. Other types return a failure instead of
        // throwing.
        if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
            val googleIdToken = googleIdTokenCredential.idToken

            val firebaseCredential = GoogleAuthProvider.getCredential(googleIdToken, null)
            // With Firebase unavailable, authResult is null and every field falls back to the
            // Google token's values.
            val authResult = firebaseAuth?.signInWithCredential(firebaseCredential)?.await()
            val fbUser = authResult?.user

            val nameStr = fbUser?.displayName ?: googleIdTokenCredential.displayName ?: "রংপুর ইউজার"
            val emailStr = fbUser?.email ?: googleIdTokenCredential.id
            val photoStr = fbUser?.photoUrl?.toString() ?: googleIdTokenCredential.profilePictureUri?.toString()

            val authenticatedUser = AuthenticatedUser(
                id = fbUser?.uid ?: googleIdTokenCredential.id,
                displayName = nameStr,
                email = emailStr,
                photoUrl = photoStr,
                provider = "google"
            )
            
            onUserChanged(authenticatedUser)
            return Result.success(authenticatedUser)
        }
        return Result.failure(IllegalStateException("Unsupported credential type"))
    }

    fun registerWithEmail(name: String, email: String, pass: String, phone: String): Result<AuthenticatedUser> {
        val result = localStore.registerUser(name, email, pass, phone)
        // Listeners are notified only on success.
        if (result.isSuccess) {
            onUserChanged(result.getOrNull())
        }
        return result
    }

    fun loginWithEmail(email: String, pass: String): Result<AuthenticatedUser> {
        val result = localStore.loginUser(email, pass)
        if (result.isSuccess) {
            onUserChanged(result.getOrNull())
        }
        return result
    }

    fun updateProfile(current: AuthenticatedUser, newName: String, newPhone: String): AuthenticatedUser {
        val updatedUser = localStore.updateUserProfile(current, newName, newPhone)
        onUserChanged(updatedUser)
        return updatedUser
    }

    fun signOut() {
        try {
            // A Firebase sign-out error is ignored so the local session is still cleared and
            // listeners still receive null.
            firebaseAuth?.signOut()
        } catch (e: Exception) {
            // Ignore
        }
        localStore.clearSession()
        onUserChanged(null)
    }
}
