/*
 * Operations of a file-name editor: set directory, format and name, and read changes back.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.Format;

public interface FileNameEditor {
    void setDirectory(String currentDir);

    void setFormat(Format format);

    void setFileName(String fileName);

    String getFileNameIfChanged();

    boolean isDirChanged();
}
