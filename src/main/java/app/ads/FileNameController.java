/*
 * Drives a file-name editing panel: it finds a name field, a directory field with a chooser
 * button, an optional toggle, and done and confirm buttons in a given root view, and reports user
 * actions through FileNameEditorView.Callback. Each edit of the name runs a check on the RxJava io
 * scheduler, and any message it returns is shown as the input layout's error; a newer edit cancels
 * the pending check. setFormat or setMimeType resets the directory to the download root, and
 * setFilename records the original name that getFilenameIfChanged compares against. In batch mode
 * the name field is hidden and never wired.
 */
package app.ads;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.mobiu.browser.R;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.premium.configs.Config;
import com.alvatix.util.ProductionEnv;
import com.brarofen.base.utils.InputMethodUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileNameController {

    private FileNameEditorView.Callback callback;
    public EditText dirEdit;
    public EditText filenameEdit;
    public TextInputLayout inputLayout;

    private String mimeType;
    private Format format;
    private String defaultDir;
    private String currentDir;
    private String currentName;
    private String originalName;
    /**
     * Last check result; while non-empty, confirm does nothing.
     */
    private String errorMessage;
    /**
     * The pending name check, replaced on each edit.
     */
    private Subscription nameSubscription;

    private final boolean isBatch;
    private CheckBox checkBox;

    public FileNameController(View editPanels, FileNameEditorView.Callback callback) {
        this(editPanels, callback, false);
    }

    public FileNameController(View editPanels, FileNameEditorView.Callback callback, boolean batchMode) {
        this.callback = callback;
        isBatch = batchMode;
        setupViews(editPanels);
    }

    private void setupViews(final View rootView) {
        // In batch mode both views are set GONE, otherwise VISIBLE.
        hideBatchViews(rootView);
        // In batch mode inputLayout and filenameEdit stay null, which focusFilename and the error
        // helpers check for.
        if (!isBatch) {
            setupNameInput(rootView);
        }
        setupDirInput(rootView);
        setupButtons(rootView);
    }

    private void hideBatchViews(View rootView) {
        setViewVisible(rootView, R.id.bt);
        setViewVisible(rootView, R.id.a08);
    }

    private void setViewVisible(View rootView, int viewId) {
        View view = rootView.findViewById(viewId);
        if (view != null) {
            view.setVisibility(isBatch ? View.GONE : View.VISIBLE);
        }
    }

    private void setupNameInput(View rootView) {
        inputLayout = (TextInputLayout) rootView.findViewById(R.id.a08);
        inputLayout.setVisibility(View.VISIBLE);
        filenameEdit = inputLayout.getEditText();
        if (filenameEdit == null) {
            throw new IllegalStateException("TextInputLayout init failed or has no editText");
        }
        // A locked callback disables the field, and afterTextChanged also skips checks while
        // locked.
        if (callback != null && callback.isLocked()) {
            filenameEdit.setEnabled(false);
        } else {
            filenameEdit.setEnabled(true);
        }

        filenameEdit.setText(currentName);
        filenameEdit.addTextChangedListener(new TextWatcher() {
            // Clearing on every change stops a stale error from blocking confirm until the new
            // check returns.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // reset error message
                clearError();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While locked, currentName is not updated, so confirm keeps the earlier name.
                if (callback != null && callback.isLocked()) {
                    return;
                }
                // Cancelling first means only the latest text's result reaches showResult; a
                // slower earlier check cannot overwrite it.
                cancelNameCheck();
                // Trimmed, so "  clip.mp4 " is stored as "clip.mp4".
                currentName = s.toString().trim();
                // async check name
                checkNameAsync(currentName);
            }
        });

    }

    private void cancelNameCheck() {
        // cancel name validation
        if (nameSubscription != null && !nameSubscription.isUnsubscribed()) {
            nameSubscription.unsubscribe();
        }
    }

    private void checkNameAsync(String newName) {
        // The map reads currentDir and originalName when it runs on the io thread, not when the
        // edit happens.
        nameSubscription = Observable.just(newName)
                // the check runs on the io scheduler
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return checkName(s);
                    }

                    public String checkName(String newName) {
                        return DownloadTaskHelper.checkFileName(currentDir, newName, !newName.equals(originalName));
                    }
                })
                .subscribeOn(Schedulers.io())
                // observer callback at UI thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        showResult(s);
                    }

                    public void showResult(String errMsg) {
                        // An empty or null result counts as a valid name.
                        if (TextUtils.isEmpty(errMsg)) {
                            clearError();
                        } else {
                            showError(errMsg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showThrowable(throwable);
                    }

                    public void showThrowable(Throwable t) {
                        // A failed check only goes to the debug reporter; the error display is
                        // left as it was.
                        ProductionEnv.throwExceptForDebugging(t);
                    }
                });
    }

    private void showError(String errMsg) {
        errorMessage = errMsg;
        if (inputLayout != null) {
            inputLayout.setError(errMsg);
        }
    }

    private void clearError() {
        errorMessage = null;
        if (inputLayout != null) {
            inputLayout.setError(null);
        }
    }

    private void setupDirInput(View rootView) {
        dirEdit = (EditText) rootView.findViewById(R.id.a1v);
        rootView.findViewById(R.id.a1t).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOpenDir(currentDir);
                }
            }
        });
    }

    /**
     * Only updates the text once setupDirInput has found the field.
     */
    public void setDirectory(String dir) {
        currentDir = dir;
        if (dirEdit != null) {
            refreshDirText();
        }
    }

    private void setupButtons(final View rootView) {
        checkBox = (CheckBox) rootView.findViewById(R.id.d7);
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unlike the other listeners, this one calls the callback without a null
                    // check, so a toggle view needs a callback.
                    callback.onSecretToggled(isChecked);
                }
            });
        }

        rootView.findViewById(R.id.cc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtil.hideInputMethod(filenameEdit);
                if (callback != null) {
                    callback.onEditDone();
                }
            }
        });

        rootView.findViewById(R.id.cp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Batch mode confirms with currentDir itself; single mode replaces it with
                // buildFileName(currentDir, ext), where ext comes from the MIME type.
                String targetDir = currentDir;
                if (!isBatch) {
                    String ext = DownloadTaskHelper.getExtensionByMime(mimeType);
                    String path = DownloadTaskHelper.buildFileName(currentDir, ext);
                    targetDir = path;
                    // An error already shown by the async check ends confirm here.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        return;
                    }
                    // Cancelled so the pending async result cannot overwrite the synchronous
                    // result that follows.
                    cancelNameCheck();
                    if (callback == null || !callback.isLocked()) {
                        // Repeats the check synchronously on this thread, against the built path
                        // rather than currentDir.
                        errorMessage = DownloadTaskHelper.checkFileName(path, currentName,
                                TextUtils.equals(currentName, originalName));
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showError(errorMessage);
                            return;
                        }
                    }
                    InputMethodUtil.hideInputMethod(filenameEdit);
                }

                if (callback != null) {
                    // format is still null if only setMimeType was called.
                    callback.onConfirm(format, targetDir, currentName);
                }
            }
        });
    }

    public void setFormat(Format format) {
        this.format = format;
        // format must be non-null here.
        mimeType = format.getMime();
        resetDefaultDir();

        // This only ever hides the toggle, so a media format set after a non-media one leaves it
        // hidden.
        if ((!MediaFileUtil.isMediaMimeType(mimeType)) && checkBox != null) {
            checkBox.setVisibility(View.GONE);
        }
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
        resetDefaultDir();
    }

    private void resetDefaultDir() {
        // Overwrites any directory passed to setDirectory, so setDirectory must come after
        // setFormat or setMimeType to stick.
        defaultDir = Config.getDownloadRootDir();
        currentDir = defaultDir;
        refreshDirText();
    }

    private void refreshDirText() {
        // dirEdit is used without a null check here.
        dirEdit.setText(currentDir);
        try {
            // A selection failure is reported with the text and its length rather than thrown
            // here.
            dirEdit.setSelection(dirEdit.length());
        } catch (Throwable t) {
            ProductionEnv.throwExceptForDebugging(new IllegalStateException("text = " + currentDir + ", selection = " + dirEdit.length()));
        }
    }

    public void setFilename(String name) {
        // Combines the name with the current format, which is null before setFormat.
        originalName = DownloadTaskHelper.buildFileName(name, format);
        currentName = originalName;
        if (filenameEdit != null) {
            filenameEdit.setText(currentName);
        } else {
            // In batch mode the field is absent and this report fires, but the names are still
            // stored.
            ProductionEnv.throwExceptForDebugging(new RuntimeException("filenameEdit is null, filename = " + currentName + ", isBatch = " + isBatch));
        }
    }

    public void focusFilename() {
        if (inputLayout != null) {
            // A non-null inputLayout implies filenameEdit is non-null, since setupNameInput throws
            // otherwise.
            filenameEdit.requestFocus();
        }
    }

    public String getFilenameIfChanged() {
        // Never null: for example original "a.mp4" and current "b.mp4" gives "b.mp4", while an
        // unchanged name or no setFilename call gives "".
        return (originalName != null && !originalName.equals(currentName)) ? currentName : "";
    }

    public boolean isDirChanged() {
        // defaultDir is set only by setFormat or setMimeType, so one of them must run first.
        return !defaultDir.equals(currentDir);
    }
}
