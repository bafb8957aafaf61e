/*
 * Receives results sent through a ResultReceiver and only logs the result code.
 */
package com.velnero.cloud.basevideo.tools.system;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.logging.Loggers;

class ApResultReceiver extends ResultReceiver {

    protected ApResultReceiver() {
        // With a null handler, onReceiveResult runs on the thread that calls send.
        super(null);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        Loggers.toolsLogger.info("ap resultCode=%d", resultCode);
    }
}
