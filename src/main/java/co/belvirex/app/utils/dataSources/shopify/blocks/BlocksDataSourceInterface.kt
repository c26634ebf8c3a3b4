package co.belvirex.app.utils.dataSources.shopify.blocks

/**
 * Coordinates fetching the data behind multi-blocks and reporting when each one is complete.
 */
interface BlocksDataSourceInterface {

    /**
     * Process a multi-block in async mode.
     * Fetch all necessary data and build data models for each block and, once all blocks have
     * been processed, execute the success callback.
     * @param multiBlockName the name of the multi-block to process.
     * @param success the callback to execute once all blocks have been processed.
     */
    fun processMultiBlock(multiBlockName: String, success: () -> Unit)

    /**
     * Process the first multi-block in async mode.
     * @param success the callback to execute once all blocks have been processed.
     */
    fun processFirstMultiBlock(success: () -> Unit)

    /**
     * If the multi-block was being processed, stop it.
     * If it was not being processed, remove it from the waiting list.
     * If it was not in any list, nothing is done.
     * @param multiBlockName the name of the multi-block to stop.
     */
    fun stopProcessingMultiBlock(multiBlockName: String)
}
