// Stand-in for the app's API server (its backend can't be had here): plain HTTP on 127.0.0.1, answering every
// call of TicketControllerLoader from api-data.json and from the state that the calls change (the lucky draw's
// chances and records, the week and month cards). Tests and the start example run it in-process.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Serves each request on one handler: handle() trims slashes from the path, decodes the query,
 * logs the path in requests, then answer() picks a reply by path and wraps it in the code, message
 * and data envelope that ok() builds; a Refusal becomes a body with code 500 that is still sent
 * with HTTP status 200. Draws and card calls change state the instance keeps (used, myRecords,
 * winners, each Card's bought and claimed), so later queries show earlier calls. A fixed seed,
 * such as 7, gives the same order of prizes on every run, and a card claim is allowed once per day
 * of LocalDate.now().
 */
class ApiServer(port: Int = 0, seed: Long = System.nanoTime()) {
    private class Refusal(message: String) : Exception(message)

    private val data = JsonParser().parse(ApiServer::class.java.getResourceAsStream("/api-data.json")!!.reader()).asJsonObject
    private val random = Random(seed)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val lucky = data["lucky"].asJsonObject
    private val prizes = lucky["prizes"].asJsonArray
    private val myRecords = JsonArray()
    private val winners = data["winners"].asJsonArray
    private var used = 0
    /** The cards on offer, by type ("1" week, "2" month); a test may take one away. */
    val cards = data["cards"].asJsonObject.let { mutableMapOf("1" to Card(it["1"].asJsonObject), "2" to Card(it["2"].asJsonObject)) }

    /** Every call's path, in the order they came. */
    val requests = CopyOnWriteArrayList<String>()
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        requests.add(path)
        val body = try {
            answer(path, query)
        } catch (e: Refusal) {
            JsonObject().apply { addProperty("code", 500); addProperty("message", e.message) }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(path: String, query: Map<String, String>): JsonObject = when (path) {
        "game/menu" -> ok(games("all"))
        "game/all" -> ok(games(query["serviceType"]))
        "game/hot" -> ok(data["games"].asJsonArray.filter { query["serviceType"] in listOf("all", str(it, "code")) }.toJsonArray())
        "notice/list" -> ok(data["notices"].asJsonArray.filter { query["type"] == str(it, "type") }.toJsonArray())
        "coin/list" -> ok(data["coins"])
        "promotion/carousel" -> ok(JsonObject().apply {
            add("left", promotion(data["left"].asString))
            add("right", promotion(data["right"].asString))
            add("list", data["banner"].asJsonArray.map { promotion(it.asString) }.toJsonArray())
        })
        "promotion/detail" -> ok(promotion(query["id"]) ?: throw Refusal("No such promotion"))
        "cjzp/times" -> ok(lucky.deepCopy().apply { remove("prizes"); addProperty("used", used) })
        "cjzp/record" -> ok(JsonObject().apply { add("record", if (query["type"] == "1") myRecords else winners) })
        "cjzp/items" -> ok(prizes)
        "cjzp/draw" -> draw()
        "card/query" -> ok(JsonObject().apply {
            addProperty("flowMultiple", data["cards"].asJsonObject["flowMultiple"].asString)
            add("weekCard", cards["1"]?.toJson())
            add("monthCard", cards["2"]?.toJson())
        })
        "card/buy" -> card(query).buy()
        "card/receive" -> card(query).claim()
        else -> throw Refusal("Unknown call: $path")
    }

    private fun List<JsonElement?>.toJsonArray() = JsonArray().also { array -> forEach { array.add(it) } }

    private fun ok(data: JsonElement?, message: String = "Success") = JsonObject().apply {
        addProperty("code", 200)
        addProperty("message", message)
        add("data", data)
    }

    private fun str(element: JsonElement, key: String) = element.asJsonObject[key]?.asString

    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /** The menus with their platforms; for one platform's code, only that platform. */
    private fun games(serviceType: String?) = JsonObject().apply {
        addProperty("imgServerUrl", url + data["imgServerUrl"].asString)
        add("menu", data["menu"].asJsonArray.map { menu ->
            menu.deepCopy().asJsonObject.apply {
                val platforms = this["plateformList"].asJsonArray
                add("plateformList", platforms.filter { serviceType in listOf("all", str(it, "code")) }.toJsonArray())
            }
        }.toJsonArray())
    }

    private fun promotion(id: String?) = data["promotions"].asJsonArray.firstOrNull { str(it, "id") == id }

    /** Picks a prize at random, counts the chance and records it; refused when no chance is left. */
    private fun draw(): JsonObject {
        if (used >= lucky["total"].asInt) throw Refusal("No chances left today")
        used++
        val prize = prizes[random.nextInt(prizes.size())].asJsonObject
        val record = JsonObject().apply {
            addProperty("account", data["account"].asString)
            addProperty("remark", prize["name"].asString)
            addProperty("createTime", now())
        }
        myRecords.add(record)
        if (str(prize, "tip") != "0") winners.add(record)
        return ok(null).apply {
            addProperty("id", str(prize, "id"))
            addProperty("tip", str(prize, "tip"))
            addProperty("remark", str(prize, "name"))
        }
    }

    private fun card(query: Map<String, String>) = cards[query["type"]] ?: throw Refusal("No such card")

    /** A week or month card: bought once, then one day's reward claimed a day. */
    inner class Card(json: JsonObject) {
        val amount = json["cardAmount"].asString
        val reward = json["dayReward"].asString
        val days = json["days"].asInt
        var bought = false
        var claimed = 0
        var lastClaim = 0L
        val records = JsonArray()

        fun buy(): JsonObject {
            if (bought) throw Refusal("This card is already bought")
            bought = true
            return ok(null, "Bought")
        }

        fun claim(): JsonObject {
            if (!bought) throw Refusal("Buy the card first")
            if (lastClaim == LocalDate.now().toEpochDay()) throw Refusal("Today's reward is already claimed")
            if (claimed == days) throw Refusal("Every day is claimed")
            claimed++
            lastClaim = LocalDate.now().toEpochDay()
            records.add(JsonObject().apply {
                addProperty("day", claimed)
                addProperty("amount", reward)
                addProperty("createTime", now())
            })
            return ok(null, "Claimed $reward")
        }

        fun toJson() = JsonObject().apply {
            addProperty("isBuy", if (bought) "2" else "1")
            addProperty("cardAmount", amount)
            add("signList", (1..days).map { day ->
                JsonObject().apply {
                    addProperty("day", day)
                    addProperty("amount", reward)
                    addProperty("isSign", if (day <= claimed) "2" else "1")
                }
            }.toJsonArray())
            add("receiveRecordList", records)
        }
    }
}
