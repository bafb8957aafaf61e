/*
 * Posted on the event bus to open the purchase page; type names the page tab.
 */
package com.britero.cp.event

class BuyEvent(val type: Int)
