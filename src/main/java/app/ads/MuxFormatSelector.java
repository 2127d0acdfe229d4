package app.ads;

import com.alvatix.extractor.pluginlib.models.Format;

import java.util.List;

/**
 * Decides whether a format needs muxing and picks its audio format.
 */
public interface MuxFormatSelector {
    public boolean isFormatNeedMux(Format format);

    public Format getMuxAudioFormat(Format videoMuxFormat,
                                    List<Format> allAudioFormat);
}
