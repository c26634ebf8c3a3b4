/*
 * Tracks a named run over settings blocks, with its processed count against a total, a success
 * callback and the requests that can be cancelled.
 */
package co.belvirex.app.utils.pokos

import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableRequest

data class MultiBlockProcess(
    var multiBlockName:String,
    var totalBlocksToProcess:Int,
    var allKnownBlocks: List<SettingsBlock>,
    var blocksToProcess:List<SettingsBlock>,
    val successCallback: () -> Unit,
    var processedBlocks:Int = 0,
    var cancellableRequests: ArrayList<CancellableRequest> = arrayListOf()
){

    /**
     * Cancels each stored request in list order but leaves them all in the list.
     */
    fun cancelRequests(){
        cancellableRequests.forEach {
            it.cancel()
        }
    }
}
