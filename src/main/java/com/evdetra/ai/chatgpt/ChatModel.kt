/*
 * One chat row holds its message text and whether the user, rather than the assistant, sent it.
 */
package com.evdetra.ai.chatgpt

data class ChatModel(
    val isUser: Boolean,
    val message: String
)
