/*
 * Renders a form for writing an emergency notice and passes the finished notice to a callback
 * supplied by the caller. The title, message and banner values live in MutableState objects owned
 * by the caller, so the fields and switch read and write that shared state directly. Every label
 * is picked between a Bangla and an English string by isBangla. Publishing builds an
 * EmergencyNotice from the current state, passes it on, and then clears only the two text fields.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Keeps no state of its own: it works only on the constructor's callback, language flag and three
 * state holders, and Content must be called from a composable scope.
 */
class PostNoticeContent(
    private val onAddEmergencyNotice: (EmergencyNotice) -> Unit,
    private val isBangla: Boolean,
    private val noticeTitleInput: MutableState<String>,
    private val noticeMessageInput: MutableState<String>,
    private val noticeShowHomeBanner: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Default.Campaign,
                    contentDescription = null,
                    tint = Color(0xFFD97706)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    if (isBangla) "জরুরি নোটিশ পোস্ট করুন" else "Post Emergency Notice",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = Color(0xFF1E293B)
                )
            }
            // Each keystroke writes straight into the caller's state, which recomposes the field
            // with the new value; the title is held to one line.
            OutlinedTextField(
                value = noticeTitleInput.value,
                onValueChange = { noticeTitleInput.value = it },
                label = { Text(if (isBangla) "নোটিশের শিরোনাম (ইংরেজি / বাংলা)" else "Notice Title (English / Bangla)") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            // The message field starts two lines tall and has no single-line limit, so it grows
            // and accepts newlines.
            OutlinedTextField(
                value = noticeMessageInput.value,
                onValueChange = { noticeMessageInput.value = it },
                label = { Text(if (isBangla) "নোটিশের বার্তা বিস্তারিত" else "Notice Message Details") },
                modifier = Modifier.fillMaxWidth(),
                minLines = 2
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    if (isBangla) "হোম পেজের উপরে ব্যানার হিসেবে দেখান" else "Show on Home Banner",
                    fontSize = 13.sp
                )
                // This sets the flag copied into showBannerOnHome at publish time.
                Switch(
                    checked = noticeShowHomeBanner.value,
                    onCheckedChange = { noticeShowHomeBanner.value = it }
                )
            }
            // A press does nothing when the title or the message is empty or only whitespace, so
            // no notice is made and the typed text stays. A title of "  Flood " passes the check
            // and is stored as "Flood".
            Button(
                onClick = {
                    if (noticeTitleInput.value.isNotBlank() && noticeMessageInput.value.isNotBlank()) {
                        // The id is "notice_" followed by the current epoch time in milliseconds,
                        // and every notice made here starts active.
                        val newNotice = EmergencyNotice(
                            id = "notice_${System.currentTimeMillis()}",
                            title = noticeTitleInput.value.trim(),
                            message = noticeMessageInput.value.trim(),
                            isActive = true,
                            showBannerOnHome = noticeShowHomeBanner.value
                        )
                        // The notice already holds trimmed copies of the inputs, so clearing the
                        // fields afterwards does not change what the callback received.
                        onAddEmergencyNotice(newNotice)
                        // Only the text fields are reset; the banner switch keeps its last setting
                        // for the next notice.
                        noticeTitleInput.value = ""
                        noticeMessageInput.value = ""
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF009877)),
                shape = RoundedCornerShape(8.dp)
            ) {
                Text(if (isBangla) "নোটিশ পাবলিশ করুন" else "Publish Notice")
            }
        }
    }
}
