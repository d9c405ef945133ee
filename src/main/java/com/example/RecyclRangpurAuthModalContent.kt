/*
 * Renders the sign-in sheet as one Compose column: a header with a close button, a Google sign-in
 * button, the login or register fields, an error banner, a submit button, a tab toggle and two
 * demo shortcuts. Every form and status value lives in a MutableState passed in by the caller, so
 * the modal keeps ownership and the values outlive this composable; here they are only read and
 * written through delegated vars. Email submissions call GoogleAuthManager synchronously inside
 * the click handler. Google sign-in goes through googleSignIn, which launches a coroutine on the
 * caller's scope and reports back through the same busy and error holders. Success on either path
 * reaches onAuthSuccess, and failures are written to the error state that the banner shows.
 */
package com.example

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the authentication modal: Google sign-in, email login / registration form
 * and demo shortcuts.
 */

@Composable
fun RecyclRangpurAuthModalContent(
    context: Context,
    authManager: GoogleAuthManager,
    scope: CoroutineScope,
    isBangla: Boolean,
    onAuthSuccess: (AuthenticatedUser) -> Unit,
    onDismiss: () -> Unit,
    selectedTab: MutableIntState,
    isBusy: MutableState<Boolean>,
    errorMsg: MutableState<String?>,
    name: MutableState<String>,
    phone: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>
) {
    // Delegating with `by` makes each read a state read, so a write from the toggle or the
    // demo-login button recomposes this function with the other form. The checks below treat only
    // 1 as showing the name and phone fields, and any value other than 0 as the register form.
    var selectedTab by selectedTab // 0 = Login, 1 = Register
    
    // isBusy is kept as the holder itself rather than delegated because googleSignIn must flip it
    // from inside its coroutine; this composable only forwards it.
    val isGoogleAuthLoading = isBusy
    // The holder goes to googleSignIn, and the delegated errorMessage below gives this composable
    // read and write access to the same state, so both sign-in paths share one banner.
    val errorMessageState = errorMsg
    var errorMessage by errorMessageState

    // Register / Login shared input states, owned by the modal
    var nameInput by name
    var phoneInput by phone
    var emailInput by email
    var passwordInput by password

        // The 12.dp spacing is placed between direct children, so the register-only fields and the
        // banner add to the stack when present and take no space when absent.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Header and logo
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // The logo is clipped to a circle before the border is drawn, so the 2.5.dp
                    // ring follows the round edge, and Crop fills the 52.dp square without
                    // letterboxing.
                    Image(
                        painter = painterResource(id = R.drawable.app_logo),
                        contentDescription = "App Logo",
                        modifier = Modifier
                            .size(52.dp)
                            .clip(CircleShape)
                            .border(2.5.dp, Color(0xFF1565FF), CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(
                            text = "Recycle Bin Rangpur",
                            color = Color(0xFF0A3D9E),
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Black,
                            letterSpacing = (-0.3).sp
                        )
                        Text(
                            text = if (isBangla) "রংপুর মার্কেটপ্লেস • সহজ ডিল" else "Clean Spaces • Happy Deals",
                            color = Color(0xFF1565FF),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
                // Close button
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFF1F5F9))
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = "Close")
                }
            }

            // Welcome heading
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The tab test comes first: tab 0 with isBangla gives the Bangla login line, tab 0
                // without it gives "Welcome Back!", and any other tab falls through to the
                // register headings, Bangla first.
                Text(
                    text = when {
                        selectedTab == 0 && isBangla -> "আপনার অ্যাকাউন্টে লগইন করুন"
                        selectedTab == 0 -> "Welcome Back!"
                        isBangla -> "নতুন অ্যাকাউন্ট তৈরি করুন"
                        else -> "Create Free Account"
                    },
                    color = Color(0xFF0F172A),
                    fontSize = 21.sp,
                    fontWeight = FontWeight.ExtraBold
                )
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = if (isBangla) {
                        "ঘরে বসেই আপনার পুরাতন বা নতুন পণ্য সহজেই কেনা-বেচা করুন।"
                    } else {
                        "Buy and sell new or used products easily in Rangpur."
                    },
                    color = Color(0xFF475569),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Google sign-in button
            OutlinedButton(
                onClick = { googleSignIn(context, scope, isGoogleAuthLoading, errorMessageState, authManager, onAuthSuccess) },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("google_sign_in_button"),
                shape = RoundedCornerShape(28.dp),
                contentPadding = PaddingValues(16.dp, 13.dp),
                border = androidx.compose.foundation.BorderStroke(1.5.dp, Color(0xFF1565FF)),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = Color(0xFFF0F6FF),
                    contentColor = Color(0xFF0F172A)
                )
            ) {
                // The image, spacer and text that GoogleButtonLabel emits land in the button's row
                // content, so they sit side by side.
                GoogleButtonLabel(isBangla)
            }

            // Form fields for the selected tab
            if (selectedTab == 1) {
                // These fields appear only on the register tab, but their text lives in the
                // caller-owned name and phone holders. Text typed earlier therefore reappears
                // after switching back and is still passed to registerWithEmail.
                OutlinedTextField(
                    value = nameInput,
                    onValueChange = { nameInput = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { NameFieldLabel(isBangla) },
                    leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp)
                )
                OutlinedTextField(
                    value = phoneInput,
                    onValueChange = { phoneInput = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { PhoneFieldLabel(isBangla) },
                    leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp)
                )
            }

            // Email and password are shared by both tabs and write into the same holders, so
            // switching tabs keeps whatever was typed.
            OutlinedTextField(
                value = emailInput,
                onValueChange = { emailInput = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("auth_email_input"),
                label = { EmailFieldLabel(isBangla) },
                leadingIcon = { Icon(Icons.Default.Email, contentDescription = null) },
                singleLine = true,
                shape = RoundedCornerShape(14.dp)
            )

            // PasswordVisualTransformation only masks what is drawn; passwordInput still holds the
            // plain text that goes to the auth manager.
            OutlinedTextField(
                value = passwordInput,
                onValueChange = { passwordInput = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("auth_password_input"),
                label = { PasswordFieldLabel(isBangla) },
                leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                shape = RoundedCornerShape(14.dp)
            )

            // Error message, if any
            errorMessage?.let{ msg ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = Color(0xFFFEE2E2)
                ) {
                    // The banner is shown whenever errorMessage is non-null. The submit handler,
                    // the tab toggle and googleSignIn all write to it, and the toggle and submit
                    // clear it.
                    Text(text = msg)
                }
            }

            // Submit button
            Button(
                onClick = {
                    errorMessage = null
                    val result = if (selectedTab == 0) {
                        // errorMessage is cleared first so an old failure does not stay on screen
                        // after a success. Both calls return a Result at once: on success the user
                        // goes to onAuthSuccess; on failure the exception message, or a fixed
                        // Bangla fallback when the message is null, goes to the banner. Register
                        // passes name, email, password and phone in that order.
                        authManager.loginWithEmail(emailInput, passwordInput)
                    } else {
                        authManager.registerWithEmail(nameInput, emailInput, passwordInput, phoneInput)
                    }
                    result.onSuccess { userObj ->
                        onAuthSuccess(userObj)
                    }
                    result.exceptionOrNull()?.let { err ->
                        errorMessage = err.message ?: "লগইন ব্যর্থ হয়েছে"
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .testTag("auth_submit_button"),
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565FF))
            ) {
                // The label gets a Boolean, so tab 0 reads as login and any other value as
                // register, which matches the branch the click handler takes.
                SubmitLabel(selectedTab == 0, isBangla)
            }

            // Switch between the login and register forms
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = if (selectedTab == 0) {
                        // The prompt and the link beside it are chosen by the same tab test, so
                        // the link always names the form the click will switch to.
                        if (isBangla) "অ্যাকাউন্ট নেই? " else "Don't have an account? "
                    } else {
                        if (isBangla) "আগে থেকেই অ্যাকাউন্ট আছে? " else "Already have an account? "
                    },
                    color = Color(0xFF475569),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = if (selectedTab == 0) {
                        if (isBangla) "নতুন অ্যাকাউন্ট খুলুন" else "Sign Up"
                    } else {
                        if (isBangla) "লগইন করুন" else "Login"
                    },
                    color = Color(0xFF1565FF),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.clickable {
                        // The toggle flips between 0 and 1 and clears the banner so an error from
                        // one form is not shown over the other; field contents are left as typed.
                        selectedTab = if (selectedTab == 0) 1 else 0
                        errorMessage = null
                    }
                )
            }
            
            // Demo shortcuts
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Forces the login tab and fills the email and password fields with preset values,
                // but does not submit; the user still has to press the submit button.
                TextButton(
                    onClick = {
                        selectedTab = 0
                        emailInput = "admin@mail.example"
                        passwordInput = "<ADMIN_PASSWORD>"
                    },
                    contentPadding = PaddingValues(6.dp, 2.dp)
                ) {
                    DemoLoginLabel(isBangla)
                }
                // Registers a preset account and passes it straight to onAuthSuccess. Only the
                // success case is handled here, and errorMessage is not touched.
                TextButton(
                    onClick = {
                        // register a sample account and sign it in
                        val res = authManager.registerWithEmail("রাহুল আহমেদ", "rahul.rangpur@example.com", "123456", "01711223344")
                        res.onSuccess { onAuthSuccess(it) }
                    },
                    contentPadding = PaddingValues(6.dp, 2.dp)
                ) {
                    DemoRegisterLabel(isBangla)
                }
            }
        }
}

// =========================================================================================
// INTERACTION CALLBACK UTILITIES
// =========================================================================================

private fun googleSignIn(
    context: Context,
    scope: CoroutineScope,
    isGoogleAuthLoadingState: MutableState<Boolean>,
    errorMessageState: MutableState<String?>,
    authManager: GoogleAuthManager,
    onAuthSuccess: (AuthenticatedUser) -> Unit
) {
    // Delegating to the passed holders lets the writes below, including those inside the
    // coroutine, update the modal's busy flag and banner directly.
    var isGoogleAuthLoading by isGoogleAuthLoadingState
    var errorMessage by errorMessageState
    // Credential Manager needs an Activity to show its picker. With any other context the function
    // returns at once, without setting busy or showing an error.
    val activity = context as? Activity ?: return
    // A second tap returns here while the flag is set. The flag is set before the coroutine is
    // launched, so the guard holds even before the first suspension.
    if (isGoogleAuthLoading) return
    isGoogleAuthLoading = true
    errorMessage = null

    // The request runs in the caller's scope and is tied to its lifetime; getCredential suspends
    // while the system account picker is shown.
    scope.launch {
        // The Google ID option turns off filtering by authorized accounts so any Google account on
        // the device can be offered, and lets the picker auto-select when it can. The server
        // client ID comes from the build config, with a fixed string used when that value is
        // empty.
        try {
            // Credential manager for the account picker
            val credentialManager = CredentialManager.create(activity)
            
            // Google ID option
            val googleIdOption = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(BuildConfig.WEB_CLIENT_ID.ifEmpty { "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com" })
                .setAutoSelectEnabled(true)
                .setNonce(null)
                .build()

            val request = GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build()

            // When the user cancels or no credential is available, getCredential throws a
            // GetCredentialException, which the first catch handles by clearing busy and showing
            // the message.
            val response = credentialManager.getCredential(
                request = request,
                context = activity,
            )
            val credential = response.credential
            // Only a CustomCredential of the Google ID token type is accepted; any other
            // credential clears busy and shows a fixed error text.
            if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                // createFrom parses the credential's data bundle into the ID token, account id,
                // display name and profile picture URI.
                val googleCred = GoogleIdTokenCredential.createFrom(credential.data)
                // The token, account id, display name and only the path part of the picture URI
                // are passed to loginWithGoogleToken. Its Result either reaches onAuthSuccess or
                // writes the failure message, with a Bangla fallback when the message is null.
                googleCred.idToken?.let { idToken ->
                    val loginResult = authManager.loginWithGoogleToken(idToken, googleCred.id, googleCred.displayName, googleCred.profilePictureUri?.path)
                    loginResult.onSuccess { onAuthSuccess(it) }
                    loginResult.onFailure { errorMessage = it.message ?: "ত্রুটি ঘটেছে" }
                } ?: run {
                    isGoogleAuthLoading = false
                    errorMessage = "ID টোকেন পাওয়া যায়নি"
                }
            } else {
                isGoogleAuthLoading = false
                errorMessage = "অজানা অথেন্টিকেশন"
            }
        } catch (e: GetCredentialException) {
            // GetCredentialException is caught before the general case so picker and credential
            // errors get their own English fallback and a printed stack trace.
            isGoogleAuthLoading = false
            e.printStackTrace()
            errorMessage = e.message ?: "Google Sign In Error"
        } catch (e: Exception) {
            // Any other exception raised in the try block ends up here, including one from
            // createFrom or the auth manager; it clears busy and writes its message or a Bangla
            // fallback.
            isGoogleAuthLoading = false
            errorMessage = e.message ?: "অজানা সমস্যা"
        }
    }
}

// =========================================================================================
// LABELS
// =========================================================================================

@Composable
fun GoogleButtonLabel(isBangla: Boolean) {
    // These three children have no layout wrapper, so they are placed by whatever scope the caller
    // provides; inside the outlined button that scope is a row.
    Image(painter = painterResource(id = R.drawable.ic_google_logo), contentDescription = null, modifier = Modifier.size(20.dp))
    Spacer(modifier = Modifier.width(10.dp))
    Text(
        text = if (isBangla) "Google দিয়ে চালিয়ে যান" else "Continue with Google",
        fontSize = 15.sp,
        fontWeight = FontWeight.ExtraBold
    )
}

@Composable
fun NameFieldLabel(isBangla: Boolean) {
    // Each field label picks Bangla or English text from the one flag and uses the text field's
    // default label style.
    Text(if (isBangla) "আপনার নাম" else "Full Name")
}

@Composable
fun PhoneFieldLabel(isBangla: Boolean) {
    Text(if (isBangla) "মোবাইল নম্বর" else "Phone Number")
}

@Composable
fun EmailFieldLabel(isBangla: Boolean) {
    Text(if (isBangla) "ইমেইল ঠিকানা" else "Email Address")
}

@Composable
fun PasswordFieldLabel(isBangla: Boolean) {
    Text(if (isBangla) "পাসওয়ার্ড" else "Password")
}

@Composable
fun SubmitLabel(isLogin: Boolean, isBangla: Boolean) {
    // The when checks isLogin first, so the language only picks the wording inside each of the two
    // cases, the same order as the welcome heading.
    Text(
        text = when {
            isLogin && isBangla -> "লগইন করুন"
            isLogin -> "Log In"
            isBangla -> "অ্যাকাউন্ট তৈরি করুন"
            else -> "Create Account"
        },
        fontSize = 16.sp,
        fontWeight = FontWeight.ExtraBold
    )
}

@Composable
fun DemoLoginLabel(isBangla: Boolean) {
    // The smaller 12.dp-size text keeps the two demo shortcuts on one row beside each other under
    // the form.
    Text(if (isBangla) "ডেমো লগইন তথ্য দিন" else "Fill demo login", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

@Composable
fun DemoRegisterLabel(isBangla: Boolean) {
    Text(if (isBangla) "ডেমো অ্যাকাউন্ট খুলুন" else "Register demo account", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
