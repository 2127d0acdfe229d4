/*
 * Dialog fragment that shows a time picker starting at a preset hour and minute, using the current
 * time for either one left unset. It acts as the dialog's own listener and forwards the chosen
 * time to the listener given through setOnTimeSetListener.
 */
package app.ads;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.HashMap;

public final class TimePickerFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {
    private HashMap _$_findViewCache;
    /**
     * A value of -1 marks the field as unset. The setters do not check the range, and any negative
     * value also falls back to the current time.
     */
    private int hour = -1;
    private int minute = -1;
    private TimePickerDialog.OnTimeSetListener onTimeSetListener;

    public final void setOnTimeSetListener(TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        this.onTimeSetListener = onTimeSetListener;
    }

    public final void setHour(int i) {
        this.hour = i;
    }

    public final void setMinute(int i) {
        this.minute = i;
    }

    private final int getHourOrNow() {
        int i = this.hour;
        // -1 counts as unset and falls back to the current hour of day; midnight (0) is kept.
        if (i >= 0) {
            return i;
        }
        return Calendar.getInstance().get(11);
    }

    private final int getMinuteOrNow() {
        int i = this.minute;
        // As with the hour, an unset minute is replaced by the current minute.
        if (i >= 0) {
            return i;
        }
        return Calendar.getInstance().get(12);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Uses the 24-hour clock when the device's time format setting asks for it.
        return new TimePickerDialog(getActivity(), this, getHourOrNow(), getMinuteOrNow(), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i2) {
        TimePickerDialog.OnTimeSetListener onTimeSetListener = this.onTimeSetListener;
        // If no listener has been set, the chosen time is dropped.
        if (onTimeSetListener != null) {
            onTimeSetListener.onTimeSet(timePicker, i, i2);
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache map is emptied whenever the view is destroyed.
        clearViewCache();
    }
}
