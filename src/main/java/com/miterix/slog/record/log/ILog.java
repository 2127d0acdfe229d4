/*
 * Defines what every slog record must do, which is turn itself into text, and fixes the folder
 * layout that all records share. Every path is built once, when the interface is first used, under
 * a "slog" folder of LogFileUtil's log directory for the application context, so that context must
 * be available by then. Each record kind has a write folder and a matching folder under "report".
 * CommonInfo carries device facts through a builder, and SnapNetworkInfo captures the active
 * network's state as one line of text.
 */
package com.miterix.slog.record.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvatix.premium.app.PhoenixApplication;

import java.io.File;

import app.ads.LogFileUtil;

/**
 * One slog record, and where records live: each kind is written under its own folder of
 * {@link #logDir}, and the check tasks move the files that may be uploaded into the report
 * folders.
 */
public interface ILog {

    /**
     * Interface fields are implicitly static and final, so this runs once per process and every
     * path below stays fixed from that moment.
     */
    File logDir = new File(LogFileUtil.getLogDirectory(PhoenixApplication.getAppContext()), "slog");
    String LOGCAT_DIR = new File(logDir, "logcat").getAbsolutePath();
    String EXTRACT_DIR = new File(logDir, "extract").getAbsolutePath();
    String YOUTUBE_DIR = new File(logDir, "youtube").getAbsolutePath();
    String LOGCAT_REPORT_DIR = new File(logDir, "report/logcat").getAbsolutePath();
    String EXTRACT_REPORT_DIR = new File(logDir, "report/extract").getAbsolutePath();
    String YOUTUBE_REPORT_DIR = new File(logDir, "report/youtube").getAbsolutePath();

    /** The text this record adds to its log file. */
    String format();

    /** The device facts sent along with every upload. */
    final class CommonInfo {
        public final String deviceId;
        public final String cpu;
        public final String version;
        public final String country;
        public final String brand;
        public final int apiLevel;
        public final long availableStorage;
        public final long totalStorage;
        public final String device;

        /**
         * Copies each builder field, so changing the builder after build() leaves an existing
         * CommonInfo as it was.
         */
        private CommonInfo(Builder builder) {
            deviceId = builder.deviceId;
            cpu = builder.cpu;
            version = builder.version;
            country = builder.country;
            brand = builder.brand;
            apiLevel = builder.apiLevel;
            availableStorage = builder.availableStorage;
            totalStorage = builder.totalStorage;
            device = builder.device;
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Fields left unset keep their Java defaults: null for the strings and 0 for the API level
         * and the storage sizes.
         */
        public static final class Builder {
            private String deviceId;
            private String cpu;
            private String version;
            private String country;
            private String brand;
            private int apiLevel;
            private long availableStorage;
            private long totalStorage;
            private String device;

            public Builder setDeviceId(String deviceId) {
                this.deviceId = deviceId;
                return this;
            }

            public Builder setCpu(String cpu) {
                this.cpu = cpu;
                return this;
            }

            public Builder setVersion(String version) {
                this.version = version;
                return this;
            }

            public Builder setCountry(String country) {
                this.country = country;
                return this;
            }

            public Builder setBrand(String brand) {
                this.brand = brand;
                return this;
            }

            public Builder setApiLevel(int apiLevel) {
                this.apiLevel = apiLevel;
                return this;
            }

            public Builder setAvailableStorage(long availableStorage) {
                this.availableStorage = availableStorage;
                return this;
            }

            public Builder setTotalStorage(long totalStorage) {
                this.totalStorage = totalStorage;
                return this;
            }

            public Builder setDevice(String device) {
                this.device = device;
                return this;
            }

            /**
             * Each call makes a new CommonInfo, so the same builder can be reused for another one.
             */
            public CommonInfo build() {
                return new CommonInfo(this);
            }
        }
    }

    /** The state of the active network at one moment, for the context of a logged error. */
    final class SnapNetworkInfo {
        private final String type;
        private final boolean connected;
        private final boolean roaming;
        private final String extraInfo;

        private SnapNetworkInfo(NetworkInfo info, boolean withExtraInfo) {
            // For a mobile connection the type reads like "MOBILE/LTE". With no active network the
            // type is "NONE", and the other fields are false or null.
            type = info == null ? "NONE" : info.getTypeName() + "/" + info.getSubtypeName();
            connected = info != null && info.isConnected();
            roaming = info != null && info.isRoaming();
            // The extra info is read only when asked for, and it can still be null when the
            // network reports none.
            extraInfo = withExtraInfo && info != null ? info.getExtraInfo() : null;
        }

        /** withExtraInfo adds the network's extra info, such as the access point name. */
        public static SnapNetworkInfo create(boolean withExtraInfo) {
            ConnectivityManager manager = (ConnectivityManager) PhoenixApplication.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service is treated the same as having no active network.
            return new SnapNetworkInfo(manager == null ? null : manager.getActiveNetworkInfo(), withExtraInfo);
        }

        @Override
        public String toString() {
            // The ", extra=" part appears only when extraInfo is non-null, so a snapshot taken
            // without it prints only type, connected and roaming.
            return "network{type=" + type + ", connected=" + connected + ", roaming=" + roaming
                    + (extraInfo == null ? "" : ", extra=" + extraInfo) + "}";
        }
    }
}
