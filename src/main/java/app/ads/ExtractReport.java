package app.ads;

import android.text.TextUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Collects report fields in a map. Each new report is stamped with the current time under "time".
 */
public class ExtractReport {
    /**
     * hh is a 12-hour clock with no AM/PM field, so 01:05 and 13:05 both print as 01:05:00.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);

    private Map<String, Object> params = new HashMap<>();

    public ExtractReport() {
        addTimestamp();
    }

    private void addTimestamp() {
        String now = timeFormat.format(new Date(System.currentTimeMillis()));
        this.put("time", now);
    }

    /**
     * Empty keys and null values are dropped, so an earlier value under that key stays.
     */
    public void put(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            this.params.put(key, value);
        }
    }

    /**
     * extract_code is boxed and always stored. Null strings are left out.
     */
    public void putRequestResult(String url, int extract_code, String extract_msg, String exception) {
        this.put("url", url);
        this.put("extract_code", extract_code);
        this.put("extract_msg", extract_msg);
        this.put("exception", exception);
    }

}
