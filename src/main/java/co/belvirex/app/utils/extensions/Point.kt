package co.belvirex.app.utils.extensions

import android.graphics.Point
import co.belvirex.app.utils.helpers.safeLet
import kotlin.math.hypot

/**
 * Find the [Point] in a [List] that is closest to the [Point]
 *
 * @param points the [List] of [Point]s to search for the closest [Point] to the current [Point]
 * @return the index of the closest [Point] to the current [Point] or -1 if the [points] are empty
 */
fun Point.findClosestPointIndex(points: List<Point>): Int {
    var smallestDistance: Float = Float.MAX_VALUE
    var smallestDistancePointIndex = -1

    // Null points are skipped, and on equal distances the earlier index is kept. For example, from
    // (0,0) with points (3,4) and (1,1), the distances are 5 and about 1.41, so the result is 1.
    points.forEachIndexed { index, point ->
        safeLet(point?.x, point?.y) { x, y ->
            val xDiff = x.toFloat() - this.x
            val yDiff = y.toFloat() - this.y
            val distance = hypot(xDiff, yDiff)

            if (distance < smallestDistance) {
                smallestDistance = distance
                smallestDistancePointIndex = index
            }
        }
    }

    return smallestDistancePointIndex
}
