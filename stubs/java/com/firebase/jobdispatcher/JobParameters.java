// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters (the callers read
// nothing from it).
package com.firebase.jobdispatcher;

/**
 * Empty here; the real interface exposes the job's tag and extras.
 */
public interface JobParameters {
}
