// Stand-in for the app's backend server: a small HTTP server on this machine (JDK com.sun.net.httpserver)
// that computes each answer from the request: scan objects, find text or wires, erase, remove the background,
// register a device.
package backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

/** A request's parts or fields by name; a repeated part (a list) gives several values. */
private typealias Parts = Map<String, List<ByteArray>>

private fun Parts.text(name: String) = this[name]?.first()?.let { String(it) }

class BackendServer : Closeable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val gson = Gson()
    private val sessions = mutableMapOf<String, BufferedImage>()
    private var lastId = 0

    /** The base URL to point the app at. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Each request's path and the names of its parts or fields, in order of arrival. */
    val received = CopyOnWriteArrayList<Pair<String, Set<String>>>()

    /** The fields of each device registered. */
    val devices = CopyOnWriteArrayList<Map<String, String>>()

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
            val body = exchange.requestBody.readBytes()
            val parts = if (type.startsWith("multipart/")) multipart(body, type.substringAfter("boundary=")) else form(body)
            val path = exchange.requestURI.path.trim('/')
            received += path to parts.keys
            when (path) {
                "scan" -> scan(parts)
                "text" -> detect(parts, "havingText") { dark, w, h -> dark }
                "wire" -> detect(parts, "havingWire", ::wires)
                "erase" -> erase(parts)
                "remove-background" -> removeBackground(parts)
                "register-device" -> emptyMap<String, Any>().also { devices += parts.mapValues { String(it.value.first()) } }
                else -> null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            exchange.sendResponseHeaders(500, -1)
            return
        }
        if (reply == null) return exchange.sendResponseHeaders(404, -1)
        val bytes = reply as? ByteArray ?: gson.toJson(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (reply is ByteArray) "image/png" else "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The uploaded image as a PNG, with every pixel of the most common border colour made transparent. */
    private fun removeBackground(parts: Parts): ByteArray {
        val image = ImageIO.read(parts.getValue("image").first().inputStream())
        val w = image.width
        val h = image.height
        val border = (0 until w).flatMap { listOf(image.getRGB(it, 0), image.getRGB(it, h - 1)) } +
            (0 until h).flatMap { listOf(image.getRGB(0, it), image.getRGB(w - 1, it)) }
        val background = mostCommon(border)
        val result = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        for (p in 0 until w * h) image.getRGB(p % w, p / w).let { result.setRGB(p % w, p / w, if (it == background) 0 else it) }
        return ByteArrayOutputStream().also { ImageIO.write(result, "png", it) }.toByteArray()
    }

    /** One object per 4-connected region that differs from the most common colour; the largest is suggested. */
    private fun scan(parts: Parts): Map<String, Any?> {
        val (session, image) = image(parts, "original_preview_image")
        val w = image.width
        val background = mostCommon((0 until w * image.height).map { image.getRGB(it % w, it / w) })
        val seen = BooleanArray(w * image.height)
        val regions = mutableListOf<List<Int>>()
        for (start in seen.indices) {
            if (seen[start] || image.getRGB(start % w, start / w) == background) continue
            val region = mutableListOf(start)
            seen[start] = true
            var next = 0
            while (next < region.size) {
                for (q in neighbours(region[next++], w, seen.size)) {
                    if (!seen[q] && image.getRGB(q % w, q / w) != background) {
                        seen[q] = true
                        region += q
                    }
                }
            }
            regions += region
        }
        val objects = regions.mapIndexed { i, region ->
            val left = region.minOf { it % w }
            val top = region.minOf { it / w }
            val mask = BufferedImage(region.maxOf { it % w } + 1 - left, region.maxOf { it / w } + 1 - top, BufferedImage.TYPE_INT_ARGB)
            region.forEach { mask.setRGB(it % w - left, it / w - top, -1) }
            mapOf(
                "box" to listOf(left, top, left + mask.width, top + mask.height).map { it.toFloat() },
                "mask" to png(mask), "maskId" to "${i + 1}", "type" to "object",
            )
        }
        val largest = regions.indices.maxByOrNull { regions[it].size }
        return mapOf("sessionId" to session, "objects" to objects, "suggestObjectIds" to listOfNotNull(largest?.let { "${it + 1}" }))
    }

    /** The mask of the dark pixels [pick] keeps; [flag] tells whether it holds any. */
    private fun detect(parts: Parts, flag: String, pick: (BooleanArray, Int, Int) -> BooleanArray): Map<String, Any?> {
        val (session, image) = image(parts, "original_preview_image")
        val dark = BooleanArray(image.width * image.height) {
            val rgb = image.getRGB(it % image.width, it / image.width)
            ((rgb shr 16 and 255) * 299 + (rgb shr 8 and 255) * 587 + (rgb and 255) * 114) / 1000 < 80
        }
        val found = pick(dark, image.width, image.height)
        return mapOf("sessionId" to session, "mask" to png(maskImage(found, image.width, image.height)), flag to found.any { it })
    }

    /** Dark pixels on a line at least half the image long and at most 3 pixels thick. */
    private fun wires(dark: BooleanArray, w: Int, h: Int): BooleanArray {
        val across = runs(dark, w, h, true)
        val down = runs(dark, w, h, false)
        return BooleanArray(dark.size) { dark[it] && (across[it] >= w / 2 && down[it] <= 3 || down[it] >= h / 2 && across[it] <= 3) }
    }

    /** For each pixel, the length of the dark run through it along its row ([alongRows]) or column. */
    private fun runs(dark: BooleanArray, w: Int, h: Int, alongRows: Boolean): IntArray {
        val lengths = IntArray(dark.size)
        val lines = if (alongRows) h else w
        val length = if (alongRows) w else h
        for (line in 0 until lines) {
            val index = { k: Int -> if (alongRows) line * w + k else k * w + line }
            var start = 0
            for (i in 0..length) {
                if (i < length && dark[index(i)]) continue
                for (k in start until i) lengths[index(k)] = i - start
                start = i + 1
            }
        }
        return lengths
    }

    /** The image with every masked pixel filled by the mean colour of the unmasked pixels beside the mask. */
    private fun erase(parts: Parts): Map<String, Any?> {
        val (session, image) = image(parts, "erase_bitmap")
        val w = image.width
        val h = image.height
        val masked = BooleanArray(w * h)
        fun mark(mask: BufferedImage?, left: Int, top: Int, width: Int, height: Int) {
            if (mask == null) return
            for (y in 0 until height) for (x in 0 until width) {
                val alpha = mask.getRGB(x * mask.width / width, y * mask.height / height) ushr 24
                if (alpha > 0 && left + x in 0 until w && top + y in 0 until h) masked[(top + y) * w + left + x] = true
            }
        }
        parts["mask_brush"]?.let { mark(ImageIO.read(it.first().inputStream()), 0, 0, w, h) }
        for (name in listOf("mask_base", "mask_text", "mask_wire")) parts.text(name)?.let { mark(decode(it), 0, 0, w, h) }
        parts["mask_objects"].orEmpty().map { gson.fromJson(String(it), MaskPart::class.java) }.forEach { obj ->
            val (left, top, right, bottom) = obj.box
            mark(obj.mask?.let(::decode) ?: maskImage(BooleanArray(1) { true }, 1, 1), left, top, right - left, bottom - top)
        }
        val border = masked.indices.filter { p ->
            !masked[p] && neighbours(p, w, masked.size).any { masked[it] }
        }.map { image.getRGB(it % w, it / w) }
        val fill = if (border.isEmpty()) 0 else (0..3).sumOf { c -> (border.sumOf { it ushr (8 * c) and 255 } / border.size) shl (8 * c) }
        val result = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        for (p in masked.indices) result.setRGB(p % w, p / w, if (masked[p]) fill else image.getRGB(p % w, p / w))
        sessions[session] = result
        val resultSession = "session-${++lastId}"
        sessions[resultSession] = result
        return mapOf(
            "sessionId" to session, "resultSessionId" to resultSession,
            "editedImage" to mapOf("image" to png(result), "mask" to png(maskImage(masked, w, h)), "imageId" to "image-$lastId"),
        )
    }

    private class MaskPart(val box: List<Int>, val mask: String?)

    /** The session's image, or the uploaded one [upload] under a new session. */
    private fun image(parts: Parts, upload: String): Pair<String, BufferedImage> {
        val id = parts.text("session_id").orEmpty()
        sessions[id]?.let { return id to it }
        val session = "session-${++lastId}"
        sessions[session] = ImageIO.read(parts.getValue(upload).first().inputStream())
        return session to sessions.getValue(session)
    }

    private fun mostCommon(colors: List<Int>) = colors.groupingBy { it }.eachCount().maxBy { it.value }.key

    /** The pixels above, below, left and right of [p] in an image [w] wide of [size] pixels. */
    private fun neighbours(p: Int, w: Int, size: Int) =
        listOf(p - w, p + w, if (p % w > 0) p - 1 else -1, if (p % w < w - 1) p + 1 else -1).filter { it in 0 until size }

    private fun maskImage(on: BooleanArray, w: Int, h: Int) =
        BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).also { for (p in on.indices) if (on[p]) it.setRGB(p % w, p / w, -1) }

    private fun png(image: BufferedImage): String =
        Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())

    private fun decode(base64: String): BufferedImage? =
        runCatching { ImageIO.read(Base64.getMimeDecoder().decode(base64).inputStream()) }.getOrNull()

    private fun multipart(body: ByteArray, boundary: String): Parts =
        String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1).dropLast(1).groupBy({ part ->
            Regex("; name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))!!.groupValues[1]
        }) { part -> part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1) }

    private fun form(body: ByteArray): Parts =
        String(body).split('&').filter { it.isNotEmpty() }.groupBy({ URLDecoder.decode(it.substringBefore('='), "UTF-8") }) {
            URLDecoder.decode(it.substringAfter('='), "UTF-8").toByteArray()
        }
}
