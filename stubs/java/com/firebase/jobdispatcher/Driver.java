// Stand-in for Firebase JobDispatcher's Driver: what actually schedules a job. Not the real library.
package com.firebase.jobdispatcher;

public interface Driver {

    int schedule(Job job);
}
