// Stand-in for the chat-completions API server, which can't be reached here: a small HTTP server on
// 127.0.0.1 for POST /v1/chat/completions. It answers in the shape that ChatGptResponse reads; its reply
// repeats the last user message, cut to max_tokens words.
package chatapi

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ChatCompletionsServer {
    /** Authorization header and body of each request, oldest first. */
    val requests = CopyOnWriteArrayList<Pair<String?, JsonObject>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/v1/chat/completions") { exchange ->
            val request = Gson().fromJson(exchange.requestBody.reader(), JsonObject::class.java)
            requests.add(exchange.requestHeaders.getFirst("Authorization") to request)
            val messages = request["messages"].asJsonArray.map { it.asJsonObject }
            val prompt = messages.last { it["role"].asString == "user" }["content"].asString
            val words = "You said: $prompt".split(" ")
            val answer = words.take(request["max_tokens"]?.asInt ?: words.size)
            val promptTokens = messages.sumOf { it["content"].asString.split(" ").size }
            val reply = Gson().toJson(mapOf(
                "id" to "chatcmpl-${requests.size}",
                "object" to "chat.completion",
                "created" to System.currentTimeMillis() / 1000,
                "model" to request["model"].asString,
                "choices" to listOf(mapOf(
                    "index" to 0,
                    "finish_reason" to if (answer.size < words.size) "length" else "stop",
                    "message" to mapOf("role" to "assistant", "content" to answer.joinToString(" "))
                )),
                "usage" to mapOf(
                    "prompt_tokens" to promptTokens,
                    "completion_tokens" to answer.size,
                    "total_tokens" to promptTokens + answer.size
                )
            )).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
