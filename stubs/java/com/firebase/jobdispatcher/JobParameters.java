// Stand-in for Firebase JobDispatcher's JobParameters: the app reads nothing from it. Not the real library.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
