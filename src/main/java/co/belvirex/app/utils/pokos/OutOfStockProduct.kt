/*
 * Pairs an item index with its available quantity and a message.
 */
package co.belvirex.app.utils.pokos

class OutOfStockProduct(
    val index:Int,
    val availableQuantity:Int,
    val message:String
) {
}
