/*
 * Gson maps the endpoint's reply into this, and ChatActivity reads only the first choice's message
 * content.
 */
package com.evdetra.ai.chatgpt

data class ChatGptResponse(
    val id: String,
    val `object`: String,
    val created: Long,
    val model: String,
    val choices: List<Choice>,
    val usage: Usage
)
