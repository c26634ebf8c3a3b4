/*
 * Groups charge and subscription lists so both can be returned together.
 */
package co.belvirex.app.models.recharge

class ChargesAndSubscriptions(
    val charges: List<Charge>,
    val subscriptions: List<Subscription>
)
