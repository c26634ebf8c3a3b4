/*
 * Checks the catalogue reads of the Shopify data sources against the shop data the app starts
 * with. It covers product lookups by handle and by id, variant lookups, collection pages and
 * listings, tag queries, sort order and failing lookups. startApp runs in the @Before method
 * first. Each callback-style data-source call is then turned into a plain value with await, and
 * its failure lambda throws AssertionError so that an unexpected error fails the test. page fixes
 * the collection and a page size of three and varies cursor, sort, reverse, title and tags;
 * collectionPage reads the Collection from the query root's node.
 */
package co.belvirex.app.utils.dataSources.shopify

import co.belvirex.app.AppTestSupport
import co.belvirex.app.await
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource
import co.belvirex.app.utils.dataSources.shopify.products.ProductQueries
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.dataSources.shopify.variants.ShopifyVariantsDataSource
import co.belvirex.app.utils.extensions.asBase64
import co.belvirex.app.utils.extensions.asFullProductId
import co.belvirex.app.utils.extensions.shopify.getVariantImageByColorOption
import co.belvirex.app.utils.extensions.shopify.lastCursor
import co.belvirex.app.utils.extensions.shopify.productsItems
import co.belvirex.app.utils.helpers.RawIdHelper

import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.math.BigDecimal

/** Job 3: catalogue lookups through the Shopify client that the app's start sets up. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    /**
     * The front page collection's global id, run through asBase64 before it is wrapped in an ID;
     * every page() call reads this collection.
     */
    private val frontpage = ID("gid://shopify/Collection/4004".asBase64())

    @Before
    fun start() {
        AppTestSupport.startApp()
    }

    /**
     * Fetches one page of three products from the front page collection. With every argument left
     * at its default it gives the collection's first page in its own order, and a cursor taken
     * from an earlier page gives the page after it.
     */
    private fun page(cursor: String? = null, sort: Storefront.ProductCollectionSortKeys? = null, reverse: Boolean = false,
                     title: String? = null, tags: List<String>? = null) = await<Storefront.QueryRoot> { ok ->
        ShopifyProductsDataSource.getProductsForCollection(frontpage, 3, cursor, title, sort, reverse, tags, ok) { throw AssertionError(it) }
    }

    /**
     * The cast only holds for a collection query's answer, so the tag test reads products from the
     * query root instead of going through this property.
     */
    private val Storefront.QueryRoot.collectionPage get() = node as Storefront.Collection

    @Test
    fun productByHandleByIdAndByIdsWithVariantsAndPrices() {
        val tee = await<Storefront.Product> { ok -> ShopifyProductsDataSource.findProductByHandle("classic-cotton-tee", ok) { throw AssertionError(it) } }
        val variants = tee.variants.edges.map { it.node }
        assertEquals("Classic Cotton Tee", tee.title)
        // Variants come back in the shop's order, and the third one is not for sale, so
        // availability is read per variant rather than per product.
        assertEquals(listOf("2001", "2002", "2003"), variants.map { RawIdHelper.rawId(it) })
        assertEquals(listOf(true, true, false), variants.map { it.availableForSale })
        // compareTo is used because BigDecimal.equals also compares scale, so 18.00 and 18.0 would
        // not be equal under assertEquals.
        assertEquals(0, BigDecimal("18.00").compareTo(variants[0].price))
        assertEquals(0, BigDecimal("24.00").compareTo(variants[0].compareAtPrice))

        val shirt = await<Storefront.Product> { ok -> ShopifyProductsDataSource.findProductById("1002".asFullProductId, ok) }
        assertEquals(listOf("Color", "Size"), shirt.options.map { it.name })
        val byIds = await<List<Storefront.Product>> { ok ->
            ShopifyProductsDataSource.findProductsById(listOf("1003", "9999", "1004").map { it.asFullProductId }, ok) { throw AssertionError(it) }
        }
        // The id 9999 matches no product and is left out of the answer rather than failing the
        // call: three ids go in and two products come out.
        assertEquals(listOf("everyday-denim-jeans", "canvas-tote-bag"), byIds.map { it.handle })
        val variant = await<List<Storefront.ProductVariant>> { ok ->
            ShopifyVariantsDataSource.findVariantsById(listOf("gid://shopify/ProductVariant/2005".asBase64()), ok)
        }.single()
        // A variant fetched on its own still carries its parent product, here the shirt for
        // variant 2005.
        assertEquals("linen-button-shirt", variant.product.handle)
    }

    @Test
    fun collectionsHomeBlocksAndACollectionsSecondPage() {
        val first = page().collectionPage
        // The first page's lastCursor is passed back as the cursor, and the second page carries on
        // where the first stopped, as the next assertion shows.
        val second = page(cursor = first.lastCursor).collectionPage
        assertEquals(listOf("classic-cotton-tee", "linen-button-shirt", "everyday-denim-jeans"), first.productsItems.map { it.handle })
        assertEquals(listOf("running-sneakers", "rain-jacket", "leather-belt"), second.productsItems.map { it.handle })
        // Six products have been read and hasNextPage is still true, so the front page collection
        // holds more than six.
        assertTrue(second.products.pageInfo.hasNextPage)

        val all = await<List<Storefront.Collection>> { ok -> ShopifyCollectionsDataSource.getCollectionsWithProducts(ok) { throw AssertionError(it) } }
        // Collections come back in the shop's order, which is not alphabetical by handle.
        assertEquals(listOf("sale", "new-arrivals", "accessories", "frontpage"), all.map { it.handle })
        val accessories = await<Storefront.Collection> { ok ->
            ShopifyCollectionsDataSource.findCollectionByHandle("accessories", ok) { throw AssertionError(it) }
        }
        assertEquals(4, accessories.productsItems.size)
        // processedMultiBlocks is read here without any wait, so it is already filled when
        // startApp returns; its single home collection must carry products that each have at least
        // one variant edge.
        val block = BelvirexConfiguration.processedMultiBlocks!!["home"]!![0].collectionsObjects.single()
        assertEquals("new-arrivals", block.handle)
        assertTrue(block.productsItems.all { it.variants.edges.isNotEmpty() })
    }

    @Test
    fun tagsQueryPicksTaggedProductsAndIgnoresSortAndCollection() {
        // The title becomes a tag term and is joined with AND to an OR group of the tags; the
        // double space is part of the produced string.
        assertEquals("tag:Sale  AND (tag:tops OR tag:accessories)", ProductQueries.createTagsQuery("Sale", listOf("tops", "accessories")))
        // With a null title and no tags the pieces stay empty instead of being dropped, which
        // gives an empty tag term and an empty group.
        assertEquals("tag:  AND ()", ProductQueries.createTagsQuery(null, emptyList()))
        // reverse is passed, but as the test name states the tag query ignores both sort and
        // collection.
        val tagged = page(title = "Sale", tags = listOf("tops", "accessories"), reverse = true)
        // The answer is read from the root's products, because collectionPage does not apply to a
        // tag query's result.
        assertEquals(listOf("classic-cotton-tee", "canvas-tote-bag"), tagged.products.edges.map { it.node.handle })
    }

    @Test
    fun sortKeyAndReverseOrderTheCollection() {
        // TITLE sorts by title ascending, so the first page is Classic, Everyday, Gift.
        val byTitle = page(sort = Storefront.ProductCollectionSortKeys.TITLE).collectionPage.productsItems
        // reverse flips the same sort key, so the first reversed page starts from the other end of
        // the alphabet.
        val reversed = page(sort = Storefront.ProductCollectionSortKeys.TITLE, reverse = true).collectionPage.productsItems
        assertEquals(listOf("Classic Cotton Tee", "Everyday Denim Jeans", "Gift Card"), byTitle.map { it.title })
        assertEquals(listOf("Running Sneakers", "Rain Jacket", "Linen Button Shirt"), reversed.map { it.title })
    }

    @Test
    fun unknownHandlesAndIdsFailAndEmptyListsAnswerEmpty() {
        // done serves as both the success and the failure callback, so await returns whichever
        // arrives and the test checks its type: an unknown handle fails with a GraphError.
        assertTrue(await<Any> { done -> ShopifyProductsDataSource.findProductByHandle("no-such-product", done, done) } is GraphError)
        assertTrue(await<Any> { done -> ShopifyCollectionsDataSource.findCollectionByHandle("no-such-collection", done, done) } is GraphError)
        // findProductById's two callbacks take different parameter types, so each is wrapped in a
        // lambda. An unknown id ends in a Throwable, not in success with null.
        assertTrue(await<Any> { done -> ShopifyProductsDataSource.findProductById("9999".asFullProductId, { done(it) }) { done(it) } } is Throwable)
        // An empty id list is answered with an empty list through the success callback rather than
        // with a failure.
        assertEquals(emptyList<Storefront.Product>(), await<List<Storefront.Product>> { ok -> ShopifyProductsDataSource.findProductsById(emptyList(), ok) { throw AssertionError(it) } })
    }

    @Test
    fun colorValueOfAVariantWithoutImageGivesNoImage() {
        val beanie = await<Storefront.Product> { ok -> ShopifyProductsDataSource.findProductByHandle("wool-beanie", ok) { throw AssertionError(it) } }
        // as Shopify answers for a product without images (a variant's image falls back to the product's first)
        val variants = beanie.variants.edges.map { it.node.apply { responseData["image"] = null } }
        // With every variant image cleared, asking for the Rust colour finds no image and gives an
        // empty string, not null or an exception.
        assertEquals("", variants.getVariantImageByColorOption("Rust", beanie.options.single()))
    }
}
