// Stand-in for GCM (not served here): only what jobqueue's GcmJobSchedulerService needs.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask extends Task {
    public static class Builder {
        /**
         * Every setter of this stub ignores its argument and returns the builder, whereas GCM's
         * builder stores each value in the task it builds.
         */
        public Builder setExecutionWindow(long startSec, long endSec) {
            return this;
        }

        public Builder setRequiredNetwork(int state) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> cls) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            return this;
        }

        /**
         * This stub returns a bare task carrying none of the settings and skips the checks GCM's
         * build() makes, such as requiring a service and a tag.
         */
        public OneoffTask build() {
            return new OneoffTask();
        }
    }
}
