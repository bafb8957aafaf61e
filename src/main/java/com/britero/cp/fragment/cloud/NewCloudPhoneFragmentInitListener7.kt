/*
 * Invoked with no arguments, this posts BuyEvent(1) to the event bus singleton.
 */
package com.britero.cp.fragment.cloud

import com.britero.cp.event.BuyEvent

import event.EventBusHelper

internal object NewCloudPhoneFragmentInitListener7 : Function0<Unit> {
    override fun invoke() {
        EventBusHelper.getInstance().post(BuyEvent(1))
    }
}
