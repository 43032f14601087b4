// Stand-in for the SDK's backend, which can't be had here: an HTTP server on the JDK's
// com.sun.net.httpserver with the endpoints that the SDK calls. An operator sets an album's
// current livestream metadata with a PUT of the JSON that the GET returns.
package com.talvafen.panther.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Port 0 takes a free one. */
fun startBackendStub(port: Int): HttpServer {
    val metadataByAlbum = ConcurrentHashMap<String, ByteArray>()
    val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    // /livestream/{albumId}/metadata
    server.createContext("/livestream/") { exchange ->
        val albumId = exchange.requestURI.path.split("/")[2]
        if (exchange.requestMethod == "PUT") {
            metadataByAlbum[albumId] = exchange.requestBody.readBytes()
            exchange.reply(204, null)
        } else {
            val metadata = metadataByAlbum[albumId]
            exchange.reply(if (metadata == null) 404 else 200, metadata)
        }
    }
    server.createContext("/auth/refresh") { exchange ->
        val request = Gson().fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
        if (request?.get("refresh_token")?.asString.isNullOrBlank()) {
            exchange.reply(401, null)
        } else {
            val tokens = listOf("access_token", "refresh_token").associateWith { UUID.randomUUID().toString() }
            exchange.reply(200, Gson().toJson(tokens).toByteArray())
        }
    }
    server.start()
    return server
}

private fun HttpExchange.reply(status: Int, body: ByteArray?) {
    sendResponseHeaders(status, body?.size?.toLong() ?: -1)
    body?.let { responseBody.write(it) }
    close()
}

fun main(args: Array<String>) {
    startBackendStub(args.firstOrNull()?.toInt() ?: 8080)
}
