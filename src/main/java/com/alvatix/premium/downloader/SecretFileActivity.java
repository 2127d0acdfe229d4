package com.alvatix.premium.downloader;

import com.alvatix.premium.activity.MyThingsActivity;

/**
 * My Things for the secret files: its lists show only the files in the secret folder
 * (MediaFileUtil.isSecretActivity), and its menu has no secret entry.
 */
public class SecretFileActivity extends MyThingsActivity {
}
