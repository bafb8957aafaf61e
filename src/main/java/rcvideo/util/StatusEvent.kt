/*
 * A stream statistic posted on the event bus: its name and its value.
 */
package rcvideo.util

data class StatusEvent(val key: String, val value: Any?)
