/*
 * A thread-shared list of MultiBlockProcess entries that callers add to, look up or remove by
 * multiBlockName, and drain from the front. Every member takes the same ReentrantLock, so each
 * single call sees a consistent list. A check such as firstMultiBlockName followed by
 * removeFirstOrNull is two separate locked calls, so another thread can change the list between
 * them.
 */
package co.belvirex.app.models.settings

import co.belvirex.app.utils.extensions.removeFirstOrNull
import co.belvirex.app.utils.pokos.MultiBlockProcess
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class MultiBlockProcessList {

    private val list = ArrayList<MultiBlockProcess>()
    private val reentrantLock = ReentrantLock()

    val size: Int get() {
        reentrantLock.withLock {
            return list.size
        }
    }

    fun add(element: MultiBlockProcess) {
        reentrantLock.withLock {
            list.add(element)
        }
    }

    fun remove(multiBlockName: String) {
        reentrantLock.withLock {
            // Drops every entry with that name, not only the first; a name with no match leaves
            // the list unchanged.
            list.removeAll { it.multiBlockName == multiBlockName }
        }
    }

    fun getProcess(multiBlockName: String): MultiBlockProcess? {
        reentrantLock.withLock {
            // When several entries share the name, the earliest added is returned.
            return list.firstOrNull { it.multiBlockName == multiBlockName }
        }
    }

    fun firstMultiBlockName(): String? {
        reentrantLock.withLock {
            return list.firstOrNull()?.multiBlockName
        }
    }

    fun removeFirstOrNull(): MultiBlockProcess? {
        reentrantLock.withLock {
            return list.removeFirstOrNull()
        }
    }
}
