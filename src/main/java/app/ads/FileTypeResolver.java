/*
 * Maps a format's MIME type, or its extension when the MIME is null, to a lower-case media type
 * name, with UNKNOWN reported as "other".
 */
package app.ads;

import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.utils.MediaUtil;

import java.util.Locale;

/**
 * The kind of file a format saves, as reported: video, audio, image or other.
 */
public class FileTypeResolver {
  public static final FileTypeResolver INSTANCE = new FileTypeResolver();

  public String resolve(Format format) {
    MediaUtil.MediaType type = MediaUtil.getMediaType(format.getMime() != null ? format.getMime() : format.getExt());
    // Locale.US keeps the lower-casing the same whatever the device locale is.
    return type == MediaUtil.MediaType.UNKNOWN ? "other" : type.name().toLowerCase(Locale.US);
  }
}
