/*
 * Implements FileNameEditor by forwarding to an optional FormatInfoPanel and FileNameController.
 * The four-argument constructor always builds the edit panel and builds the info panel only for a
 * non-null root; the no-argument constructor leaves both to subclasses through the protected
 * setters. Every method null-checks the panels, and setFormat updates both of them.
 */
package app.ads;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alvatix.extractor.pluginlib.models.Format;
import com.brarofen.base.utils.InputMethodUtil;

public class FileNameEditorView implements FileNameEditor {

    /**
     * Receives the panels' events; isLocked disables name editing and skips the name checks.
     */
    public interface Callback {
        void onOpenDir(String defaultDir);

        void onConfirm(Format format, String dirPath, String editName);

        void onSecretToggled(boolean checked);

        void onEditDone();

        void onInfoClick();

        boolean isLocked();
    }

    private FormatInfoPanel infoPanel;
    private FileNameController editPanel;

    /**
     * Final, so subclasses can supply panels but not change how they are stored.
     */
    protected final void setInfoPanel(FormatInfoPanel infoPanel) {
        this.infoPanel = infoPanel;
    }

    protected final void setEditPanel(FileNameController editPanel) {
        this.editPanel = editPanel;
    }

    public FileNameEditorView() {
    }

    /**
     * A null infoRootView skips the info panel; batchMode goes to the edit panel, where true means
     * batch mode with no file name input.
     */
    public FileNameEditorView(View infoRootView, View editRootView, FileNameEditorView.Callback callback, boolean batchMode) {
        if (infoRootView != null) {
            infoPanel = new FormatInfoPanel(infoRootView, callback);
        }

        editPanel = new FileNameController(editRootView, callback, batchMode);
    }

    public void hideKeyboard() {
        if (editPanel != null) {
            EditText filenameEdit = editPanel.filenameEdit;
            if (filenameEdit != null) {
                // The keyboard is hidden only when the name field holds focus.
                if (filenameEdit.hasFocus()) {
                    InputMethodUtil.hideInputMethod(filenameEdit);
                }
            }
        }
    }

    @Override
    public void setDirectory(String dir) {
        if (editPanel != null) {
            editPanel.setDirectory(dir);
        }
    }

    @Override
    public void setFormat(Format format) {
        if (editPanel != null) {
            editPanel.setFormat(format);
        }

        if (infoPanel != null) {
            infoPanel.setFormat(format);
        }
    }

    @Override
    public void setFileName(String fileName) {
        // Null or empty names are ignored, leaving the current text as it is.
        if (!TextUtils.isEmpty(fileName)) {
            if (editPanel != null) {
                editPanel.setFilename(fileName);
            }
        }
    }

    public void requestEditFocus() {
        if (editPanel != null) {
            editPanel.focusFilename();
        }
    }

    @Override
    public String getFileNameIfChanged() {
        // Returns "" without an edit panel or when the name is unchanged.
        String filenameIfChanged = null;
        if (editPanel != null) {
            filenameIfChanged = editPanel.getFilenameIfChanged();
            if (filenameIfChanged != null) {
                return filenameIfChanged;
            }
        }
        return "";
    }

    @Override
    public boolean isDirChanged() {
        // Reports false when there is no edit panel.
        return editPanel != null ? editPanel.isDirChanged() : false;
    }
}
