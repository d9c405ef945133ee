/*
 * Immutable value for one support chat thread; the defaults make a new thread online, unresolved,
 * with one unread message and none loaded.
 */
package com.example

data class SupportChatThread(
    val threadId: String,
    val userName: String,
    val userPhone: String,
    val userAreaBn: String,
    val topicBn: String,
    val isOnline: Boolean = true,
    val isResolved: Boolean = false,
    val unreadCount: Int = 1,
    val messages: List<SupportChatMessage> = emptyList()
)
