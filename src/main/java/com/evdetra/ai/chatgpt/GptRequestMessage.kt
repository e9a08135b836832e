/*
 * Pairs a role with message content, with the role defaulting to user.
 */
package com.evdetra.ai.chatgpt

data class GptRequestMessage(
    val role: String = "user",
    val content: String= ""
)
