package com.garbelix.util.log.adapter;

import android.util.Log;

import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.log.adapter.JBaseLogAdapter;
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat;

/**
 * Prints the SDK's flow and account/HTTP/pay lines to Logcat under the tag "GPC_QA" while debug
 * mode is on, so QA can follow a run with one tag.
 */
public class GPCQALogAdapter extends JBaseLogAdapter {

    public static final String TAG = "GPC_QA";

    public GPCQALogAdapter(JLogFormat format) {
        super(format, null);
    }

    @Override
    public void logAfterFilter(JLogEntity logEntity) {
        // Checked for each entry, so a change of debug mode takes effect at once.
        if (!JLogUtils.isDebugMode()) {
            return;
        }
        String tag = logEntity.getTag();
        // Only tags wrapped in underscores, like "_PAY_", reach Logcat. The tag must not be null.
        if (tag.startsWith("_") && tag.endsWith("_")) {
            Log.println(logEntity.getLogcatType(), TAG, getLogMessage(logEntity));
        }
    }
}
