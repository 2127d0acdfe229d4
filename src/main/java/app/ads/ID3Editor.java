/*
 * Extends the MP3 class of the beaglebuddy ID3 library so that text frames set through the short
 * form are written in UTF-16, and adds reading and writing of user-defined text and URL frames
 * found by their description. Each public user method takes the ID3v2.3 path when id3v23Tag is
 * non-null and the ID3v2.4 path otherwise. The setters check the value, reuse the first frame
 * whose description matches or add a new frame, then fill or overwrite its body. The find methods
 * do the matching for both the getters and the setters.
 */
package app.ads;

import android.text.TextUtils;

import com.beaglebuddy.id3.enums.v23.Encoding;
import com.beaglebuddy.id3.enums.v23.FrameType;
import com.beaglebuddy.id3.v23.ID3v23Frame;
import com.beaglebuddy.id3.v23.frame_body.ID3v23FrameBodyTextInformation;
import com.beaglebuddy.id3.v23.frame_body.ID3v23FrameBodyUserDefinedTextInformation;
import com.beaglebuddy.id3.v23.frame_body.ID3v23FrameBodyUserDefinedURLLink;
import com.beaglebuddy.id3.v24.ID3v24Frame;
import com.beaglebuddy.id3.v24.frame_body.ID3v24FrameBodyTextInformation;
import com.beaglebuddy.id3.v24.frame_body.ID3v24FrameBodyUserDefinedTextInformation;
import com.beaglebuddy.id3.v24.frame_body.ID3v24FrameBodyUserDefinedURLLink;
import com.beaglebuddy.mp3.MP3;

import java.io.IOException;
import java.nio.charset.Charset;

public class ID3Editor extends MP3 {
    private static final Charset LATIN1_CHARSET = Charset.forName("ISO-8859-1");
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public ID3Editor(String absoluteMp3FilePath)
            throws IOException {
        super(absoluteMp3FilePath);
    }

    /**
     * Forces UTF-16 for every v2.3 text frame set through the one-argument form, so characters
     * outside ISO-8859-1 can be stored.
     */
    @Override
    public ID3v23Frame setV23Text(String text, FrameType type) {
        return setV23Text(Encoding.UTF_16, text, type);
    }

    /**
     * The same UTF-16 rule applies to v2.4 text frames.
     */
    @Override
    public ID3v24Frame setV24Text(String text, com.beaglebuddy.id3.enums.v24.FrameType type) {
        return setV24Text(com.beaglebuddy.id3.enums.v24.Encoding.UTF_16, text, type);
    }


    /**
     * 获取ID3v23Frame 中的text信息
     */
    @Override
    public String getV23Text(FrameType frameType) {
        // Casts the body to the text-information type, so frameType has to name a text-information
        // frame; a missing frame gives null.
        ID3v23Frame frame = getV23Frame(frameType);
        if (frame == null) {
            return null;
        } else {
            ID3v23FrameBodyTextInformation body = (ID3v23FrameBodyTextInformation) frame.getBody();
            return body.getText();
        }
    }

    /**
     * 获取ID3v24Frame 中的text信息
     */
    @Override
    public String getV24Text(com.beaglebuddy.id3.enums.v24.FrameType frameType) {
        // This is the v2.4 counterpart, with the same cast requirement and a null result for a
        // missing frame.
        ID3v24Frame frame = getV24Frame(frameType);
        if (frame == null) {
            return null;
        } else {
            ID3v24FrameBodyTextInformation body = (ID3v24FrameBodyTextInformation) frame.getBody();
            return body.getText();
        }
    }

    /**
     * Version choice: v2.3 when id3v23Tag is loaded, and v2.4 in any other case; getUserUrl
     * decides the same way.
     */
    public String getUserText(String description) {
        return id3v23Tag != null
                ? getV23UserText(description)
                : getV24UserText(description);
    }

    public String getUserUrl(String description) {
        return id3v23Tag != null
                ? getV23UserUrl(description)
                : getV24UserUrl(description);
    }



    /**
     * A null mp3File marks the object as read-only, and the IllegalStateException is thrown before
     * either tag is touched.
     */
    public void setUserText(String description, String text) {
        if (mp3File == null) {
            throw new IllegalStateException(getReadOnlyErrorMessage());
        }
        if (id3v23Tag != null) {
            setV23UserText(description, text);
        } else {
            setV24UserText(description, text);
        }
    }

    /**
     * Uses the same read-only check and version choice as setUserText.
     */
    public void setUserUrl(String description, String url) {
        if (mp3File == null) {
            throw new IllegalStateException(getReadOnlyErrorMessage());
        }
        if (id3v23Tag != null) {
            setV23UserUrl(description, url);
        } else {
            setV24UserUrl(description, url);
        }
    }

    /**
     * Gets the text of the user defined text information frame with the given description.
     *
     * @param description the description of the frame to find
     *
     * @return      the text in the user defined text information frame, or null when the frame is not found.
     */
    protected String getV23UserText(String description) {
        final ID3v23Frame frame = findV23UserTextFrame(description);

        if (frame == null) {
            return null;
        } else {
            return ((ID3v23FrameBodyUserDefinedTextInformation) frame.getBody()).getText();
        }
    }

    /**
     * The URL version of getV23UserText: it reads getURL from the first frame with the given
     * description, or returns null.
     */
    protected String getV23UserUrl(String description) {
        final ID3v23Frame frame = findV23UserUrlFrame(description);

        if (frame == null) {
            return null;
        } else {
            return ((ID3v23FrameBodyUserDefinedURLLink) frame.getBody()).getURL();
        }
    }

    /**
     * The v2.4 forms of the two lookups above, with the same null result when no frame matches.
     */
    protected String getV24UserText(String description) {
        final ID3v24Frame frame = findV24UserTextFrame(description);

        if (frame == null) {
            return null;
        } else {
            return ((ID3v24FrameBodyUserDefinedTextInformation) frame.getBody()).getText();
        }
    }

    protected String getV24UserUrl(String description) {
        final ID3v24Frame frame = findV24UserUrlFrame(description);

        if (frame == null) {
            return null;
        } else {
            return ((ID3v24FrameBodyUserDefinedURLLink) frame.getBody()).getURL();
        }
    }

    /**
     * Null or whitespace-only text, such as "  ", which trims to length 0, is rejected before any
     * frame is added, so a failing call leaves the tag unchanged. The description is not checked;
     * a null description matches a frame whose description is also null.
     */
    protected ID3v23Frame setV23UserText(String description, String text) throws IllegalArgumentException {
        if (text == null  ||  text.trim().length() == 0) {
            throw new IllegalArgumentException("Invalid text.  They can not be null or empty.");
        }

        ID3v23Frame frame = findV23UserTextFrame(description);

        // Only the first frame with this description is updated, and a new user-defined text frame
        // is added only when none matches, so repeated calls with one description do not stack
        // frames.
        if (frame == null) {
            frame = addV23Frame(FrameType.USER_DEFINED_TEXT_INFORMATION);
        }

        final ID3v23FrameBodyUserDefinedTextInformation body = (ID3v23FrameBodyUserDefinedTextInformation) frame.getBody();

        // With no body, a new one is built with UTF-16 encoding; otherwise the existing body is
        // switched to UTF-16, and its description and text are overwritten on the same frame
        // object.
        if (body == null) {
            frame.setBody(new ID3v23FrameBodyUserDefinedTextInformation(Encoding.UTF_16, description, text));
        } else {
            body.setEncoding(Encoding.UTF_16);
            body.setDescription(description);
            body.setText(text);
        }

        return frame;
    }

    /**
     * Same flow as setV23UserText for the user-defined URL frame: a blank url is rejected, the
     * first match is reused, and the body is built or overwritten in UTF-16.
     */
    protected ID3v23Frame setV23UserUrl(String description, String url) throws IllegalArgumentException {
        if (url == null  ||  url.trim().length() == 0) {
            throw new IllegalArgumentException("Invalid url.  They can not be null or empty.");
        }

        ID3v23Frame frame = findV23UserUrlFrame(description);

        if (frame == null) {
            frame = addV23Frame(FrameType.USER_DEFINED_URL_LINK_FRAME);
        }

        // The cast relies on frames of the user-defined URL type carrying a user-defined URL body,
        // as the find method does.
        final ID3v23FrameBodyUserDefinedURLLink body = (ID3v23FrameBodyUserDefinedURLLink) frame.getBody();

        if (body == null) {
            frame.setBody(new ID3v23FrameBodyUserDefinedURLLink(Encoding.UTF_16, description, url));
        } else {
            body.setEncoding(Encoding.UTF_16);
            body.setDescription(description);
            body.setURL(url);
        }

        return frame;
    }

    /**
     * The v2.4 mirror of setV23UserText, using the v2.4 frame type and encoding enums.
     */
    protected ID3v24Frame setV24UserText(String description, String text) throws IllegalArgumentException {
        if (text == null  ||  text.trim().length() == 0) {
            throw new IllegalArgumentException("Invalid text.  They can not be null or empty.");
        }

        ID3v24Frame frame = findV24UserTextFrame(description);

        if (frame == null) {
            frame = addV24Frame(com.beaglebuddy.id3.enums.v24.FrameType.USER_DEFINED_TEXT_INFORMATION);
        }

        final ID3v24FrameBodyUserDefinedTextInformation body = (ID3v24FrameBodyUserDefinedTextInformation) frame.getBody();

        if (body == null) {
            frame.setBody(new ID3v24FrameBodyUserDefinedTextInformation(com.beaglebuddy.id3.enums.v24.Encoding.UTF_16, description, text));
        } else {
            body.setEncoding(com.beaglebuddy.id3.enums.v24.Encoding.UTF_16);
            body.setDescription(description);
            body.setText(text);
        }

        return frame;
    }

    /**
     * The v2.4 mirror of setV23UserUrl, with the same blank check and reuse of the first matching
     * frame.
     */
    protected ID3v24Frame setV24UserUrl(String description, String url) throws IllegalArgumentException {
        if (url == null  ||  url.trim().length() == 0) {
            throw new IllegalArgumentException("Invalid url.  They can not be null or empty.");
        }

        ID3v24Frame frame = findV24UserUrlFrame(description);

        if (frame == null) {
            frame = addV24Frame(com.beaglebuddy.id3.enums.v24.FrameType.USER_DEFINED_URL_LINK_FRAME);
        }

        final ID3v24FrameBodyUserDefinedURLLink body = (ID3v24FrameBodyUserDefinedURLLink) frame.getBody();

        if (body == null) {
            frame.setBody(new ID3v24FrameBodyUserDefinedURLLink(com.beaglebuddy.id3.enums.v24.Encoding.UTF_16, description, url));
        } else {
            body.setEncoding(com.beaglebuddy.id3.enums.v24.Encoding.UTF_16);
            body.setDescription(description);
            body.setURL(url);
        }

        return frame;
    }

    /*
     * Finds the ID3v23Frame object that contains the user defined text information with the specified description.  A
     * null value is returned when there's no such object in the audio file.
     * @param description the description for the user defined text information frame
     * @return a ID3v23Frame object with the description or null when no such object exists
     */
    protected ID3v23Frame findV23UserTextFrame(String description) {
        // Scans frames of this type in the order getV23Frames returns them and stops at the first
        // match; TextUtils.equals counts two nulls as equal. Each frame of this type must carry a
        // user-defined text body for the cast to succeed.
        for (final ID3v23Frame frame : getV23Frames(FrameType.USER_DEFINED_TEXT_INFORMATION)) {
            final ID3v23FrameBodyUserDefinedTextInformation body = (ID3v23FrameBodyUserDefinedTextInformation) frame.getBody();
            if (TextUtils.equals(body.getDescription(), description)) {
                return frame;
            }
        }

        return null;
    }

    protected ID3v23Frame findV23UserUrlFrame(String description) {
        // Same first-match scan over user-defined URL frames.
        for (final ID3v23Frame frame : getV23Frames(FrameType.USER_DEFINED_URL_LINK_FRAME)) {
            final ID3v23FrameBodyUserDefinedURLLink body = (ID3v23FrameBodyUserDefinedURLLink) frame.getBody();
            if (TextUtils.equals(body.getDescription(), description)) {
                return frame;
            }
        }

        return null;
    }

    protected ID3v24Frame findV24UserTextFrame(String description) {
        // Same first-match scan over v2.4 user-defined text frames.
        for (final ID3v24Frame frame : getV24Frames(com.beaglebuddy.id3.enums.v24.FrameType.USER_DEFINED_TEXT_INFORMATION)) {
            final ID3v24FrameBodyUserDefinedTextInformation body = (ID3v24FrameBodyUserDefinedTextInformation) frame.getBody();
            if (TextUtils.equals(body.getDescription(), description)) {
                return frame;
            }
        }

        return null;
    }

    protected ID3v24Frame findV24UserUrlFrame(String description) {
        // Same first-match scan over v2.4 user-defined URL frames, returning null when none
        // matches.
        for (final ID3v24Frame frame : getV24Frames(com.beaglebuddy.id3.enums.v24.FrameType.USER_DEFINED_URL_LINK_FRAME)) {
            final ID3v24FrameBodyUserDefinedURLLink body = (ID3v24FrameBodyUserDefinedURLLink) frame.getBody();
            if (TextUtils.equals(body.getDescription(), description)) {
                return frame;
            }
        }

        return null;
    }
}
