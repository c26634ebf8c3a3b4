package co.belvirex.app.utils.pokos

/** The shop does not ship to the address given. */
class ShippingException : UserException("Shipping is not available for this address")
