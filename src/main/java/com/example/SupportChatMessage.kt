package com.example

// ── SUPPORT CHAT MESSAGE ──────────────────────────────────────────────
data class SupportChatMessage(
    val id: String,
    val senderName: String,
    val isFromAdmin: Boolean,
    val text: String,
    val timeBn: String,
)
