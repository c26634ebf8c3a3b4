package co.belvirex.app

/** Starts [call] with a callback and runs the main looper until it answers; the answer. */
@Suppress("UNCHECKED_CAST")
fun <T> await(call: (callback: (T) -> Unit) -> Unit): T {
    // This is a private sentinel, so a callback answering null still counts as an answer.
    val none = Any()
    var answer: Any? = none
    call { answer = it }
    AppTestSupport.waitUntil { answer !== none }
    return answer as T
}
