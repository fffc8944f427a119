/*
 * Gives the job queue's GCM-based scheduler service the job manager held by the application
 * instance, so jobs it wakes run in that manager.
 */
package com.renrato.gosell.ui.modules.messenger.chat.message.service;

import androidx.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.renrato.gosell.GoSellApplication;

public class MyGcmJobService extends GcmJobSchedulerService {
    @NonNull
    @Override
    protected JobManager getJobManager() {
        return GoSellApplication.getInstance().getJobManager();
    }
}
