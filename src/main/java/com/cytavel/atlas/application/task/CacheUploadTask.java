/*
 * Runs after NetTask and stores today's local date under the uploadData preference, so the
 * preference holds the date of the most recent run.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.startup.task.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CacheUploadTask extends Task {

    private final String UPLOAD_DATA = "uploadData";

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(NetTask.class);
        return tasks;
    }

    @Override
    public void run() {
        //如果记录的日期不是今天，则更新为今天
        if (mContext != null) {
            String today = timeToDateYMD();
            // The preference is written only when the stored value differs. A missing key reads as
            // the default, so the first run always writes.
            if (!today.equals(PreferenceHelper.getInstance(mContext).getString(UPLOAD_DATA, ""))) {
                PreferenceHelper.getInstance(mContext).putString(UPLOAD_DATA, today);
            }
        }
    }

    public String timeToDateYMD() {
        long time = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Uses the device's default time zone and locale, so the day boundary follows device
        // settings. A new formatter is created on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(cal.getTime());
    }

    @Override
    public boolean needWait() {
        return true;
    }
}
