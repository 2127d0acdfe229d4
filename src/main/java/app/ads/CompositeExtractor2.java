/*
 * Puts two extractor slots, a plugin slot and a native slot, behind a single Extractor and
 * MuxFormatSelector. Each call walks the slots in index order and skips empty ones. A throwable
 * from one slot is printed and treated as no answer, so the next slot is tried. The constructor
 * fills only the native slot, and only when the PluginLoader gives both an extractor and a mux
 * selector. The plugin slot is left null here, which makes extract() run its pass twice.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.alvatix.extractor.pluginlib.PluginProvider;
import com.alvatix.extractor.pluginlib.models.Format;
import com.alvatix.extractor.pluginlib.models.VideoInfo;

import java.util.List;

import org.json.JSONObject;

public class CompositeExtractor2 implements Extractor, MuxFormatSelector {

  /**
   * Slot positions shared by mExtractors and mVideoAudioMuxWrappers, so an extractor and its mux
   * selector sit at the same index.
   */
  private static final int PLUGIN_INDEX = 0;
  private static final int NATIVE_INDEX = 1;

  private static final String EXTRACTOR_PROVIDER_CLASS_NAME =
      PluginProvider.class.getName();

  /**
   * volatile covers only the array references; the slots themselves are filled by plain element
   * writes in loadNativeExtractor during construction.
   */
  private volatile Extractor[] mExtractors = new Extractor[]{null, null};
  private volatile MuxFormatSelector[] mVideoAudioMuxWrappers = new MuxFormatSelector[]{null, null};

  CompositeExtractor2(Context context) {
    loadNativeExtractor(context);
  }

  @Override
  public boolean hostMatches(String url) {
    // The first slot that answers true wins; a slot that throws counts as a non-match.
    for (Extractor extractor : mExtractors) {
      if (extractor == null) {
        continue;
      }

      try {
        if (extractor.hostMatches(url)) {
          return true;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  @Override
  public boolean isUrlSupported(String url) {
    for (Extractor extractor : mExtractors) {
      if (extractor == null) {
        continue;
      }

      try {
        if (extractor.isUrlSupported(url)) {
          return true;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  @Override
  public boolean isJavaScriptControlled(String url) {
    // Unlike hostMatches, the first slot that returns without throwing decides, even when it
    // returns false; a later slot is asked only if the earlier one threw.
    for (Extractor extractor : mExtractors) {
      if (extractor == null) {
        continue;
      }

      try {
        return extractor.isJavaScriptControlled(url);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  @Override
  public JSONObject getInjectionCode(String url) throws Exception {
    // A null from a slot is not final; the next slot is asked, and null comes back only when none
    // supplies code.
    for (Extractor extractor : mExtractors) {
      if (extractor == null) {
        continue;
      }

      try {
        JSONObject injectionCode = extractor.getInjectionCode(url);
        if (injectionCode != null) {
          return injectionCode;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    return null;
  }

  @Override
  public ExtractResult extract(ExtractRequest request, PartialResultListener listener) throws Exception {
    final PageContext pageContext = request.getSource();
    // With the plugin slot empty the pass over the slots runs twice, so the native extractor gets
    // a second attempt; with a plugin present each slot is tried once.
    int times = mExtractors[PLUGIN_INDEX] == null ? 2 : 1;

    Throwable throwable = null;
    ExtractResult result = null;
    for (int i = 0; i < times; i++) {
      for (Extractor extractor : mExtractors) {
        if (extractor == null) {
          continue;
        }

        try {
          // The caller's listener, when one is given, is handed down as it is.
          if (listener == null) {
            result = extractor.extract(request, null);
          } else {
           result = extractor.extract(request, listener);
          }

          // The check also fills in a missing source URL on the result before validating it.
          if (isExtractResultValid(pageContext, result)) {
            return result;
          }
        } catch (Throwable th) {
          // Only the first failure is kept for rethrowing; later ones are just printed.
          if (throwable == null) {
            throwable = th;
          }

          th.printStackTrace();
        }
      }
    }

    // Reached only when no attempt validated. If any attempt threw, the first throwable's cause is
    // rethrown when it is an Exception, else the throwable is wrapped. If nothing threw, the last
    // result is returned even though it failed validation, and it may be null.
    if (throwable != null) {
      if (throwable.getCause() != null && throwable.getCause() instanceof Exception) {
        throw (Exception) throwable.getCause();
      }
      throw new Exception(throwable);
    }

    return result;
  }

  /**
   * page invalid        -> false
   * result == null      -> false
   * video info == null  -> false
   * invalid video info  -> false
   * else                -> true
   */
  private static boolean isExtractResultValid(PageContext pageContext, ExtractResult result) {
    // An empty page URL rejects every result, whatever it holds.
    if (TextUtils.isEmpty(pageContext.getUrl())) {
      return false;
    }

    VideoInfo videoInfo = result != null ? result.getVideoInfo() : null;
    if (videoInfo == null) {
      return false;
    }

    // Mutates the result: a blank source URL is replaced with the page URL, so VideoInfo.isValid
    // sees it.
    if (TextUtils.isEmpty(videoInfo.getSourceUrl())) {
      videoInfo.setSourceUrl(pageContext.getUrl());
    }

    if (!VideoInfo.isValid(videoInfo)) {
      return false;
    }

    return true;
  }

  @Override
  public boolean test(String url) {
    for (Extractor extractor : mExtractors) {
      if (extractor == null) {
        continue;
      }

      try {
        if (extractor.test(url)) {
          return true;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  @Override
  public boolean isFormatNeedMux(Format videoFormat) {
    // The first selector that does not throw decides.
    for (MuxFormatSelector selector : mVideoAudioMuxWrappers) {
      if (selector == null) {
        continue;
      }
      try {
        return selector.isFormatNeedMux(videoFormat);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  @Override
  public Format getMuxAudioFormat(Format videoFormat, List<Format> audioFormats) {
    for (MuxFormatSelector selector : mVideoAudioMuxWrappers) {
      if (selector == null) {
        continue;
      }
      try {
        // The first selector that does not throw decides, even if it returns null.
        return selector.getMuxAudioFormat(videoFormat, audioFormats);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  private void loadNativeExtractor(Context context) {
    // With no loader both slots stay null, so every query answers false or null, and extract
    // returns null.
    PluginLoader loader = PluginLoader.load(context.getClassLoader(), EXTRACTOR_PROVIDER_CLASS_NAME);
    if (loader == null) {
      return;
    }
    try {
      PluginExtractor extractor = loader.getPluginExtractor();
      PluginMuxSelector muxSelector = loader.getMuxSelector();
      // Both parts are required, so the extractor and mux slots are either filled together or left
      // empty together.
      if (extractor != null && muxSelector != null) {
        mExtractors[NATIVE_INDEX] = extractor;
        mVideoAudioMuxWrappers[NATIVE_INDEX] = muxSelector;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
