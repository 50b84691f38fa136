/*
 * Formats one log entry as a single line of time, level name, tag and message for QA reading,
 * appending the throwable's stack trace to the message when there is one.
 */
package com.garbelix.util.log.format;

import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One line an entry for QA reading: "time level/tag: message", with the stack trace appended.
 */
public class GPCQALogFormat implements JLogFormat {

    @Override
    public String toFormatMessage(JLogEntity entity) {
        // A new formatter is made on each call, so no formatter state is shared between callers;
        // the time has no year, as in "MM-dd HH:mm:ss.SSS".
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(entity.getDate());
        String msg = entity.getMsg();
        if (entity.getThrowable() != null) {
            // The stack trace is joined to the message after a colon, so a logged exception makes
            // the entry run over several lines.
            msg += ":" + android.util.Log.getStackTraceString(entity.getThrowable());
        }
        return String.format(Locale.US, "%s %s/%s: %s", time, entity.getLogLevel().getLevelName(), entity.getTag(), msg);
    }
}
