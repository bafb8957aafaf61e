/*
 * A no-argument callback that posts BuyEvent(1) through the shared event bus instance.
 */
package com.britero.cp.fragment.cloud

import com.britero.cp.event.BuyEvent

import event.EventBusHelper

internal object NewCloudPhoneFragmentPostBuyEvent : Function0<Unit> {
    override fun invoke() {
        EventBusHelper.getInstance().post(BuyEvent(1))
    }
}
