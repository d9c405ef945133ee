/*
 * Renders a profile edit form for a signed-in user: a heading, a read-only email row, name and
 * phone fields, an optional saved notice, a save button and an app-update button. The caller owns
 * all state (editName, editPhone and profileSavedBanner), and this composable only reads and
 * writes those handles. Editing either field clears the banner flag. Saving passes trimmed values
 * to onUpdateOwnProfile and then sets the flag, so the notice stays visible until the next
 * keystroke. isBangla picks one of two literals for each visible text.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Takes MutableState handles rather than plain values, so writes made here trigger recomposition
 * both here and in any caller that reads the same state.
 */
@Composable
internal fun RegularUserProfileEditContent(
    isBangla: Boolean,
    currentUser: AuthenticatedUser?,
    editName: MutableState<String>,
    editPhone: MutableState<String>,
    onUpdateOwnProfile: (String, String) -> Unit,
    onTriggerApkUpdatePopup: () -> Unit,
    profileSavedBanner: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = if (isBangla) "\u09aa\u09cd\u09b0\u09cb\u09ab\u09be\u0987\u09b2 \u09a4\u09a5\u09cd\u09af \u098f\u09a1\u09bf\u099f \u0993 \u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09c1\u09a8" else "Edit & Update Profile Info",
            color = Color(0xFF1E293B),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        // The email is shown but not editable here; a null currentUser yields an empty value
        // instead of hiding the row.
        ProfileDetailRow(
            (if (isBangla) "\u0987\u09ae\u09c7\u0987\u09b2" else "Email"),
            currentUser?.email ?: "",
            Icons.Default.Email
        )
        // The field reads editName.value on every recomposition, so whatever the caller stores
        // there (for example a prefilled name) appears as the field's text.
        OutlinedTextField(
            value = editName.value,
            onValueChange = {
                editName.value = it
                // Any edit hides the "saved" banner again
                profileSavedBanner.value = false
            },
            modifier = Modifier.fillMaxWidth().testTag("profile_name_input"),
            singleLine = true,
            label = { Text(if (isBangla) "\u09a8\u09be\u09ae" else "Name") },
            leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) }
        )
        // Mirrors the name field and also clears the banner; no character filtering happens, so
        // any text, including letters, reaches editPhone.
        OutlinedTextField(
            value = editPhone.value,
            onValueChange = {
                editPhone.value = it
                profileSavedBanner.value = false
            },
            modifier = Modifier.fillMaxWidth().testTag("profile_phone_input"),
            singleLine = true,
            label = { Text(if (isBangla) "\u09ab\u09cb\u09a8" else "Phone") },
            leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) }
        )
        // The notice appears only while the flag is true; field edits set it false and the save
        // button sets it true.
        if (profileSavedBanner.value) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(6.dp),
                color = Color(0xFFDCFCE7)
            ) {
                Text(
                    text = if (isBangla) "\u09aa\u09cd\u09b0\u09cb\u09ab\u09be\u0987\u09b2 \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09bf\u09a4 \u09b9\u09af\u09bc\u09c7\u099b\u09c7" else "Profile saved",
                    modifier = Modifier.padding(10.dp)
                )
            }
        }
        // Trimming applies only to the values passed out: "  Ann " is sent as "Ann", while
        // editName keeps the untrimmed text. The flag is set as soon as the callback returns.
        Button(
            onClick = {
                onUpdateOwnProfile(editName.value.trim(), editPhone.value.trim())
                profileSavedBanner.value = true
            },
            modifier = Modifier.fillMaxWidth().testTag("save_profile_button"),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF009877))
        ) {
            Text(if (isBangla) "\u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3 \u0995\u09b0\u09c1\u09a8" else "Save Profile")
        }
        // Hands the click straight to the caller without touching any of the form's state.
        OutlinedButton(
            onClick = onTriggerApkUpdatePopup,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp)
        ) {
            Text(if (isBangla) "\u0985\u09cd\u09af\u09be\u09aa \u0986\u09aa\u09a1\u09c7\u099f" else "App Update")
        }
    }
}
