package com.belmenia.sdk

import co.belvirex.app.AppTestSupport
import com.belmenia.stub.DeviceServer
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

const val TEST_APP_KEY = "test-app-key"

/** Starts the device server stand-in, points the SDK at it and starts the engine as Sailthru.init would (with a test key). */
fun startSdkWithServer(): DeviceServer {
    val server = DeviceServer.start().pointSdkHere()
    // Keeps the session post delay at 1 so that session events reach the server within the tests'
    // bounded waits.
    SessionTracker.setEventPostDelay(1)
    Carnival.startEngine(RuntimeEnvironment.getApplication(), TEST_APP_KEY)
    return server
}

/** Bounded wait for the SDK's executor thread, letting the main looper (and its clock) run meanwhile. */
fun waitUntil(condition: () -> Boolean) = AppTestSupport.waitUntil(10_000, condition)

/** The session or custom events of every session post the server received, in arrival order. */
fun DeviceServer.sessionEvents(kind: String): List<JSONObject> =
    received.filter { it.path.endsWith("/sessions.json") }.flatMap { request ->
        val array = request.body.getJSONObject("session").getJSONArray(kind)
        (0 until array.length()).map { array.getJSONObject(it) }
    }
