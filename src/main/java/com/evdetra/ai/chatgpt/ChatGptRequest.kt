/*
 * Gson serialises this request body, and messages defaults to one default GptRequestMessage.
 */
package com.evdetra.ai.chatgpt

data class ChatGptRequest(
    val model: String,
    val max_tokens: Int,
    val temperature: Int,
    val messages: List<GptRequestMessage> = listOf(GptRequestMessage())
)
