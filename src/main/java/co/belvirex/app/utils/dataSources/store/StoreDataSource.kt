package co.belvirex.app.utils.dataSources.store

/**
 * The base store accepts shipping to any country; store-specific subclasses override this to add
 * rules.
 */
open class StoreDataSource {

    // Validate shipping for a certain country (according to the field)
    open fun isValidShipping(countryShipping: String? = null): Boolean {
        return true
    }

}
