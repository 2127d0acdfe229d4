/*
 * Subclasses return the given formats rearranged in the order they should be shown.
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.Format;

import java.util.List;

/**
 * An order of the formats shown to the user.
 */
public abstract class FormatListBase {

  public abstract List<Format> reorderByPriority(List<Format> rawFormats);
}
