// Stand-in for the shop behind the Shopify Storefront API, which the com.shopify.buy3 stand-in calls: it answers
// recorded Storefront queries and mutations from a catalogue data file (stubs/resources/storefront-shop.json) and
// keeps the checkouts, customers, tokens, vaulted cards, payments and orders that mutations make in memory.
// Responses carry only the selected fields (plus id on Node types). Payments end unpaid unless a test sets acceptPayments.
package com.shopify.buy3

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.shopify.graphql.support.ID
import com.shopify.graphql.support.Node
import org.joda.time.DateTime
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Base64
import java.util.Locale
import java.util.UUID

private typealias Args = Map<String, Any?>

/** A record of the shop: a Storefront object (typed when it is a Node or implements an interface) or a plain sub-object. */
internal class Obj(val type: String?, vararg fields: Pair<String, Any?>) {
    val f = hashMapOf(*fields)
    operator fun get(k: String): Any? = f[k]
    operator fun set(k: String, v: Any?) { f[k] = v }
}

@Suppress("UNCHECKED_CAST")
object StandInShop {
    /** Tests only: when true, card and wallet payments are accepted; by default every payment ends unpaid. */
    @JvmStatic @Volatile var acceptPayments: Boolean = false

    /** The shop's data: a classpath resource or a file path. Setting it starts a fresh shop from that data. */
    @JvmStatic var dataResource: String = "/storefront-shop.json"
        @Synchronized set(value) { field = value; shop = null }

    /** Drops every checkout, customer, token, card, payment and order made so far, and reloads the data. */
    @JvmStatic @Synchronized fun reset() { shop = null }

    private var shop: Shop? = null
    private val current: Shop get() = shop ?: Shop(load(dataResource)).also { shop = it }

    @Synchronized internal fun query(q: Storefront.QueryRootQuery) = Storefront.QueryRoot().also { fill(it, q, current.root) }
    @Synchronized internal fun mutate(m: Storefront.MutationQuery) = Storefront.Mutation().also { fill(it, m, current.mutations) }
    @Synchronized internal fun vaultCard(card: CreditCard): String = current.vault(card)

    // ------------------------------------------------------------ answering a selection

    private fun fill(resp: Storefront.Resp, sel: Storefront.Sel<*>, src: Obj) {
        if (resp is Node && src["id"] != null) resp.responseData["id"] = ID(src["id"] as String)
        for (field in sel.fields) {
            if (field.on != null) { if (field.on == src.type) fill(resp, field.sub, src); continue }
            var value = src[field.name]
            if (value is Function1<*, *>) value = (value as (Args) -> Any?)(field.args)
            if (field.sub is Storefront.ConnectionQuery<*, *> && value is List<*>) value = connection(value as List<Obj>, field.args, field.name)
            resp.responseData[field.name] =
                if (field.sub == null) scalar(resp.javaClass, field.name, value) else nested(resp.responseData[field.name], field.sub, value)
        }
    }

    /** Builds (or, for a field selected twice, merges into) the response objects of a sub-selection. */
    private fun nested(existing: Any?, sel: Storefront.Sel<*>, value: Any?): Any? = when (value) {
        null -> null
        is List<*> -> value.mapIndexed { i, v -> nested((existing as? List<*>)?.getOrNull(i), sel, v) }
        else -> ((existing as? Storefront.Resp) ?: newResp(sel, value as Obj)).also { fill(it, sel, value as Obj) }
    }

    private fun newResp(sel: Storefront.Sel<*>, src: Obj): Storefront.Resp {
        val name = src.type ?: sel.javaClass.simpleName.removeSuffix("Query")
        return Class.forName("com.shopify.buy3.Storefront\$$name").getDeclaredConstructor().newInstance() as Storefront.Resp
    }

    /** Converts a scalar to the type its getter declares (Money to BigDecimal, Decimal to String, DateTime, ID, enums). */
    private fun scalar(cls: Class<*>, name: String, v: Any?): Any? {
        if (v == null) return null
        val t = cls.methods.firstOrNull { it.name == "get" + name.replaceFirstChar(Char::uppercaseChar) && it.parameterCount == 0 }?.returnType ?: return v
        return when {
            t == BigDecimal::class.java -> v as? BigDecimal ?: BigDecimal(v.toString())
            t == String::class.java -> (v as? BigDecimal)?.toPlainString() ?: v.toString()
            t == Int::class.javaObjectType -> (v as Number).toInt()
            t == DateTime::class.java -> v as? DateTime ?: DateTime.parse(v.toString())
            t == ID::class.java -> v as? ID ?: ID(v.toString())
            t.isEnum -> t.enumConstants.map { it as Enum<*> }.let { c -> c.firstOrNull { it.name == v.toString() } ?: c.first { it.name == "UNKNOWN_VALUE" } }
            List::class.java.isAssignableFrom(t) -> ArrayList((v as List<*>).map { it.toString() })
            else -> v
        }
    }

    /** A connection over a list: filtered by query, sorted by sortKey, reversed, then paged by first/last/after/before. */
    private fun connection(all: List<Obj>, a: Args, name: String): Obj {
        require(a["first"] != null || a["last"] != null) { "You must provide one of first or last to paginate the $name connection" }
        var list = (a["query"] as String?)?.let { q -> all.filter { Search(q, it).matches() } } ?: all
        (a["sortKey"] as Enum<*>?)?.let { key -> list = list.sortedWith(compareBy { sortValue(it, key.name) }) }
        if (a["reverse"] == true) list = list.reversed()
        var from = (a["after"] as String?)?.let { cursorIndex(it) + 1 }?.coerceIn(0, list.size) ?: 0
        var to = (a["before"] as String?)?.let { cursorIndex(it) }?.coerceIn(from, list.size) ?: list.size
        (a["first"] as Int?)?.let { to = minOf(to, from + it) }
        (a["last"] as Int?)?.let { from = maxOf(from, to - it) }
        return Obj(null, "edges" to (from until to).map { Obj(null, "cursor" to enc("cursor:$it"), "node" to list[it]) },
            "pageInfo" to Obj(null, "hasNextPage" to (to < list.size), "hasPreviousPage" to (from > 0)))
    }

    private fun cursorIndex(cursor: String) = decode(cursor)?.removePrefix("cursor:")?.toIntOrNull() ?: -1

    private fun sortValue(o: Obj, key: String): Comparable<*>? = when (key) {
        "TITLE" -> o["title"] as String?
        "PRICE" -> (o["variants"] as List<Obj>?)?.minOfOrNull { it["price"] as BigDecimal }
        "CREATED", "CREATED_AT" -> o["createdAt"]?.toString()
        "ID" -> o["id"]?.let { decode(it as String)?.substringAfterLast('/')?.toLongOrNull() }
        "PRODUCT_TYPE" -> o["productType"] as String?
        "VENDOR" -> o["vendor"] as String?
        else -> null // BEST_SELLING, MANUAL, COLLECTION_DEFAULT, RELEVANCE: the shop's own order
    }

    /** Product search syntax: `tag:x`, `title:x`, `product_type:x`, `vendor:x`, plain words, AND / OR / NOT, parentheses. */
    private class Search(q: String, val p: Obj) {
        val toks = Regex("""\(|\)|[^\s()":]+:"[^"]*"|"[^"]*"|[^\s()]+""").findAll(q).map { it.value }.toList()
        var i = 0
        fun matches() = or()
        fun or(): Boolean { var r = and(); while (toks.getOrNull(i) == "OR") { i++; r = and() || r }; return r }
        fun and(): Boolean {
            var r = unary()
            while (i < toks.size && toks[i] != "OR" && toks[i] != ")") { if (toks[i] == "AND") i++; r = unary() && r }
            return r
        }
        fun unary(): Boolean {
            val t = toks.getOrNull(i)
            if (t == null || t == ")") return true
            i++
            return when {
                t == "NOT" -> !unary()
                t == "(" -> or().also { if (toks.getOrNull(i) == ")") i++ }
                t.length > 1 && t.startsWith("-") -> !term(t.drop(1))
                else -> term(t)
            }
        }
        fun term(t: String): Boolean {
            val field = t.substringBefore(':', "")
            val v = t.substringAfter(':').trim('"').removeSuffix("*").lowercase()
            val tags = (p["tags"] as List<String>).map { it.lowercase() }
            fun has(key: String) = (p[key] as String?).orEmpty().lowercase().contains(v)
            return v.isEmpty() || when (field) {
                "tag" -> v in tags
                "title" -> has("title")
                "product_type" -> has("productType")
                "vendor" -> has("vendor")
                else -> has("title") || has("productType") || has("vendor") || tags.any { it.contains(v) }
            }
        }
    }

    // ------------------------------------------------------------ ids and data

    private fun enc(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())

    /** Accepts a gid as it is, or base64-encoded (with or without the trailing newline of android.util.Base64.DEFAULT). */
    private fun decode(id: String): String? = if (id.startsWith("gid://") || id.startsWith("cursor:")) id
        else runCatching { String(Base64.getMimeDecoder().decode(id.trim())) }.getOrNull()

    private fun load(resource: String): Args = (javaClass.getResourceAsStream(resource) ?: File(resource).inputStream()).reader().use {
        plain(JsonParser.parseReader(it)) as Args
    }

    private fun plain(e: JsonElement): Any? = when {
        e.isJsonObject -> e.asJsonObject.entrySet().associate { it.key to plain(it.value) }
        e.isJsonArray -> e.asJsonArray.map { plain(it) }
        e.isJsonNull -> null
        e.asJsonPrimitive.isNumber -> BigDecimal(e.asString)
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        else -> e.asString
    }

    private fun dec(v: Any?): BigDecimal = (v as? BigDecimal ?: BigDecimal(v.toString())).setScale(2, RoundingMode.HALF_UP)

    private fun List<BigDecimal>.total(): BigDecimal = fold(BigDecimal.ZERO.setScale(2), BigDecimal::add)

    private fun err(field: List<String>?, message: String, code: String) = Obj(null, "field" to field, "message" to message, "code" to code)

    /** One shop: its catalogue from the data file and everything the calls made since it was loaded. */
    private class Shop(d: Args) {
        val info = d["shop"] as Args
        val currency = info["currencyCode"] as String
        val domain = info["primaryDomain"] as String
        val taxRate = BigDecimal(info["taxRate"]?.toString() ?: "0")
        val taxesIncluded = info["taxesIncluded"] == true
        val byGid = HashMap<String, Obj>()
        var seq = 10001
        var nextOrderNumber = 1001
        val orders = mutableListOf<Obj>()
        val tokens = HashMap<String, Pair<Obj, DateTime>>()
        val vaulted = HashMap<String, CreditCard>()

        fun money(v: BigDecimal) = Obj(null, "amount" to v.setScale(2, RoundingMode.HALF_UP), "currencyCode" to currency)
        fun node(type: String, n: Any?, vararg fields: Pair<String, Any?>) = Obj(type, *fields).also {
            val gid = "gid://shopify/$type/${(n as? BigDecimal)?.toLong() ?: n}"
            it["id"] = enc(gid); byGid[gid] = it
        }
        fun find(id: Any?, type: String): Obj? = id?.let { decode(it.toString()) }?.substringBefore('?')?.let { byGid[it] }?.takeIf { it.type == type }
        fun token() = UUID.randomUUID().toString().replace("-", "")

        val products: List<Obj> = (d["products"] as List<Args>).map { p ->
            val prod = node("Product", p["id"], "title" to p["title"], "handle" to p["handle"], "vendor" to p["vendor"],
                "productType" to p["productType"], "tags" to p["tags"], "createdAt" to p["createdAt"],
                "descriptionHtml" to "<p>${p["description"]}</p>")
            val images = (p["images"] as List<Args>).map { i ->
                Obj(null, "originalSrc" to i["src"], "transformedSrc" to i["src"], "altText" to i["altText"])
            }
            val options = p["options"] as List<Args>
            prod["images"] = images
            prod["options"] = options.map { Obj(null, "name" to it["name"], "values" to it["values"]) }
            prod["variants"] = (p["variants"] as List<Args>).map { v ->
                val values = v["options"] as List<String>
                node("ProductVariant", v["id"], "title" to values.joinToString(" / "), "product" to prod,
                    "price" to dec(v["price"]), "priceV2" to money(dec(v["price"])),
                    "compareAtPrice" to v["compareAtPrice"]?.let { dec(it) },
                    "selectedOptions" to values.mapIndexed { k, value -> Obj(null, "name" to options[k]["name"], "value" to value) },
                    "image" to images.getOrNull((v["image"] as BigDecimal?)?.toInt() ?: 0),
                    "quantityAvailable" to (v["quantity"] as BigDecimal).toInt(), "_ships" to (v["requiresShipping"] != false))
            }
            stock(prod)
            prod
        }

        val collections: List<Obj> = (d["collections"] as List<Args>).map { c ->
            node("Collection", c["id"], "title" to c["title"], "handle" to c["handle"], "description" to c["description"],
                "descriptionHtml" to "<p>${c["description"]}</p>",
                "image" to c["image"]?.let { Obj(null, "originalSrc" to it, "transformedSrc" to it, "altText" to c["title"]) },
                "products" to (c["products"] as List<String>).map { h -> products.first { it["handle"] == h } })
        }.also { cs -> products.forEach { p -> p["collections"] = cs.filter { c -> (c["products"] as List<*>).any { it === p } } } }

        val discounts = (d["discountCodes"] as List<Args>).associateBy { (it["code"] as String).uppercase() }
        val giftCards = (d["giftCards"] as List<Args>).map { g ->
            Obj(null, "gid" to "gid://shopify/AppliedGiftCard/${(g["id"] as BigDecimal).toLong()}", "code" to g["code"], "balance" to dec(g["balance"]))
        }
        val rates = d["shippingRates"] as List<Args>

        val customers: MutableList<Obj> = (d["customers"] as List<Args>).map { c ->
            customer(c["id"], c["email"] as String, c["password"] as String, c["firstName"] as String?, c["lastName"] as String?, c["phone"] as String?).also { cu ->
                cu["addresses"] = (c["addresses"] as List<Args>).map { a -> address(a, a["id"]) }
                (c["orders"] as List<Args>).forEach { o ->
                    val lines = (o["lineItems"] as List<Args>).map { l ->
                        Obj("CheckoutLineItem", "variant" to byGid["gid://shopify/ProductVariant/${(l["variant"] as BigDecimal).toLong()}"], "quantity" to (l["quantity"] as BigDecimal).toInt())
                    }
                    // Orders from the data file total only their lines at the variants' listed
                    // prices, with no tax, shipping or discount, whereas a Shopify order's total
                    // price includes them.
                    val total = lines.map { (it["variant"] as Obj)["price"] as BigDecimal * BigDecimal(it["quantity"] as Int) }.total()
                    order(o["id"], (o["orderNumber"] as BigDecimal).toInt(), cu["email"] as String, DateTime.parse(o["processedAt"] as String), lines, total)
                }
            }
        }.toMutableList()

        fun stock(p: Obj) {
            (p["variants"] as List<Obj>).forEach { it["availableForSale"] = (it["quantityAvailable"] as Int) > 0 }
            p["availableForSale"] = (p["variants"] as List<Obj>).any { it["availableForSale"] == true }
        }

        fun customer(n: Any?, email: String, password: String, first: String?, last: String?, phone: String?) = Obj("Customer",
            "id" to enc("gid://shopify/Customer/${(n as? BigDecimal)?.toLong() ?: n}"), "email" to email, "firstName" to first, "lastName" to last, "phone" to phone,
            "displayName" to listOfNotNull(first, last).joinToString(" ").ifEmpty { email }, "addresses" to emptyList<Obj>(), "_password" to password
        ).also { c ->
            c["orders"] = { _: Args -> orders.filter { (it["email"] as String?).equals(email, ignoreCase = true) } }
        }

        fun order(n: Any?, number: Int, email: String?, at: DateTime, lines: List<Obj>, total: BigDecimal) = node("Order", n,
            "orderNumber" to number, "processedAt" to at, "email" to email, "totalPrice" to total, "totalPriceV2" to money(total),
            "statusUrl" to "$domain/orders/${token()}", "customerUrl" to "$domain/account/orders/$number",
            "lineItems" to lines.map { l -> Obj(null, "title" to ((l["variant"] as Obj)["product"] as Obj)["title"], "quantity" to l["quantity"], "variant" to l["variant"]) }
        ).also { orders += it; nextOrderNumber = maxOf(nextOrderNumber, number + 1) }

        /** A MailingAddress from input fields; the country may be given as an ISO code or an English name. */
        fun address(a: Args, n: Any?): Obj {
            val given = (a["country"] as String?).orEmpty().trim()
            val code = Locale.getISOCountries().firstOrNull { it.equals(given, true) || Locale("", it).getDisplayCountry(Locale.ENGLISH).equals(given, true) }
            return node("MailingAddress", n, "firstName" to a["firstName"], "lastName" to a["lastName"], "phone" to a["phone"], "address1" to a["address1"], "address2" to a["address2"],
                "city" to a["city"], "province" to a["province"], "provinceCode" to (a["provinceCode"] ?: (a["province"] as String?)?.takeIf { it.length in 2..3 }),
                "zip" to a["zip"], "country" to (code?.let { Locale("", it).getDisplayCountry(Locale.ENGLISH) } ?: given.ifEmpty { null }),
                "countryCode" to code, "countryCodeV2" to code)
        }

        // -------------------------------------------------------- query root

        val shopObj = Obj(null, "name" to info["name"],
            "paymentSettings" to Obj(null, "currencyCode" to currency, "countryCode" to info["countryCode"]),
            "primaryDomain" to Obj(null, "url" to domain),
            "products" to products, "collections" to collections,
            "productByHandle" to { a: Args -> products.firstOrNull { it["handle"] == a["handle"] } },
            "collectionByHandle" to { a: Args -> collections.firstOrNull { it["handle"] == a["handle"] } })

        val root = Obj(null, "shop" to shopObj, "products" to products, "collections" to collections,
            "productByHandle" to shopObj["productByHandle"], "collectionByHandle" to shopObj["collectionByHandle"],
            "node" to { a: Args -> nodeById(a["id"]) },
            "nodes" to { a: Args -> (a["ids"] as List<*>).map { nodeById(it) } },
            "customer" to { a: Args -> tokens[a["customerAccessToken"].toString()]?.takeIf { it.second.isAfterNow }?.first })

        // A Payment fetched by node is settled on that first fetch, so it already reports ready;
        // on Shopify a payment can stay not ready over several polls while the gateway processes
        // it.
        fun nodeById(id: Any?): Obj? = id?.let { decode(it.toString()) }?.substringBefore('?')?.let { byGid[it] }
            ?.also { if (it.type == "Payment") settle(it) }

        // -------------------------------------------------------- checkouts

        fun payload(c: Obj?, errors: List<Obj>, payment: Obj? = null, type: String? = null) =
            Obj(type, "checkout" to c, "checkoutUserErrors" to errors, "userErrors" to errors, "payment" to payment)

        /** Runs a change on an open checkout; the change returns user errors, and leaves the checkout as it was when there are any. */
        fun change(a: Args, block: (Obj) -> List<Obj>): Obj {
            val c = find(a["checkoutId"], "Checkout")
            val errors = when {
                c == null -> listOf(err(listOf("checkoutId"), "Checkout does not exist", "INVALID"))
                c["order"] != null -> listOf(err(listOf("checkoutId"), "Checkout is already completed", "ALREADY_COMPLETED"))
                else -> block(c).also { recompute(c) }
            }
            return payload(c.takeIf { errors.isEmpty() }, errors)
        }

        fun lines(items: List<Storefront.CheckoutLineItemInput>?, path: List<String>, errors: MutableList<Obj>) = items.orEmpty().mapIndexedNotNull { i, item ->
            val v = find(item.variantId, "ProductVariant")
            when {
                v == null -> null.also { errors += err(path + listOf("$i", "variantId"), "Variant does not exist", "INVALID") }
                (item.quantity ?: 0) < 1 -> null.also { errors += err(path + listOf("$i", "quantity"), "Quantity must be at least 1", "INVALID") }
                else -> node("CheckoutLineItem", seq++, "variant" to v, "quantity" to item.quantity, "title" to (v["product"] as Obj)["title"],
                    "customAttributes" to item.customAttributes.orEmpty().map { Obj(null, "key" to it.key, "value" to it.value) })
            }
        }

        fun email(e: String?, path: List<String>) = listOfNotNull(e?.takeUnless { Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(it) }
            ?.let { err(path, "Email is invalid", "INVALID") })

        fun create(input: Storefront.CheckoutCreateInput): Obj {
            val errors = email(input.email, listOf("input", "email")).toMutableList()
            val lines = lines(input.lineItems, listOf("input", "lineItems"), errors)
            if (errors.isNotEmpty()) return payload(null, errors)
            val token = token()
            val c = node("Checkout", seq++, "email" to input.email, "webUrl" to "$domain/checkouts/$token",
                "_lines" to lines, "_cards" to emptyList<Obj>(), "_payments" to emptyList<Obj>())
            recompute(c)
            return payload(c, emptyList())
        }

        fun shipTo(c: Obj, input: Storefront.MailingAddressInput): List<Obj> {
            val a = address(input.v, seq++)
            val missing = listOf("address1", "city", "country", "zip").filter { (input.v[it] as String?).isNullOrBlank() }
            return missing.map { err(listOf("shippingAddress", it), "${it.replaceFirstChar(Char::uppercaseChar)} is required", "BLANK") }.ifEmpty {
                if (a["countryCode"] == null) listOf(err(listOf("shippingAddress", "country"), "Country is not supported", "INVALID"))
                else emptyList<Obj>().also { c["shippingAddress"] = a }
            }
        }

        // Any code in the data file's list applies, matched regardless of case and surrounding
        // spaces; no eligibility rule such as dates, minimum spend or usage limits is checked,
        // unlike Shopify, which refuses a code whose conditions are not met.
        fun discount(c: Obj, code: String): List<Obj> = discounts[code.trim().uppercase()]?.let { c["_discount"] = it; emptyList() }
            ?: listOf(err(listOf("discountCode"), "Discount code does not match any active discount", "DISCOUNT_NOT_FOUND"))

        fun applyGiftCards(c: Obj, codes: List<String>): List<Obj> {
            val found = codes.map { code -> giftCards.firstOrNull { (it["code"] as String).equals(code.replace(Regex("[\\s-]"), ""), true) } }
            return codes.indices.mapNotNull { i ->
                when {
                    found[i] == null -> err(listOf("giftCardCodes", "$i"), "Gift card code is invalid", "GIFT_CARD_NOT_FOUND")
                    (found[i]!!["balance"] as BigDecimal).signum() == 0 -> err(listOf("giftCardCodes", "$i"), "Gift card has no balance left", "GIFT_CARD_UNUSABLE")
                    else -> null
                }
            }.ifEmpty { emptyList<Obj>().also { c["_cards"] = ((c["_cards"] as List<Obj>) + found.filterNotNull()).distinct() } }
        }

        /** Works out the checkout's lines, discounts, shipping rates, taxes, totals, gift card use and amount due. */
        fun recompute(c: Obj) {
            val lines = c["_lines"] as List<Obj>
            val code = c["_discount"] as Args?
            val app = code?.let { Obj("DiscountCodeApplication", "code" to it["code"], "applicable" to lines.isNotEmpty(), "allocationMethod" to "ACROSS") }
            val totals = lines.map { ((it["variant"] as Obj)["price"] as BigDecimal) * BigDecimal(it["quantity"] as Int) }
            val lineSum = totals.total()
            val allocations = when (code?.get("type")) {
                "percentage" -> totals.map { (it * dec(code["value"]) / BigDecimal(100)).setScale(2, RoundingMode.HALF_UP) }
                "fixed_amount" -> minOf(dec(code["value"]), lineSum).let { amount ->
                    totals.map { if (lineSum.signum() == 0) it else (amount * it).divide(lineSum, 2, RoundingMode.DOWN) }
                        .let { l -> l.mapIndexed { i, x -> if (i == l.lastIndex) x + amount - l.total() else x } }
                }
                else -> totals.map { BigDecimal.ZERO.setScale(2) }
            }
            lines.forEachIndexed { i, l ->
                l["discountAllocations"] = if (app != null && allocations[i].signum() > 0) listOf(Obj(null, "allocatedAmount" to money(allocations[i]), "discountApplication" to app)) else emptyList()
            }
            val subtotal = lineSum - allocations.total()
            val requiresShipping = lines.any { (it["variant"] as Obj)["_ships"] == true }
            val address = c["shippingAddress"] as Obj?
            val available = if (address == null) null else rates.filter { (it["countries"] as List<*>?)?.contains(address["countryCode"]) ?: true }.map { r ->
                val price = if (r["freeAbove"] != null && subtotal >= dec(r["freeAbove"])) BigDecimal.ZERO.setScale(2) else dec(r["price"])
                Obj(null, "handle" to r["handle"], "title" to r["title"], "price" to price, "priceV2" to money(price))
            }
            val line = if (requiresShipping) available?.firstOrNull { it["handle"] == c["_rate"] } else null
            val shipping = (line?.get("price") as BigDecimal?) ?: BigDecimal.ZERO.setScale(2)
            val shippingDiscount = if (code?.get("type") == "free_shipping" && line != null) shipping else BigDecimal.ZERO.setScale(2)
            // One shop-wide tax rate applies whatever the shipping address, unlike Shopify, which
            // works out tax for the buyer's location.
            val tax = if (taxesIncluded) subtotal - subtotal.divide(BigDecimal.ONE + taxRate, 2, RoundingMode.HALF_UP)
                else (subtotal * taxRate).setScale(2, RoundingMode.HALF_UP)
            val total = subtotal + shipping - shippingDiscount + (if (taxesIncluded) BigDecimal.ZERO else tax)
            var due = total
            c["appliedGiftCards"] = (c["_cards"] as List<Obj>).map { g ->
                val used = minOf(g["balance"] as BigDecimal, due).also { due -= it }
                Obj("AppliedGiftCard", "id" to enc(g["gid"] as String), "lastCharacters" to (g["code"] as String).takeLast(4), "_card" to g,
                    "amountUsed" to used, "amountUsedV2" to money(used), "balance" to (g["balance"] as BigDecimal) - used, "balanceV2" to money((g["balance"] as BigDecimal) - used))
            }
            // The checkout's ready flag and the shipping rates' ready flag are always true here,
            // so a client polling for them stops at once; Shopify can answer false while it still
            // works out taxes and shipping rates.
            c.f.putAll(mapOf("ready" to true, "requiresShipping" to requiresShipping, "taxesIncluded" to taxesIncluded, "taxExempt" to false,
                "currencyCode" to currency, "lineItems" to lines, "discountApplications" to listOfNotNull(app),
                "shippingDiscountAllocations" to if (shippingDiscount.signum() > 0) listOf(Obj(null, "allocatedAmount" to money(shippingDiscount), "discountApplication" to app)) else emptyList<Obj>(),
                "availableShippingRates" to if (!requiresShipping) Obj(null, "ready" to true, "shippingRates" to emptyList<Obj>()) else available?.let { Obj(null, "ready" to true, "shippingRates" to it) },
                "shippingLine" to line, "_rate" to line?.get("handle"),
                "subtotalPrice" to subtotal, "subtotalPriceV2" to money(subtotal), "totalTax" to tax, "totalTaxV2" to money(tax),
                "totalPrice" to total, "totalPriceV2" to money(total), "paymentDue" to due, "paymentDueV2" to money(due)))
        }

        // -------------------------------------------------------- completion, payments, orders

        fun stockErrors(c: Obj) = (c["_lines"] as List<Obj>).mapIndexedNotNull { i, l ->
            val available = (l["variant"] as Obj)["quantityAvailable"] as Int
            if ((l["quantity"] as Int) > available) err(listOf("lineItems", "$i", "quantity"), "Only $available left in stock", "NOT_ENOUGH_IN_STOCK") else null
        }

        /** Completes a checkout: free (payment null), or by a vaulted card or a wallet token, which makes a payment to be polled. */
        fun complete(a: Args, payment: Storefront.Inp<*>?, type: String? = null): Obj {
            val c = find(a["checkoutId"], "Checkout")
            val errors = when {
                c == null -> listOf(err(listOf("checkoutId"), "Checkout does not exist", "INVALID"))
                c["order"] != null -> listOf(err(listOf("checkoutId"), "Checkout is already completed", "ALREADY_COMPLETED"))
                (c["_lines"] as List<*>).isEmpty() -> listOf(err(listOf("lineItems"), "Checkout has no line items", "BLANK"))
                else -> stockErrors(c) + listOfNotNull(
                    if (c["email"] == null) err(listOf("email"), "Email is required", "BLANK") else null,
                    if (c["requiresShipping"] == true && c["shippingLine"] == null) err(listOf("shippingLine"), "A shipping address and shipping rate are required", "BLANK") else null,
                    if (payment == null && (c["paymentDue"] as BigDecimal).signum() > 0) err(null, "Checkout is not free", "INVALID") else null,
                    if (payment != null && (payment.v["paymentAmount"] as Storefront.MoneyInput?)?.amount == null) err(listOf("payment", "paymentAmount"), "Payment amount is required", "BLANK") else null)
            }
            if (errors.isNotEmpty()) return payload(null, errors, type = type)
            c!!
            if (payment == null) return payload(c.also { placeOrder(it) }, emptyList(), type = type)
            val key = payment.v["idempotencyKey"]
            val earlier = (c["_payments"] as List<Obj>).firstOrNull { it["idempotencyKey"] == key }
            val amount = dec((payment.v["paymentAmount"] as Storefront.MoneyInput).amount)
            val card = (payment.v["vaultId"] as String?)?.let { vaulted[it] }
            val p = earlier ?: node("Payment", seq++, "ready" to false, "test" to true, "idempotencyKey" to key, "checkout" to c,
                "amount" to amount, "amountV2" to money(amount), "_wallet" to payment.v["paymentData"], "_card" to card,
                "creditCard" to card?.let { k ->
                    val digits = k.number.filter(Char::isDigit)
                    Obj(null, "firstDigits" to digits.take(6), "lastDigits" to digits.takeLast(4), "maskedNumber" to "•••• •••• •••• ${digits.takeLast(4)}",
                        "brand" to brand(digits), "firstName" to k.firstName, "lastName" to k.lastName,
                        "expiryMonth" to k.expireMonth.toIntOrNull(), "expiryYear" to k.expireYear.toIntOrNull())
                }).also { c["_payments"] = (c["_payments"] as List<Obj>) + it }
            return payload(c, emptyList(), p, type)
        }

        /** The billing service: a payment settles when it is polled, and is paid only when a test has set acceptPayments. */
        fun settle(p: Obj) {
            if (p["ready"] == true) return
            val c = p["checkout"] as Obj
            val usable = p["_card"] != null || !(p["_wallet"] as String?).isNullOrBlank()
            val paid = acceptPayments && usable && c["order"] == null && stockErrors(c).isEmpty()
            p["ready"] = true
            p["transaction"] = Obj(null, "amount" to p["amount"], "amountV2" to p["amountV2"], "kind" to "SALE", "test" to true, "statusV2" to if (paid) "SUCCESS" else "FAILURE")
            if (paid) placeOrder(c) else p["errorMessage"] = if (usable) "The payment was declined" else "The card session is invalid or has expired"
        }

        fun placeOrder(c: Obj) {
            val lines = c["_lines"] as List<Obj>
            lines.forEach { l -> val v = l["variant"] as Obj; v["quantityAvailable"] = (v["quantityAvailable"] as Int) - (l["quantity"] as Int); stock(v["product"] as Obj) }
            (c["appliedGiftCards"] as List<Obj>).forEach { g -> (g["_card"] as Obj).let { it["balance"] = (it["balance"] as BigDecimal) - (g["amountUsed"] as BigDecimal) } }
            c["order"] = order(seq++, nextOrderNumber, c["email"] as String?, DateTime.now(), lines, c["totalPrice"] as BigDecimal)
        }

        fun brand(d: String) = when {
            d.startsWith("4") -> "VISA"; d.matches(Regex("^(5[1-5]|2[2-7]).*")) -> "MASTERCARD"; d.matches(Regex("^3[47].*")) -> "AMERICAN_EXPRESS"
            d.startsWith("6") -> "DISCOVER"; d.startsWith("35") -> "JCB"; d.matches(Regex("^3[068].*")) -> "DINERS_CLUB"; else -> "UNKNOWN_VALUE"
        }

        /** The card vault: checks the card and keeps it under a session token that a card payment names as its vaultId. */
        fun vault(card: CreditCard): String {
            val digits = card.number.filter(Char::isDigit)
            val luhn = digits.reversed().mapIndexed { i, ch -> (ch - '0').let { if (i % 2 == 1) (it * 2).let { x -> if (x > 9) x - 9 else x } else it } }.sum() % 10 == 0
            val month = card.expireMonth.toIntOrNull() ?: 0
            val year = card.expireYear.toIntOrNull()?.let { if (it < 100) 2000 + it else it } ?: 0
            require(digits.length in 12..19 && luhn && card.number.all { it.isDigit() || it == ' ' || it == '-' }) { "Card number is invalid" }
            require(month in 1..12 && DateTime(year, month, 1, 0, 0).plusMonths(1).isAfterNow) { "Card has expired or its expiry date is invalid" }
            require(card.verificationCode.matches(Regex("\\d{3,4}"))) { "Card security code is invalid" }
            return ("vault-" + token()).also { vaulted[it] = card }
        }

        // -------------------------------------------------------- customers

        fun customerErrors(input: Storefront.CustomerCreateInput) = listOfNotNull(
            email(input.email ?: "", listOf("input", "email")).firstOrNull(),
            if (customers.any { (it["email"] as String).equals(input.email, true) }) err(listOf("input", "email"), "Email has already been taken", "TAKEN") else null,
            if ((input.password ?: "").length < 5) err(listOf("input", "password"), "Password is too short (minimum is 5 characters)", "TOO_SHORT") else null)

        fun customerPayload(customer: Obj? = null, token: Obj? = null, errors: List<Obj> = emptyList()) =
            Obj(null, "customer" to customer, "customerAccessToken" to token, "customerUserErrors" to errors, "userErrors" to errors)

        // -------------------------------------------------------- mutation root

        val mutations = Obj(null,
            "checkoutCreate" to { a: Args -> create(a["input"] as Storefront.CheckoutCreateInput) },
            "checkoutLineItemsReplace" to { a: Args ->
                change(a) { c -> mutableListOf<Obj>().let { e -> lines(a["lineItems"] as List<Storefront.CheckoutLineItemInput>, listOf("lineItems"), e).also { if (e.isEmpty()) c["_lines"] = it }; e } }
            },
            "checkoutEmailUpdateV2" to { a: Args -> change(a) { c -> email(a["email"] as String?, listOf("email")).ifEmpty { emptyList<Obj>().also { c["email"] = a["email"] } } } },
            "checkoutShippingAddressUpdateV2" to { a: Args -> change(a) { c -> shipTo(c, a["shippingAddress"] as Storefront.MailingAddressInput) } },
            "checkoutShippingLineUpdate" to { a: Args ->
                change(a) { c ->
                    val rates = (c["availableShippingRates"] as Obj?)?.get("shippingRates") as List<Obj>?
                    if (rates?.any { it["handle"] == a["shippingRateHandle"] } == true) emptyList<Obj>().also { c["_rate"] = a["shippingRateHandle"] }
                    else listOf(err(listOf("shippingRateHandle"), "Shipping rate is not available for this checkout", "SHIPPING_RATE_EXPIRED"))
                }
            },
            "checkoutDiscountCodeApplyV2" to { a: Args -> change(a) { c -> discount(c, a["discountCode"] as String) } },
            "checkoutGiftCardApply" to { a: Args -> change(a) { c -> applyGiftCards(c, listOf(a["giftCardCode"] as String)) } },
            "checkoutGiftCardsAppend" to { a: Args -> change(a) { c -> applyGiftCards(c, a["giftCardCodes"] as List<String>) } },
            "checkoutAttributesUpdateV2" to { a: Args ->
                change(a) { c ->
                    (a["input"] as Storefront.CheckoutAttributesUpdateV2Input).let { if (it.v.containsKey("note")) c["note"] = it.note }
                    // Only the note is applied; customAttributes and allowPartialAddresses in the
                    // input are ignored here, though the real mutation applies them, and this
                    // change never reports a user error of its own.
                    emptyList()
                }
            },
            "checkoutCompleteWithCreditCardV2" to { a: Args -> complete(a, a["payment"] as Storefront.CreditCardPaymentInputV2, "CheckoutCompleteWithCreditCardV2Payload") },
            "checkoutCompleteWithTokenizedPaymentV2" to { a: Args -> complete(a, a["payment"] as Storefront.TokenizedPaymentInputV2) },
            "checkoutCompleteFree" to { a: Args -> complete(a, null) },
            "customerCreate" to { a: Args ->
                val input = a["input"] as Storefront.CustomerCreateInput
                // The new customer gets no phone and the input's acceptsMarketing is not kept,
                // whereas Shopify stores both from the CustomerCreateInput.
                customerErrors(input).let { e ->
                    if (e.isNotEmpty()) customerPayload(errors = e)
                    else customerPayload(customer(seq++, input.email, input.password, input.firstName, input.lastName, null).also { customers += it })
                }
            },
            "customerAccessTokenCreate" to { a: Args ->
                val input = a["input"] as Storefront.CustomerAccessTokenCreateInput
                val c = customers.firstOrNull { (it["email"] as String).equals(input.email, true) && it["_password"] == input.password }
                if (c == null) customerPayload(errors = listOf(err(null, "Unidentified customer", "UNIDENTIFIED_CUSTOMER")))
                else token().let { t -> DateTime.now().plusDays(30).let { exp -> tokens[t] = c to exp; customerPayload(token = Obj(null, "accessToken" to t, "expiresAt" to exp)) } }
            },
            "customerRecover" to { a: Args ->
                if (customers.any { (it["email"] as String).equals(a["email"] as String?, true) }) customerPayload()
                else customerPayload(errors = listOf(err(listOf("email"), "Could not find customer", "UNIDENTIFIED_CUSTOMER")))
            })
    }
}
