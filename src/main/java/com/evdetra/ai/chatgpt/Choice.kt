/*
 * Holds one choice from a completion response: its text, index, finish reason and message.
 */
package com.evdetra.ai.chatgpt

data class Choice(
    val text: String,
    val index: Int,
    val logprobs: Any?,
    val finish_reason: String,
    val message: GptRequestMessage
)
