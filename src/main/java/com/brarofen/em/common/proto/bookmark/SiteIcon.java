/*
 * Pairs a size string with a url string for one icon of a Site, and encodes both as required
 * protostuff fields 1 and 2; the class serves as its own Message and Schema. mergeFrom reads
 * fields until the input reports 0. writeTo refuses to emit an icon that is missing either value.
 * Java serialization goes through GraphIOUtil, and equals, hashCode and toString cover both
 * fields.
 */
package com.brarofen.em.common.proto.bookmark;

import io.protostuff.UninitializedMessageException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.HashMap;

import io.protostuff.Message;
import io.protostuff.Input;
import io.protostuff.GraphIOUtil;
import io.protostuff.Output;
import io.protostuff.Schema;

public final class SiteIcon implements Externalizable, Message<SiteIcon>, Schema<SiteIcon>
{

    /**
     * Shared instance returned by getSchema, getDefaultInstance and cachedSchema; Site passes it
     * when reading and writing its icons.
     */
    static final SiteIcon DEFAULT_INSTANCE = new SiteIcon();
    private static final HashMap<String, Integer> fieldNumbers = new HashMap<String, Integer>();
    static
    {
        fieldNumbers.put("size", 1);
        fieldNumbers.put("url", 2);
    }

    public static Schema<SiteIcon> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static SiteIcon getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    private String size;
    private String url;

    public SiteIcon()
    {

    }

    /**
     * Fills both required fields at once, so the result passes isInitialized whenever neither
     * argument is null.
     */
    public SiteIcon(final String size, final String url)
    {
        this.size = size;
        this.url = url;
    }

    // getters and setters

    public String getSize()
    {
        return size;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Fields present in the stream overwrite size and url, and a field that is absent leaves
        // the current value in place.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<SiteIcon> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public SiteIcon newMessage()
    {
        return new SiteIcon();
    }

    public Class<SiteIcon> typeClass()
    {
        return SiteIcon.class;
    }

    public String messageName()
    {
        return SiteIcon.class.getSimpleName();
    }

    public String messageFullName()
    {
        return SiteIcon.class.getName();
    }

    /**
     * Both fields are required; an icon lacking either fails here and also makes writeTo throw.
     */
    public boolean isInitialized(SiteIcon message)
    {
        return message.size != null
                && message.url != null;
    }

    public void mergeFrom(Input input, SiteIcon message) throws IOException
    {
        // readFieldNumber returns 0 once the message is exhausted, and case 0 returns from the
        // method.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // A repeated field number simply overwrites, so the last size read is kept.
                    message.size = input.readString();
                    break;
                case 2:
                    message.url = input.readString();
                    break;
                default:
                    // Numbers other than 1 and 2 go to the input's unknown-field handling, and the
                    // loop continues.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, SiteIcon message) throws IOException
    {
        // size is checked and written before url is checked, so a null url throws after field 1
        // has been written.
        if(message.size == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.size, false);
        if(message.url == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.url, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1:
                return "size";
            case 2:
                return "url";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = fieldNumbers.get(name);
        // "size" gives 1 and "url" gives 2; any other name gives 0.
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
        final SiteIcon that = (SiteIcon)other;
        // isEqual treats two nulls as equal, so two empty icons compare equal.
        return isEqual(size, that.size)
                && isEqual(url, that.url)
                ;
    }

    private boolean isEqual(Object a, Object b)
    {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal icons hash alike.
        return Arrays.hashCode(new Object[] { this.size,
                this.url
        });
    }

    @Override
    public String toString()
    {
        return "SiteIcon{size=" + size
                + ", url=" + url
                + "}";
    }
}
