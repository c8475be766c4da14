// Stand-in for Firebase JobDispatcher's GooglePlayDriver: Google Play's scheduler is not here, so
// scheduled jobs are only recorded in the static list `scheduled` for tests to read (and clear). Not the real library.
package com.firebase.jobdispatcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GooglePlayDriver implements Driver {

    public static final List<Job> scheduled = Collections.synchronizedList(new ArrayList<Job>());

    public GooglePlayDriver(Context context) {
    }

    @Override
    public int schedule(Job job) {
        scheduled.add(job);
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
