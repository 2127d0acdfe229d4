/*
 * Shows a dialog that lists report reasons as radio buttons and sends a report when one is picked.
 * onCreateView inflates and binds the views and attaches the listeners. onViewCreated then parses
 * and sorts the reasons into reportItems and adds one button per usable reason, with the button id
 * set to that reason's index in the sorted list. The radio listener and the submit button pass
 * that id to submitReport. submitReport looks up the reason's tag, builds the message from the
 * typed text and the fragment arguments, sends it, and dismisses the dialog on either result.
 */
package com.alvatix.mixed_list.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvatix.mixed_list.model.VideoReportItem;
import com.alvatix.premium.log.ReportPropertyBuilder;
import com.brarofen.base.config.GlobalConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import com.google.gson.Gson;
import common.R;
import common.ReportHelper;
import common.ReportResponse;
import app.ads.ScaledDialogFragment;
import kotlin.text.StringsKt;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class VideoReportDialog extends ScaledDialogFragment
{

    public VideoReportDialog()
    {
    }

    private final void setButtonsVisible(boolean flag)
    {
        int visibility;
        if (flag)
        {
            // 0 and 8 are View.VISIBLE and View.GONE, so hidden controls take no layout space.
            visibility = 0;
        } else
        {
            visibility = 8;
        }
        msgEditText.setVisibility(visibility);
        cancelBtn.setVisibility(visibility);
        submitBtn.setVisibility(visibility);
    }

    private final List<VideoReportItem> loadReportItems()
    {
        // With no config, reportItems is never assigned and no buttons are added, so the listeners
        // that index it never fire.
        Set<String> set = GlobalConfig.getVideoReportConfig();
        if (set != null)
        {
            return parseReportItems(set);
        }
        return CollectionsKt.emptyList();
    }

    private final List<VideoReportItem> parseReportItems(Set<String> set)
    {
        Iterable<String> iterable = set;
        // Presized to the set's size, since a Set is a Collection.
        Collection<VideoReportItem> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String s : iterable)
        {
            // Each string is parsed as one JSON object, and malformed JSON makes Gson throw.
            collection.add((VideoReportItem)(new Gson()).fromJson(s, VideoReportItem.class));
        }
        // reportItems keeps the full sorted list, including items that onViewCreated later skips,
        // because button ids are indices into this list.
        reportItems = CollectionsKt.sortedWith(collection, new ReportItemComparator<VideoReportItem>());
        return reportItems;
    }

    private final void submitReport(int i)
    {
        String s = null;
        Bundle bundle = getArguments();
        int j;
        if (bundle != null)
        {
            // Bundle.getInt returns 0 when the key is absent. The -1 applies only when there are
            // no arguments at all.
            j = bundle.getInt("video_url_hashcode");
            s = bundle.getString("report_meta");
        } else
        {
            j = -1;
        }
        // i must be an index into reportItems. Both callers pass a radio button id, which
        // onViewCreated set to such an index.
        String tag = reportItems.get(i).getTag();
        Context context = getContext();
        // The message combines the reason tag, the typed text and the arguments, so it includes
        // the text even for reasons that hide the text box.
        String msg = ReportHelper.buildReportMessage(context, tag, msgEditText.getText().toString(), getArguments()).toString();
        // The dialog closes whether the report succeeds or fails.
        ReportHelper.sendReport((Activity)getActivity(), j, msg).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ReportResponse>() {

            @Override
            public void call(ReportResponse reportresponse)
            {
                dismissDialog();
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable)
            {
                dismissDialog();
            }
        });
        // The click event is logged as soon as the report is sent, without waiting for a result.
        // Its properties are report_meta, or null when there are no arguments.
        ReportPropertyBuilder.create().setEventName("Click").setAction("report").setProperties(s).reportEvent();
    }

    public final TextView getSubmitBtn()
    {
        return submitBtn;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        super.onCreateView(layoutinflater, viewgroup, bundle);
        View view = layoutinflater.inflate(R.layout.dialog_video_report, viewgroup, false);
        ButterKnife.bind(this, view);
        // The checked id i is the reason's index in reportItems, set in onViewCreated.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(RadioGroup radiogroup, int i)
            {
                // "other" asks for a message first; any other reason is sent right away.
                if (TextUtils.equals(reportItems.get(i).getTag(), "other"))
                {
                    setButtonsVisible(true);
                } else
                {
                    setButtonsVisible(false);
                    submitReport(i);
                }
            }
        });
        // Submit is enabled only for non-blank text. For example, "  " keeps it disabled and
        // "spam" enables it.
        msgEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
                TextView textview = getSubmitBtn();
                boolean flag;
                if (charsequence != null && !StringsKt.isBlank(charsequence))
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                textview.setEnabled(flag);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Reasons with an empty tag or title get no button but remain in reportItems.
        Iterable<VideoReportItem> iterable = loadReportItems();
        Collection<VideoReportItem> collection = new ArrayList<>();
        Iterator<VideoReportItem> iterator = iterable.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            VideoReportItem videoreportitem = iterator.next();
            if (!TextUtils.isEmpty((CharSequence)videoreportitem.getTag()) && !TextUtils.isEmpty((CharSequence)videoreportitem.getTitle()))
            {
                collection.add(videoreportitem);
            }
        } while (true);
        iterator = collection.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            VideoReportItem videoreportitem1 = iterator.next();
            RadioButton radiobutton = new RadioButton(getContext());
            radiobutton.setText(videoreportitem1.getTitle());
            // Because ids come from the full sorted list, skipped reasons leave gaps. For example,
            // if item 1 of three is skipped, the buttons get ids 0 and 2.
            radiobutton.setId(reportItems.indexOf(videoreportitem1));
            radioGroup.addView(radiobutton);
        } while (true);
    }

    @OnClick
    public final void onClick(View view)
    {
        // The binding class routes clicks from both buttons here, and the view id tells them
        // apart.
        int i = view.getId();
        if (i == R.id.button_cancel)
        {
            dismissDialog();
        } else
        if (i == R.id.button_submit)
        {
            // The checked radio id is the reason's index, as set in onViewCreated.
            submitReport(radioGroup.getCheckedRadioButtonId());
        }
    }

    @BindView(R.id.radio_group)
    public RadioGroup radioGroup;
    @BindView(R.id.edt_msg)
    public EditText msgEditText;
    @BindView(R.id.button_cancel)
    public TextView cancelBtn;
    @BindView(R.id.button_submit)
    public TextView submitBtn;
    private List<VideoReportItem> reportItems;
}
