/*
 * Renders an admin support-chat panel as a composable function object: a heading, a
 * sideways-scrolling strip of chips for picking a conversation, and, for the active thread, a
 * header with a resolve/reopen toggle, its message list and a reply box. The class keeps no state
 * of its own. The selected thread id and the reply draft live in MutableState values owned by the
 * caller, and actions leave through the two callbacks. A chip click only writes selectedThreadId;
 * highlighting and the detail area follow activeThread, so the caller must turn that id into a
 * matching activeThread for the selection to show.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Colour for message timestamps; the header subtitle repeats the same value inline.
 */
private val MutedTextColor = Color(0xFF64748B)

internal class SupportChatSectionContent(
    private val isBangla: Boolean,
    private val activeThread: SupportChatThread?,
    private val supportThreads: List<SupportChatThread>,
    private val selectedThreadId: MutableState<String>,
    private val onToggleSupportResolved: (String) -> Unit,
    private val onSendSupportReply: (String, String, Boolean) -> Unit,
    private val adminReplyInput: MutableState<String>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
            Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Only this title and the reply field label switch on isBangla; the chip contents,
                // Resolve/Reopen and Send text stay as written.
                Text(
                    text = if (isBangla) "ইউজার সাপোর্ট ও লাইভ চ্যাট" else "Support & Live Chat",
                    color = Color(0xFF1E293B),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                // horizontalScroll keeps every thread chip on one row however many there are, and
                // rememberScrollState keeps the scroll offset across recompositions.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // An empty supportThreads leaves an empty row. A chip is selected only when
                    // its id equals activeThread's, so with a null activeThread no chip is
                    // selected.
                    supportThreads.forEach { thread ->
                        FilterChip(
                            selected = thread.threadId == activeThread?.threadId,
                            onClick = { selectedThreadId.value = thread.threadId },
                            label = {
                                Column {
                                    Text(thread.userName, fontWeight = FontWeight.SemiBold, fontSize = 11.sp)
                                    Text(thread.userPhone, fontSize = 10.sp)
                                }
                            }
                        )
                    }
                }

                // With no active thread the divider, header, messages and reply row are all
                // skipped, leaving just the title and chips.
                activeThread?.let { thread ->
                    HorizontalDivider()
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column {
                            Text(thread.userName, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                            Text(
                                "${thread.userPhone} • ${thread.userAreaBn}",
                                color = Color(0xFF64748B),
                                fontSize = 11.sp
                            )
                        }
                        // Only the thread id is passed, so the callback decides the new state. The
                        // icon, tint and label show the current state: a resolved thread shows
                        // Lock, amber and "Reopen"; an open one shows Done, green and "Resolve".
                        TextButton(onClick = { onToggleSupportResolved(thread.threadId) }) {
                            Icon(
                                imageVector = if (thread.isResolved) Icons.Default.Lock else Icons.Default.Done,
                                contentDescription = null,
                                tint = if (thread.isResolved) Color(0xFFB45309) else Color(0xFF047857)
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(if (thread.isResolved) "Reopen" else "Resolve")
                        }
                    }

                    // This column does not scroll, so every message in the thread is laid out in
                    // list order at full height.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFF8FAFC), RoundedCornerShape(8.dp))
                            .padding(10.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Admin messages get a tinted background and user messages a white one,
                        // each card with the same light border.
                        thread.messages.forEach { message ->
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = if (message.isFromAdmin) Color(0xFFE6F4F1) else Color.White,
                                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                            ) {
                                Column(modifier = Modifier.padding(8.dp)) {
                                    Text(message.text, fontSize = 12.sp)
                                    Text(message.timeBn, color = MutedTextColor, fontSize = 10.sp)
                                }
                            }
                        }
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Every keystroke writes to the shared adminReplyInput. Because one draft
                        // serves all threads, text typed for one thread is still there after
                        // another is selected.
                        OutlinedTextField(
                            value = adminReplyInput.value,
                            onValueChange = { value -> adminReplyInput.value = value },
                            modifier = Modifier.weight(1f),
                            label = { Text(if (isBangla) "এডমিন রিপ্লাই" else "Admin reply") },
                            singleLine = true
                        )
                        // A blank draft does nothing. For example, "   " is ignored, while "  hi "
                        // is sent as "hi".
                        Button(
                            onClick = {
                                if (adminReplyInput.value.isNotBlank()) {
                                    // The third argument is always true from this panel.
                                    onSendSupportReply(thread.threadId, adminReplyInput.value.trim(), true)
                                    // The draft is cleared only after the callback returns, so the
                                    // text is already passed on when the field empties.
                                    adminReplyInput.value = ""
                                }
                            },
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565FF))
                        ) { Text("Send") }
                    }
                }
            }
    }
}
