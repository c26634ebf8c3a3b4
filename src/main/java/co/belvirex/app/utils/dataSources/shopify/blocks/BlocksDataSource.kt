/*
 * Runs multi-blocks from the app configuration. For each named multi-block it fetches the Shopify
 * collections of every block that lists any. It then stores the multi-block's known blocks in
 * BelvirexConfiguration.processedMultiBlocks and calls the caller's success callback. A
 * MultiBlockProcess carries the counters, blocks and request handles of one run. At most
 * MAX_MULTI_BLOCK_PROCESSES runs are active and any extra runs wait in waitingList; finishing or
 * stopping an active run cancels its requests, removes it and promotes the next waiting run.
 */
package co.belvirex.app.utils.dataSources.shopify.blocks

import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.adapterPatterns.cancellableRequest.CancellableQueryGraphCallAdapter
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource
import co.belvirex.app.utils.helpers.DashboardBlockType
import co.belvirex.app.utils.pokos.MultiBlockProcess
import co.belvirex.app.models.settings.MultiBlockProcessList

object BlocksDataSource : BlocksDataSourceInterface {

    /**
     * With a limit of one, a run requested while another is active always waits, even when both
     * have the same name.
     */
    private const val MAX_MULTI_BLOCK_PROCESSES = 1

    /**
     * Runs held back while the active slot is full; they are looked up and removed by multi-block
     * name.
     */
    private val waitingList = MultiBlockProcessList()
    /**
     * Active runs; verifyProcess finds a run here by name, so fetch callbacks that arrive after
     * their run was removed change nothing.
     */
    private val currentMultiBlockProcesses = MultiBlockProcessList()

    /**
     * A multi-block with no block listing collections finishes synchronously here: its known
     * blocks are stored and success is called before this method returns, and the run never enters
     * either list.
     */
    override fun processMultiBlock(multiBlockName: String, success: () -> Unit) {
        val multiBlockProcess = createNewMultiBlockProcess(multiBlockName, success)
        if (multiBlockProcess.totalBlocksToProcess == 0) {
            finishProcessingMultiBlock(multiBlockProcess)
            return
        }

        addProcess(multiBlockProcess)
    }

    override fun processFirstMultiBlock(success: () -> Unit) {
        val firstMultiBlockName = BelvirexConfiguration.multiBlocks?.firstOrNull()?.name
        processMultiBlock(firstMultiBlockName.orEmpty(), success)
    }

    override fun stopProcessingMultiBlock(multiBlockName: String) {
        // A waiting run is simply dropped, while an active one has its requests cancelled and
        // frees its slot for the next waiting run; in neither case is its success callback called.
        waitingList.getProcess(multiBlockName)?.let {
            waitingList.remove(it.multiBlockName)
            return
        }

        removeMultiBlockBeingProcessed(multiBlockName)
    }

    private fun createNewMultiBlockProcess(
        multiBlockName: String,
        successCallback: () -> Unit
    ): MultiBlockProcess {
        // Example: four known blocks, three of which list collections, give totalBlocksToProcess
        // 3; the fourth needs no fetch but is still stored when the run finishes.
        val allKnownBlocks = getAllKnownBlocks(multiBlockName)
        val blocksToProcess = allKnownBlocks.filter {
            it.collections != null
        }
        return MultiBlockProcess(
            multiBlockName, blocksToProcess.size, allKnownBlocks, blocksToProcess, successCallback
        )
    }

    private fun addProcess(multiBlockProcess: MultiBlockProcess) {
        if (currentMultiBlockProcesses.size == MAX_MULTI_BLOCK_PROCESSES) {
            waitingList.add(multiBlockProcess)
        } else {
            currentMultiBlockProcesses.getProcess(multiBlockProcess.multiBlockName)?.cancelRequests()
            currentMultiBlockProcesses.add(multiBlockProcess)
            startProcess(multiBlockProcess)
        }
    }

    private fun startProcess(multiBlockProcess: MultiBlockProcess) {
        // Every fetch counts once toward completion whether it succeeds or fails, so a failed
        // block just keeps no collectionsObjects and the run still finishes.
        multiBlockProcess.blocksToProcess.forEach { settingsBlock ->
            val collections = settingsBlock.collections ?: return@forEach
            val queryGraphCall = ShopifyCollectionsDataSource
                .getCollectionsWithProducts(
                    collections,
                    settingsBlock.itemCount,
                    { fetchedCollections ->
                        settingsBlock.collectionsObjects = fetchedCollections
                        verifyProcess(multiBlockProcess.multiBlockName)
                    },
                    {
                        verifyProcess(multiBlockProcess.multiBlockName)
                    }
                )

            // The handles are kept so that cancelRequests can abort fetches still outstanding when
            // the run is stopped or finished.
            multiBlockProcess.cancellableRequests.add(CancellableQueryGraphCallAdapter(queryGraphCall))
        }
    }

    private fun getAllKnownBlocks(multiBlockName: String): List<SettingsBlock> {
        return BelvirexConfiguration.getMultiBlockBlocks(multiBlockName)
            ?.filter {
                DashboardBlockType.fromString(it.type) != DashboardBlockType.UNKNOWN
            }.orEmpty()
    }

    @Synchronized
    private fun verifyProcess(multiBlockName: String) {
        // Continuing the example, the third callback raises processedBlocks from 2 to 3, which
        // matches the total and finishes the run.
        currentMultiBlockProcesses.getProcess(multiBlockName)?.let { process ->
            process.processedBlocks++
            if (process.processedBlocks == process.totalBlocksToProcess) {
                finishProcessingMultiBlock(process)
            }
        }
    }

    @Synchronized
    private fun finishProcessingMultiBlock(multiBlockProcess: MultiBlockProcess) {
        // allKnownBlocks is stored rather than only the fetched blocks, so blocks without
        // collections stay in the result; if processedMultiBlocks is null nothing is stored, but
        // success is still called.
        BelvirexConfiguration.processedMultiBlocks?.put(
            multiBlockProcess.multiBlockName,
            multiBlockProcess.allKnownBlocks
        )
        multiBlockProcess.successCallback.invoke()
        // Removing the run after the callback also cancels any requests still tracked and starts
        // the next waiting run.
        removeMultiBlockBeingProcessed(multiBlockProcess.multiBlockName)
    }

    private fun removeMultiBlockBeingProcessed(multiBlockName: String) {
        currentMultiBlockProcesses.getProcess(multiBlockName)?.let {
            it.cancelRequests()
            currentMultiBlockProcesses.remove(multiBlockName)
            startNextFromWaitingList()
        }
    }

    @Synchronized
    private fun startNextFromWaitingList() {
        if (currentMultiBlockProcesses.size == MAX_MULTI_BLOCK_PROCESSES) return

        val nextProcessFromWaitingList = waitingList.removeFirstOrNull() ?: return
        currentMultiBlockProcesses.add(nextProcessFromWaitingList)
        startProcess(nextProcessFromWaitingList)
    }

}
