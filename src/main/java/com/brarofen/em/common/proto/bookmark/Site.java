/*
 * Describes one site entry, encoded with protostuff, with the class serving as its own Message and
 * Schema. The entry has a title, a url, background and foreground colour strings, an optional list
 * of SiteIcon values, an optional timestamp and an optional hot flag. writeTo emits fields 1 to 7
 * in number order and demands the four string fields. mergeFrom assigns scalars and appends icons
 * in the order their field numbers arrive. DetailResult and SpeedDialListResult embed Site entries
 * through getSchema, and Java serialization routes both ways through GraphIOUtil.
 */
package com.brarofen.em.common.proto.bookmark;

import io.protostuff.UninitializedMessageException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.protostuff.Message;
import io.protostuff.Input;
import io.protostuff.GraphIOUtil;
import io.protostuff.Output;
import io.protostuff.Schema;

public final class Site implements Externalizable, Message<Site>, Schema<Site>
{

    static final Site DEFAULT_INSTANCE = new Site();
    /**
     * Its keys match the names returned by getFieldName one for one, so
     * getFieldNumber(getFieldName(n)) gives back n for each n from 1 to 7.
     */
    private static final HashMap<String, Integer> fieldNumbers = new HashMap<String, Integer>();
    static
    {
        fieldNumbers.put("title", 1);
        fieldNumbers.put("url", 2);
        fieldNumbers.put("icons", 3);
        fieldNumbers.put("backgroundColor", 4);
        fieldNumbers.put("foregoundColor", 5);
        fieldNumbers.put("timestamp", 6);
        fieldNumbers.put("hot", 7);
    }

    public static Schema<Site> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static Site getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    private String title;
    private String url;
    /**
     * Null until set or until a field 3 arrives; getIconsList and setIconsList share this list
     * with the caller rather than copying it.
     */
    private List<SiteIcon> icons;
    private String backgroundColor;
    private String foregoundColor;
    /**
     * Boxed so that null means absent; writeTo omits timestamp and hot when they are null, unlike
     * the four required strings.
     */
    private Long timestamp;
    private Boolean hot;

    public Site()
    {

    }

    /**
     * Sets exactly the four fields writeTo demands; icons, timestamp and hot stay null and are
     * left out of the encoding until set.
     */
    public Site(final String title, final String url, final String backgroundColor, final String foregoundColor)
    {
        this.title = title;
        this.url = url;
        this.backgroundColor = backgroundColor;
        this.foregoundColor = foregoundColor;
    }

    // getters and setters

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public List<SiteIcon> getIconsList() {
        return icons;
    }

    public void setIconsList(List<SiteIcon> icons) {
        this.icons = icons;
    }

    public String getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public String getForegoundColor()
    {
        return foregoundColor;
    }

    public void setForegoundColor(String foregoundColor)
    {
        this.foregoundColor = foregoundColor;
    }

    public Long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Long timestamp)
    {
        this.timestamp = timestamp;
    }

    public Boolean getHot()
    {
        return hot;
    }

    public void setHot(Boolean hot)
    {
        this.hot = hot;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Scalars present in the stream overwrite current values, absent ones keep them, and
        // decoded icons are appended to any already held.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<Site> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public Site newMessage()
    {
        return new Site();
    }

    public Class<Site> typeClass()
    {
        return Site.class;
    }

    public String messageName()
    {
        return Site.class.getSimpleName();
    }

    public String messageFullName()
    {
        return Site.class.getName();
    }

    /**
     * Requires title, url, backgroundColor and foregoundColor; icons, timestamp and hot may be
     * null, and the icons themselves are not checked here.
     */
    public boolean isInitialized(Site message)
    {
        return message.title != null
                && message.url != null
                && message.backgroundColor != null
                && message.foregoundColor != null
                ;
    }

    public void mergeFrom(Input input, Site message) throws IOException
    {
        // The loop ends only when readFieldNumber returns 0 at the end of the message.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Scalar fields overwrite, so if a field number repeats, the last value read
                    // wins.
                    message.title = input.readString();
                    break;
                case 2:
                    message.url = input.readString();
                    break;
                case 3:
                    if(message.icons == null)
                        message.icons = new ArrayList<SiteIcon>();
                    // Each field-3 occurrence decodes a new SiteIcon and appends it, creating the
                    // list on first use.
                    message.icons.add(input.mergeObject(null, SiteIcon.getSchema()));
                    break;
                case 4:
                    message.backgroundColor = input.readString();
                    break;
                case 5:
                    message.foregoundColor = input.readString();
                    break;
                case 6:
                    // The long read here is boxed into the Long field, so a value written by
                    // writeInt64 reads back unchanged.
                    message.timestamp = input.readInt64();
                    break;
                case 7:
                    message.hot = input.readBool();
                    break;
                default:
                    // Unknown field numbers are handed to the input's own handling, and decoding
                    // continues with the next field.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, Site message) throws IOException
    {
        // Checks are interleaved with writes, so a Site with a title but a null url throws after
        // field 1 has already gone to the output.
        if(message.title == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.title, false);
        if(message.url == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.url, false);

        if(message.icons != null)
        {
            // Non-null icons go out as repeated field 3 in list order through SiteIcon's schema,
            // whose writeTo in turn demands size and url.
            for(SiteIcon icons : message.icons)
            {
                if(icons != null)
                    output.writeObject(3, icons, SiteIcon.getSchema(), true);
            }
        }
        if(message.backgroundColor == null)
            throw new UninitializedMessageException(message);
        output.writeString(4, message.backgroundColor, false);
        if(message.foregoundColor == null)
            throw new UninitializedMessageException(message);
        output.writeString(5, message.foregoundColor, false);
        // Optional fields are written only when set, so a decoded Site has a null timestamp or hot
        // exactly when the encoded one did.
        if(message.timestamp != null)
            output.writeInt64(6, message.timestamp, false);
        if(message.hot != null)
            output.writeBool(7, message.hot, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1:
                return "title";
            case 2:
                return "url";
            case 3:
                return "icons";
            case 4:
                return "backgroundColor";
            case 5:
                return "foregoundColor";
            case 6:
                return "timestamp";
            case 7:
                return "hot";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = fieldNumbers.get(name);
        // For example, "timestamp" gives 6, while any name not in the map gives 0, the
        // end-of-message value.
        return number == null ? 0 : number.intValue();
    }

    // equals, hashCode and toString

    @Override
    public boolean equals(Object other)
    {
        if(this == other)
            return true;
        if(other == null || other.getClass() != getClass())
            return false;
        final Site that = (Site)other;
        // All seven fields take part, and icons compares in list order, so reordering the icons
        // makes two sites unequal.
        return isEqual(title, that.title)
                && isEqual(url, that.url)
                && isEqual(icons, that.icons)
                && isEqual(backgroundColor, that.backgroundColor)
                && isEqual(foregoundColor, that.foregoundColor)
                && isEqual(timestamp, that.timestamp)
                && isEqual(hot, that.hot)
                ;
    }

    private boolean isEqual(Object a, Object b)
    {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public int hashCode()
    {
        // Hashes the same seven fields as equals, so equal sites share a hash code; it changes
        // when any field or the icon list changes.
        return Arrays.hashCode(new Object[] { this.title,
                this.url,
                this.icons,
                this.backgroundColor,
                this.foregoundColor,
                this.timestamp,
                this.hot
        });
    }

    @Override
    public String toString()
    {
        return "Site{title=" + title
                + ", url=" + url
                + ", icons=" + icons
                + ", backgroundColor=" + backgroundColor
                + ", foregoundColor=" + foregoundColor
                + ", timestamp=" + timestamp
                + ", hot=" + hot
                + "}";
    }
}
