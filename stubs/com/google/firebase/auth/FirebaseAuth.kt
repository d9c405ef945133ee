// Stand-in for Firebase Authentication (not served by any registry): a process-wide, in-memory sign-in
// state with only the members this app calls. Signing in with a Google credential signs in the user
// named by the ID token's own claims (a JWT "header.payload.signature"); the signature is not checked.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Base64
import org.json.JSONObject

class FirebaseAuth private constructor() {
    /** The signed-in user, or null. */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Signs in the user the credential's ID token names; fails when the token can't be read. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = try {
        val user = userFromIdToken(credential.idToken)
        currentUser = user
        Tasks.forResult(AuthResult(user))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun signOut() {
        currentUser = null
    }

    private fun userFromIdToken(idToken: String?): FirebaseUser {
        requireNotNull(idToken) { "The credential has no ID token" }
        val parts = idToken.split('.')
        require(parts.size == 3) { "The ID token is not a JWT (header.payload.signature)" }
        val claims = JSONObject(String(Base64.getUrlDecoder().decode(parts[1]), Charsets.UTF_8))
        fun claim(name: String): String? = if (claims.has(name) && !claims.isNull(name)) claims.getString(name) else null
        val uid = claim("sub")?.takeIf { it.isNotBlank() } ?: throw IllegalArgumentException("The ID token has no 'sub' claim")
        val email = claim("email")
        val name = claim("name")
        val photo = claim("picture")?.let { Uri.parse(it) }
        return FirebaseUser(
            uid = uid,
            email = email,
            displayName = name,
            photoUrl = photo,
            phoneNumber = claim("phone_number"),
            providerData = listOf(UserInfo(GoogleAuthProvider.PROVIDER_ID, name, email, photo)),
            isEmailVerified = claims.optBoolean("email_verified", false),
            isAnonymous = false,
            tenantId = null
        )
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/** A sign-in credential; here only Google ID tokens are read. */
class AuthCredential internal constructor(internal val idToken: String?, internal val accessToken: String?)

object GoogleAuthProvider {
    internal const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken, accessToken)
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(
    val uid: String,
    val email: String?,
    val displayName: String?,
    val photoUrl: Uri?,
    val phoneNumber: String?,
    val providerData: List<UserInfo>,
    val isEmailVerified: Boolean,
    val isAnonymous: Boolean,
    val tenantId: String?
)

/** What one sign-in provider knows about the user. */
class UserInfo internal constructor(
    val providerId: String,
    val displayName: String?,
    val email: String?,
    val photoUrl: Uri?
)
