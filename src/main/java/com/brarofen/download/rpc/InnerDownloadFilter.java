/*
 * Carries the status codes a download query may match, built once through its Builder and read
 * back with getStatuses.
 */
package com.brarofen.download.rpc;

import java.util.List;

/**
 * Selects stored downloads by status code; without statuses every download matches.
 */
public class InnerDownloadFilter {
    /**
     * The very list given to the builder, not a copy, so later changes to it show here; null when
     * setStatuses was never called.
     */
    private final List<Integer> statuses;

    private InnerDownloadFilter(Builder builder) {
        this.statuses = builder.statuses;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Integer> getStatuses() {
        return statuses;
    }

    public static class Builder {
        private List<Integer> statuses;

        public Builder setStatuses(List<Integer> statuses) {
            this.statuses = statuses;
            return this;
        }

        public InnerDownloadFilter build() {
            return new InnerDownloadFilter(this);
        }
    }
}
