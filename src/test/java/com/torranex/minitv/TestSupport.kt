package com.torranex.minitv

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

val firestore: FirebaseFirestore get() = FirebaseFirestore.getInstance("(default)")

/** Signs out and empties the in-memory Firestore, which lives as long as the test JVM. */
fun resetBackend() {
    FirebaseAuth.getInstance().signOut()
    FakeFrameworkCredentialManager.idToken = null
    val documents = FirebaseFirestore::class.java.getDeclaredField("documents").apply { isAccessible = true }
    synchronized(firestore) { (documents.get(firestore) as MutableMap<*, *>).clear() }
}

/** Runs the main looper until [condition] holds, giving background threads (network, player) time. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("condition not met in $timeoutMs ms", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** An HTTP server on 127.0.0.1 answering each path with its body and status; others get 404. */
class LocalHttpServer : AutoCloseable {
    private val routes = ConcurrentHashMap<String, Pair<Int, ByteArray>>()
    /** Each request as "path User-Agent". */
    val requests = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests += "$path ${exchange.requestHeaders.getFirst("User-Agent")}"
            val (status, body) = routes[path] ?: (404 to ByteArray(0))
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    fun serve(path: String, body: String, status: Int = 200) {
        routes[path] = status to body.toByteArray()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}
