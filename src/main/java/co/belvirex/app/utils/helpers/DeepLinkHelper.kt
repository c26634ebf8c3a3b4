/*
 * Parses a deep-link Intent into fields describing the collection or product it points to. The
 * constructor reads the intent's data URI once. Sailthru links are first resolved through the
 * Sailthru instance and only the resolved URI is parsed; other links are parsed directly. Callers
 * read the public fields after construction, and the fields keep their defaults when the intent
 * has no data or resolution yields null.
 */
package co.belvirex.app.utils.helpers

import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil

import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.sailthru.Sailthru

class DeepLinkHelper(intent: Intent) {

    var collectionHandle: String? = null
    var productHandle: String? = null
    var productVariant: String? = null
    var isCollection: Boolean = false
    var isProduct: Boolean = false
    var url: String? = null
    var isValidUrl: Boolean = false


    init {
        intent.data?.let { uri ->
            if (isSailthruLinkIntent(intent)) {
                Sailthru.getInstance()?.handleSailthruLink(uri)?.let {
                    handleUri(it)
                }
            } else {
                handleUri(uri)
            }
        }
    }

    private fun handleUri(uri: Uri) {
        // "/collections/shoes/products/boot" splits into ["", collections, shoes, products, boot],
        // so index 1 is the first segment and the last element becomes the product handle.
        val pathArray = uri.path?.split("/")
        productHandle = pathArray?.lastOrNull()
        productVariant = uri.getQueryParameter("variant")

        // the index of the paths will vary depending on platform
        isCollection = pathArray?.getOrNull(1)?.equals("collections").orFalse()
        collectionHandle = pathArray?.getOrNull(2)

        // Matches both /products/x and /collections/y/products/x.
        isProduct = pathArray?.getOrNull(1)?.equals("products").orFalse() || pathArray?.getOrNull(3)?.equals("products").orFalse()
        isCollection = pathArray?.getOrNull(1)?.equals("collections").orFalse()

        uri.toString().let {
            // url and isValidUrl are set only when the whole URI string passes URLUtil validation.
            if (URLUtil.isValidUrl(uri.toString())) {
                isValidUrl = true
                url = it
            }
        }
    }

    /**
     * Only https ACTION_VIEW intents whose host equals the fixed link host count as Sailthru
     * links.
     */
    private fun isSailthruLinkIntent(intent: Intent): Boolean {
        if (
            intent.action == Intent.ACTION_VIEW &&
            intent.scheme != null &&
            intent.scheme == "https" &&
            !intent.data?.host.isNullOrBlank() &&
            intent.data?.host == "link.storefront.example"
        ) {
            return true
        }

        return false
    }


}
