/*
 * Declares the suspending Retrofit POST that sends a ChatGptRequest and returns the parsed
 * ChatGptResponse.
 */
package com.evdetra.ai.chatgpt

import retrofit2.http.Body
import retrofit2.http.POST

interface ChatGptApiService {
    @POST("v1/chat/completions")
    suspend fun getCompletion(@Body request: ChatGptRequest): ChatGptResponse
}
