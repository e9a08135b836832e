/*
 * Holds three integer token counts: prompt, completion and a total.
 */
package com.evdetra.ai.chatgpt

data class Usage(val prompt_tokens:Int, val completion_tokens:Int, val total_tokens:Int)
