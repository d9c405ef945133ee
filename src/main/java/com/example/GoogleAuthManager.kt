/*
 * Connects the app's sign-in flows to one listener and draws two Compose screens around them.
 * GoogleAuthManager sends Google sign-in through Credential Manager and then Firebase. Email
 * sign-up, login and profile edits go through a local account store instead. Every path that
 * yields a user, or signs out, reports the result through onUserChanged. getCurrentUser merges the
 * Firebase user with the local session when their emails match. RecyclRangpurPreloader is an
 * animated splash that a tap skips, and RecyclRangpurAuthModal keeps the form state and passes it,
 * with the manager, to its content inside a full-width dialog.
 */
package com.example

import android.app.Activity
import android.content.Context
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.tasks.await

/**
 * Builds its Credential Manager, local account store and optional Firebase handle from the given
 * context when the manager is constructed. onUserChanged receives the new user after a successful
 * sign-in, registration, login or profile update, and receives null after sign-out.
 */
class GoogleAuthManager(
    private val context: Context,
    private val onUserChanged: (AuthenticatedUser?) -> Unit
) {
    private val credentialManager = CredentialManager.create(context)
    private val localStore = LocalEmailAccountStore(context)
    /**
     * Stays null if FirebaseAuth.getInstance throws, for example when no default Firebase app is
     * initialized. Every use goes through a safe call, so the Google paths then skip Firebase
     * while the email paths still work.
     */
    private val firebaseAuth = try {
        FirebaseAuth.getInstance()
    } catch (e: Exception) {
        null
    }

    /**
     * Prefers the Firebase user. The local session only overrides name and phone when its email
     * equals the Firebase email ignoring case, so two emails that differ only in letter case still
     * match. With no Firebase user, the local session is returned as it is, or null.
     */
    fun getCurrentUser(): AuthenticatedUser? {
        val fbUser = firebaseAuth?.currentUser
        if (fbUser != null) {
            val emailStr = fbUser.email ?: ""
            val localUser = localStore.getActiveSession()
            return AuthenticatedUser(
                uid = fbUser.uid,
                displayName = if (localUser != null && localUser.email.equals(emailStr, ignoreCase = true)) {
                    localUser.displayName
                } else {
                    // Name fallback chain: the Firebase display name, then the part of the email
                    // before '@', then a fixed Bangla placeholder when that part is blank, as with
                    // an empty email.
                    fbUser.displayName ?: emailStr.substringBefore("@").ifBlank { "রংপুর ইউজার" }
                },
                email = emailStr,
                photoUrl = fbUser.photoUrl?.toString(),
                provider = "google",
                phone = if (localUser != null && localUser.email.equals(emailStr, ignoreCase = true)) {
                    localUser.phone
                } else {
                    // Falls back to an empty string rather than null when Firebase has no phone
                    // number.
                    fbUser.phoneNumber ?: ""
                }
            )
        }
        // Reached when Firebase is unavailable or nobody is signed in there; users who log in by
        // email come only from this store.
        return localStore.getActiveSession()
    }

    /**
     * Pushes whatever getCurrentUser finds to the listener, null included, without showing any
     * sign-in UI.
     */
    suspend fun attemptAutoSignIn(activity: Activity) {
        onUserChanged(getCurrentUser())
    }

    /**
     * Builds a Sign in with Google request with the web client id from resources and shows the
     * Credential Manager UI on the activity. Cancellation and any other exception from the request
     * or from the later Firebase step come back as Result.failure instead of being thrown.
     */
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
            Result.failure(e)
        }
    }

    /**
     * Accepts only a CustomCredential of the Google ID token type and passes its token, account
     * id, name and photo on to loginWithGoogleToken. Any other credential yields a failure, and
     * the listener is not called.
     */
    private suspend fun handleSignInResponse(response: GetCredentialResponse): Result<AuthenticatedUser> {
        val credential = response.credential
        if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
            return loginWithGoogleToken(
                googleIdTokenCredential.idToken,
                googleIdTokenCredential.id,
                googleIdTokenCredential.displayName,
                googleIdTokenCredential.profilePictureUri?.toString()
            )
        }
        return Result.failure(IllegalStateException("Unsupported credential type"))
    }

    /**
     * Signs the Google ID token's user in to Firebase and reports the user. A failed Firebase
     * sign-in comes back as a failure result, and listeners are not notified.
     */
    suspend fun loginWithGoogleToken(googleIdToken: String, email: String, displayName: String?, photo: String?): Result<AuthenticatedUser> {
        return try {
            // Exchanges the Google ID token for a Firebase credential with no access token, then
            // suspends until the sign-in task completes.
            val firebaseCredential = GoogleAuthProvider.getCredential(googleIdToken, null)
            val authResult = firebaseAuth?.signInWithCredential(firebaseCredential)?.await()
            val fbUser = authResult?.user

            // Each field prefers the Firebase profile and then the value from the Google
            // credential; the name ends at the fixed placeholder when both are missing.
            val nameStr = fbUser?.displayName ?: displayName ?: "রংপুর ইউজার"
            val emailStr = fbUser?.email ?: email
            val photoStr = fbUser?.photoUrl?.toString() ?: photo

            // When firebaseAuth is null there is no Firebase user, so the uid falls back to the
            // email passed in and the result still counts as a success.
            val authenticatedUser = AuthenticatedUser(
                uid = fbUser?.uid ?: email,
                displayName = nameStr,
                email = emailStr,
                photoUrl = photoStr,
                provider = "google"
            )
            
            onUserChanged(authenticatedUser)
            Result.success(authenticatedUser)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Registration is handled entirely by the local store. The listener hears only successful
     * results, and a failure is returned unchanged.
     */
    fun registerWithEmail(name: String, email: String, pass: String, phone: String): Result<AuthenticatedUser> {
        val result = localStore.registerUser(name, email, pass, phone)
        if (result.isSuccess) {
            onUserChanged(result.getOrNull())
        }
        return result
    }

    /**
     * Same pattern as registration: the local store checks the credentials and only a success
     * reaches the listener.
     */
    fun loginWithEmail(email: String, pass: String): Result<AuthenticatedUser> {
        val result = localStore.loginUser(email, pass)
        if (result.isSuccess) {
            onUserChanged(result.getOrNull())
        }
        return result
    }

    /**
     * Unlike registration and login, this always notifies, because the store returns the updated
     * user directly rather than a Result.
     */
    fun updateProfile(current: AuthenticatedUser, newName: String, newPhone: String): AuthenticatedUser {
        val updatedUser = localStore.updateUserProfile(current, newName, newPhone)
        onUserChanged(updatedUser)
        return updatedUser
    }

    /**
     * Errors from Firebase sign-out are swallowed, so the local session is still cleared and the
     * listener still receives null.
     */
    fun signOut() {
        try {
            firebaseAuth?.signOut()
        } catch (e: Exception) {
            // Ignore
        }
        localStore.clearSession()
        onUserChanged(null)
    }
}

/**
 * Draws a splash driven by four looping animations from one infinite transition. The logo breathes
 * between 0.92 and 1.08 over 850 ms, reversing each time. A yellow disc grows from 0.9 to 1.38
 * while fading from 0.55 to 0 every 1200 ms. A 270° arc turns once every 2400 ms. A tap anywhere
 * calls onSkip; nothing here ends the splash on its own.
 */
@Composable
fun RecyclRangpurPreloader(
    modifier: Modifier = Modifier,
    isBangla: Boolean = true,
    onSkip: () -> Unit = {}
) {
    val infiniteTransition = rememberInfiniteTransition(label = "logo_splash_transition")
    val logoScale by infiniteTransition.animateFloat(initialValue = 0.92f, targetValue = 1.08f, animationSpec = infiniteRepeatable(animation = tween(850, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Reverse), label = "logo_scale")
    // Pulse scale and alpha share duration, easing and Restart mode, so each pulse grows and fades
    // in step, then jumps back to small and opaque.
    val pulseScale by infiniteTransition.animateFloat(initialValue = 0.9f, targetValue = 1.38f, animationSpec = infiniteRepeatable(animation = tween(1200, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Restart), label = "pulse_scale")
    val pulseAlpha by infiniteTransition.animateFloat(initialValue = 0.55f, targetValue = 0f, animationSpec = infiniteRepeatable(animation = tween(1200, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Restart), label = "pulse_alpha")
    val ringRotation by infiniteTransition.animateFloat(initialValue = 0f, targetValue = 360f, animationSpec = infiniteRepeatable(animation = tween(2400, easing = LinearEasing), repeatMode = RepeatMode.Restart), label = "ring_rotation")

    // The click handler sits on the full-screen box, so a tap anywhere skips, and the test tag
    // lets UI tests find the splash.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(listOf(Color(0xFF072B73), Color(0xFF0E4BCE), Color(0xFF1565FF)))
            )
            .clickable { onSkip() }
            .testTag("app_logo_splash_screen"),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Children draw in order: the pulse disc at the back, then the rotating ring, then the
            // logo on top. The 140 dp disc reaches about 193 dp at scale 1.38, so it draws beyond
            // this 164 dp box, because scale does not clip.
            Box(modifier = Modifier.size(164.dp), contentAlignment = Alignment.Center) {
                Box(
                    modifier = Modifier
                        .size(140.dp)
                        .scale(pulseScale)
                        .clip(CircleShape)
                        .background(color = Color(0xFFFFD600).copy(alpha = pulseAlpha))
                )
                // Draws an open 270° arc whose gap turns with the canvas rotation; round caps
                // soften the arc ends.
                Canvas(modifier = Modifier.size(138.dp).rotate(ringRotation)) {
                    drawArc(
                        brush = Brush.sweepGradient(listOf(Color(0xFFFFD600), Color.White, Color(0xFF38BDF8), Color(0xFFFFD600))),
                        startAngle = 0f, sweepAngle = 270f, useCenter = false,
                        style = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round)
                    )
                }
                // Scale comes before clip and border, so the circular crop and the white border
                // breathe together with the logo.
                Image(
                    painter = painterResource(id = R.drawable.app_logo),
                    contentDescription = "Recycle Bin Rangpur Logo",
                    modifier = Modifier.size(112.dp).scale(logoScale).clip(CircleShape).border(3.dp, Color.White, CircleShape),
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(Modifier.height(18.dp))
            Text(
                text = "Recycle Bin Rangpur",
                color = Color.White, fontSize = 29.sp, fontWeight = FontWeight.Black, letterSpacing = (-0.4).sp, textAlign = TextAlign.Center,
                style = TextStyle(shadow = Shadow(color = Color(0xFF041A47), offset = Offset(0f, 4f), blurRadius = 8f))
            )
            Spacer(Modifier.height(6.dp))
            Surface(shape = RoundedCornerShape(20.dp), color = Color(0xFFFFD600)) {
                // Only the tagline follows isBangla; the title above always stays in English.
                Text(text = if (isBangla) "রংপুরের নাম্বার ১ কেনা-বেচার মার্কেটপ্লেস" else "Rangpur's #1 Trusted Marketplace", modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp), color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Black)
            }
            Spacer(Modifier.height(24.dp))
            // No progress value is passed, so the bar runs indeterminate for as long as the splash
            // is shown.
            LinearProgressIndicator(modifier = Modifier.width(170.dp).height(6.dp).clip(RoundedCornerShape(4.dp)), color = Color(0xFFFFD600), trackColor = Color.White.copy(alpha = 0.25f))
        }
    }
}

/**
 * Keeps the sign-in and registration form state in remembered holders, so it survives
 * recomposition. The holders themselves, not their values, go to the content, so edits made there
 * update this state. Later changes to initialName, initialPhone or initialAdminMode are ignored,
 * because the holders are remembered without keys.
 */
@Composable
fun RecyclRangpurAuthModal(
    isBangla: Boolean,
    initialAdminMode: Boolean = false,
    authManager: GoogleAuthManager,
    initialName: String = "",
    initialPhone: String = "",
    onAuthSuccess: (AuthenticatedUser) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val selectedTab = remember { mutableIntStateOf(0) }
    val name = remember { mutableStateOf(initialName) }
    // In admin mode the email field starts prefilled with a preset admin address; otherwise it
    // starts empty.
    val email = remember { mutableStateOf(if (initialAdminMode) "admin@mail.example" else "") }
    val password = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf(initialPhone) }
    val errorMsg = remember { mutableStateOf<String?>(null) }
    val isBusy = remember { mutableStateOf(false) }

    // usePlatformDefaultWidth = false lets the card span the screen width minus 18 dp on each side
    // instead of the platform dialog width. Back presses and taps outside call onDismiss.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
        ) {
            // The scope comes from this composition, so any coroutine the content launches with it
            // is cancelled when the modal leaves the composition.
            RecyclRangpurAuthModalContent(
                context = context,
                scope = scope,
                authManager = authManager,
                onAuthSuccess = onAuthSuccess,
                onDismiss = onDismiss,
                isBangla = isBangla,
                selectedTab = selectedTab,
                isBusy = isBusy,
                errorMsg = errorMsg,
                name = name,
                phone = phone,
                email = email,
                password = password
            )
        }
    }
}
