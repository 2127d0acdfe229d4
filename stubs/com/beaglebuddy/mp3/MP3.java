/*
 * Stand-in for the beaglebuddy MP3/ID3 library, which no registry serves: only the members the
 * app's ID3Editor uses. Tags are read and written through jaudiotagger.
 */
package com.beaglebuddy.mp3;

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

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.id3.AbstractTagFrameBody;
import org.jaudiotagger.tag.id3.framebody.AbstractFrameBodyTextInfo;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;
import org.jaudiotagger.tag.id3.framebody.FrameBodyWXXX;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An MP3 file and its ID3v2 tag. A file with a v2.3 tag is edited as v2.3; any other is edited as
 * v2.4, a new tag when it has none. Frames are changed in memory and written by save().
 */
public class MP3 {
    protected File mp3File;
    protected ID3v23Tag id3v23Tag;
    protected ID3v24Tag id3v24Tag;
    private final MP3File audioFile;
    private final List<ID3v23Frame> v23Frames = new ArrayList<>();
    private final List<ID3v24Frame> v24Frames = new ArrayList<>();

    public MP3(String absoluteMp3FilePath) throws IOException {
        mp3File = new File(absoluteMp3FilePath);
        try {
            audioFile = new MP3File(mp3File);
        } catch (TagException | ReadOnlyFileException | CannotReadException | InvalidAudioFrameException e) {
            throw new IOException(e);
        }
        AbstractID3v2Tag tag = audioFile.getID3v2Tag();
        if (tag instanceof ID3v23Tag) {
            id3v23Tag = (ID3v23Tag) tag;
            for (com.beaglebuddy.id3.enums.v23.FrameType type : com.beaglebuddy.id3.enums.v23.FrameType.values()) {
                for (TagField field : tag.getFields(type.getId())) {
                    v23Frames.add(new ID3v23Frame(type, toV23Body(((AbstractID3v2Frame) field).getBody())));
                }
            }
        } else {
            id3v24Tag = tag == null ? new ID3v24Tag() : tag instanceof ID3v24Tag ? (ID3v24Tag) tag : new ID3v24Tag(tag);
            for (com.beaglebuddy.id3.enums.v24.FrameType type : com.beaglebuddy.id3.enums.v24.FrameType.values()) {
                for (TagField field : id3v24Tag.getFields(type.getId())) {
                    v24Frames.add(new ID3v24Frame(type, toV24Body(((AbstractID3v2Frame) field).getBody())));
                }
            }
        }
    }

    protected String getReadOnlyErrorMessage() {
        return "The mp3 was opened read only, so its tag can not be changed.";
    }

    public ID3v23Frame setV23Text(Encoding encoding, String text, FrameType type) {
        ID3v23Frame frame = getV23Frame(type);
        if (frame == null) {
            frame = addV23Frame(type);
        }
        frame.setBody(new ID3v23FrameBodyTextInformation(encoding, text));
        return frame;
    }

    public ID3v23Frame setV23Text(String text, FrameType type) {
        return setV23Text(Encoding.ISO_8859_1, text, type);
    }

    public String getV23Text(FrameType type) {
        ID3v23Frame frame = getV23Frame(type);
        return frame == null ? null : ((ID3v23FrameBodyTextInformation) frame.getBody()).getText();
    }

    public ID3v23Frame getV23Frame(FrameType type) {
        List<ID3v23Frame> frames = getV23Frames(type);
        return frames.isEmpty() ? null : frames.get(0);
    }

    public List<ID3v23Frame> getV23Frames(FrameType type) {
        List<ID3v23Frame> frames = new ArrayList<>();
        for (ID3v23Frame frame : v23Frames) {
            if (frame.getType() == type) {
                frames.add(frame);
            }
        }
        return frames;
    }

    /**
     * A new frame of the type, with no body yet.
     */
    public ID3v23Frame addV23Frame(FrameType type) {
        ID3v23Frame frame = new ID3v23Frame(type, null);
        v23Frames.add(frame);
        return frame;
    }

    public ID3v24Frame setV24Text(com.beaglebuddy.id3.enums.v24.Encoding encoding, String text,
                                  com.beaglebuddy.id3.enums.v24.FrameType type) {
        ID3v24Frame frame = getV24Frame(type);
        if (frame == null) {
            frame = addV24Frame(type);
        }
        frame.setBody(new ID3v24FrameBodyTextInformation(encoding, text));
        return frame;
    }

    public ID3v24Frame setV24Text(String text, com.beaglebuddy.id3.enums.v24.FrameType type) {
        return setV24Text(com.beaglebuddy.id3.enums.v24.Encoding.UTF_8, text, type);
    }

    public String getV24Text(com.beaglebuddy.id3.enums.v24.FrameType type) {
        ID3v24Frame frame = getV24Frame(type);
        return frame == null ? null : ((ID3v24FrameBodyTextInformation) frame.getBody()).getText();
    }

    public ID3v24Frame getV24Frame(com.beaglebuddy.id3.enums.v24.FrameType type) {
        List<ID3v24Frame> frames = getV24Frames(type);
        return frames.isEmpty() ? null : frames.get(0);
    }

    public List<ID3v24Frame> getV24Frames(com.beaglebuddy.id3.enums.v24.FrameType type) {
        List<ID3v24Frame> frames = new ArrayList<>();
        for (ID3v24Frame frame : v24Frames) {
            if (frame.getType() == type) {
                frames.add(frame);
            }
        }
        return frames;
    }

    public ID3v24Frame addV24Frame(com.beaglebuddy.id3.enums.v24.FrameType type) {
        ID3v24Frame frame = new ID3v24Frame(type, null);
        v24Frames.add(frame);
        return frame;
    }

    /**
     * Writes the tag into the file: the modelled frames replace the file's frames of their types,
     * other frames stay as they were.
     */
    public void save() throws IOException {
        AbstractID3v2Tag tag = id3v23Tag != null ? id3v23Tag : id3v24Tag;
        if (id3v23Tag != null) {
            for (FrameType type : FrameType.values()) {
                List<TagField> fields = new ArrayList<>();
                for (ID3v23Frame frame : getV23Frames(type)) {
                    if (frame.getBody() != null) {
                        fields.add(toFrame(new org.jaudiotagger.tag.id3.ID3v23Frame(type.getId()), frame.getBody()));
                    }
                }
                replaceFrames(tag, type.getId(), fields);
            }
        } else {
            for (com.beaglebuddy.id3.enums.v24.FrameType type : com.beaglebuddy.id3.enums.v24.FrameType.values()) {
                List<TagField> fields = new ArrayList<>();
                for (ID3v24Frame frame : getV24Frames(type)) {
                    if (frame.getBody() != null) {
                        fields.add(toFrame(new org.jaudiotagger.tag.id3.ID3v24Frame(type.getId()), frame.getBody()));
                    }
                }
                replaceFrames(tag, type.getId(), fields);
            }
        }
        audioFile.setID3v2Tag(tag);
        try {
            audioFile.save();
        } catch (TagException e) {
            throw new IOException(e);
        }
    }

    private static void replaceFrames(AbstractID3v2Tag tag, String id, List<TagField> fields) {
        tag.removeFrame(id);
        if (!fields.isEmpty()) {
            tag.setFrame(id, fields);
        }
    }

    private static Object toV23Body(AbstractTagFrameBody body) {
        Encoding encoding = Encoding.fromValue(body.getTextEncoding());
        if (body instanceof FrameBodyTXXX) {
            FrameBodyTXXX txxx = (FrameBodyTXXX) body;
            return new ID3v23FrameBodyUserDefinedTextInformation(encoding, txxx.getDescription(), txxx.getText());
        } else if (body instanceof FrameBodyWXXX) {
            FrameBodyWXXX wxxx = (FrameBodyWXXX) body;
            return new ID3v23FrameBodyUserDefinedURLLink(encoding, wxxx.getDescription(), wxxx.getUrlLink());
        }
        return new ID3v23FrameBodyTextInformation(encoding, ((AbstractFrameBodyTextInfo) body).getText());
    }

    private static Object toV24Body(AbstractTagFrameBody body) {
        com.beaglebuddy.id3.enums.v24.Encoding encoding =
                com.beaglebuddy.id3.enums.v24.Encoding.fromValue(body.getTextEncoding());
        if (body instanceof FrameBodyTXXX) {
            FrameBodyTXXX txxx = (FrameBodyTXXX) body;
            return new ID3v24FrameBodyUserDefinedTextInformation(encoding, txxx.getDescription(), txxx.getText());
        } else if (body instanceof FrameBodyWXXX) {
            FrameBodyWXXX wxxx = (FrameBodyWXXX) body;
            return new ID3v24FrameBodyUserDefinedURLLink(encoding, wxxx.getDescription(), wxxx.getUrlLink());
        }
        return new ID3v24FrameBodyTextInformation(encoding, ((AbstractFrameBodyTextInfo) body).getText());
    }

    /**
     * Gives the jaudiotagger frame the body's values; a text frame keeps the body class the frame
     * id calls for.
     */
    private static AbstractID3v2Frame toFrame(AbstractID3v2Frame frame, Object body) {
        if (body instanceof ID3v23FrameBodyUserDefinedTextInformation) {
            ID3v23FrameBodyUserDefinedTextInformation b = (ID3v23FrameBodyUserDefinedTextInformation) body;
            frame.setBody(new FrameBodyTXXX(b.getEncoding().getValue(), b.getDescription(), b.getText()));
        } else if (body instanceof ID3v24FrameBodyUserDefinedTextInformation) {
            ID3v24FrameBodyUserDefinedTextInformation b = (ID3v24FrameBodyUserDefinedTextInformation) body;
            frame.setBody(new FrameBodyTXXX(b.getEncoding().getValue(), b.getDescription(), b.getText()));
        } else if (body instanceof ID3v23FrameBodyUserDefinedURLLink) {
            ID3v23FrameBodyUserDefinedURLLink b = (ID3v23FrameBodyUserDefinedURLLink) body;
            frame.setBody(new FrameBodyWXXX(b.getEncoding().getValue(), b.getDescription(), b.getURL()));
        } else if (body instanceof ID3v24FrameBodyUserDefinedURLLink) {
            ID3v24FrameBodyUserDefinedURLLink b = (ID3v24FrameBodyUserDefinedURLLink) body;
            frame.setBody(new FrameBodyWXXX(b.getEncoding().getValue(), b.getDescription(), b.getURL()));
        } else if (body instanceof ID3v23FrameBodyTextInformation) {
            ID3v23FrameBodyTextInformation b = (ID3v23FrameBodyTextInformation) body;
            ((AbstractFrameBodyTextInfo) frame.getBody()).setText(b.getText());
            frame.getBody().setTextEncoding(b.getEncoding().getValue());
        } else {
            ID3v24FrameBodyTextInformation b = (ID3v24FrameBodyTextInformation) body;
            ((AbstractFrameBodyTextInfo) frame.getBody()).setText(b.getText());
            frame.getBody().setTextEncoding(b.getEncoding().getValue());
        }
        return frame;
    }
}
