package com.WelreNex.postitial.core;

/**
 * Translates {@link EventJob}s into {@link LogEntry}s.
 *
 * @param <JobType> The class of job to be converted.
 */
public interface JobConverter<JobType extends EventJob> {

    /**
     * Converts the job.
     *
     * @param job Job to be converted.
     * @return  A {@link LogEntry} containing the data from the job.
     */
    LogEntry convert(JobType job);
}
