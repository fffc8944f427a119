/*
 * Gives the job queue's framework JobScheduler service the application's job manager, fetched
 * through the same call the GCM variant uses.
 */
package com.renrato.gosell.ui.modules.messenger.chat.message.service;

import androidx.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.renrato.gosell.GoSellApplication;

public class MyJobService extends FrameworkJobSchedulerService {
    @NonNull
    @Override
    protected JobManager getJobManager() {
        return GoSellApplication.getInstance().getJobManager();
    }
}
