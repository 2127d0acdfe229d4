/*
 * Connects VideoReportDialog's four view fields to the views of its inflated layout and sends
 * cancel and submit clicks to its onClick. The constructor looks up each view by id and fails if
 * one is missing or of the wrong type. It keeps the two clickable views so that unbind can detach
 * their listeners later. unbind clears target first, so a second call throws.
 */
package com.alvatix.mixed_list.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import common.R;

public final class VideoReportDialog_ViewBinding
    implements Unbinder
{

    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private VideoReportDialog target;
    private View cancelButtonView;
    private View submitButtonView;

    public VideoReportDialog_ViewBinding(final VideoReportDialog target, View view)
    {
        this.target = target;
        target.radioGroup = Utils.findRequiredViewAsType(view, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        target.msgEditText = Utils.findRequiredViewAsType(view, R.id.edt_msg, "field 'msgEditText'", EditText.class);
        View view1 = Utils.findRequiredView(view, R.id.button_cancel, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view1, R.id.button_cancel, "field 'cancelBtn'", TextView.class);
        cancelButtonView = view1;
        // The debouncing listener drops rapid repeat clicks before passing the clicked view to
        // onClick.
        view1.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view3)
            {
                target.onClick(view3);
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.button_submit, "field 'submitBtn' and method 'onClick'");
        target.submitBtn = Utils.castView(view2, R.id.button_submit, "field 'submitBtn'", TextView.class);
        submitButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view3)
            {
                target.onClick(view3);
            }
        });
    }

    @Override
    public void unbind()
    {
        VideoReportDialog videoreportdialog = target;
        if (videoreportdialog == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        } else
        {
            // Nulling the dialog's fields and removing the listeners leaves neither the dialog nor
            // the views referencing each other.
            target = null;
            videoreportdialog.radioGroup = null;
            videoreportdialog.msgEditText = null;
            videoreportdialog.cancelBtn = null;
            videoreportdialog.submitBtn = null;
            cancelButtonView.setOnClickListener(null);
            cancelButtonView = null;
            submitButtonView.setOnClickListener(null);
            submitButtonView = null;
            return;
        }
    }
}
