/*
 * The app's start screen: it shows the device list of NewCloudPhoneFragment, and opens the
 * purchase page when a BuyEvent asks for it.
 */
package com.britero.cp.activity.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.britero.cp.activity.buy.BuyActivity
import com.britero.cp.event.BuyEvent
import com.britero.cp.fragment.cloud.NewCloudPhoneFragment
import event.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : FragmentActivity() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, NewCloudPhoneFragment()).commit()
        }
        EventBusHelper.getInstance().register(this)
    }

    override fun onDestroy() {
        EventBusHelper.getInstance().unregister(this)
        super.onDestroy()
    }

    /** Opens the purchase of a new device; the event's type is the kind of purchase. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBuy(event: BuyEvent) {
        BuyActivity.launch(this, "", 0, 0, "", event.type)
    }
}
