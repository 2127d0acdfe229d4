/*
 * Holds a result status plus an optional list of Site entries, and encodes it with protostuff; the
 * class acts as its own Message and Schema. Writing goes through writeTo, which requires status
 * and emits each non-null Site as repeated field 2. Reading goes through mergeFrom, which loops
 * over field numbers until the input reports 0. Java serialization sends both directions through
 * GraphIOUtil, and getSchema and cachedSchema hand out the shared DEFAULT_INSTANCE.
 */
package com.brarofen.em.common.proto.bookmark;

import com.brarofen.em.common.proto.common.ResultStatus;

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

/**
 * The schema methods read and write only their message argument, never this, so the one shared
 * instance can encode and decode every DetailResult.
 */
public final class DetailResult implements Externalizable, Message<DetailResult>, Schema<DetailResult>
{

    static final DetailResult DEFAULT_INSTANCE = new DetailResult();
    /**
     * Filled by the static block after DEFAULT_INSTANCE is built, which does not matter because
     * the no-argument constructor never reads it.
     */
    private static final HashMap<String, Integer> fieldNumbers = new HashMap<String, Integer>();
    static
    {
        fieldNumbers.put("status", 1);
        fieldNumbers.put("detail", 2);
    }

    public static Schema<DetailResult> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static DetailResult getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    private ResultStatus status;
    /**
     * Null until it is set or until a field 2 is read; getDetailList returns this same list rather
     * than a copy.
     */
    private List<Site> detail;

    public DetailResult()
    {

    }

    public DetailResult(final ResultStatus status)
    {
        this.status = status;
    }

    // getters and setters

    public ResultStatus getStatus()
    {
        return status;
    }

    public void setStatus(ResultStatus status)
    {
        this.status = status;
    }

    public List<Site> getDetailList()
    {
        return detail;
    }

    public void setDetailList(List<Site> detail) {
        this.detail = detail;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Decodes a length-delimited protostuff graph into this object; because mergeFrom appends,
        // any Sites already held are kept ahead of the decoded ones.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // writeTo throws UninitializedMessageException when status is null, so a DetailResult
        // without a status cannot be Java-serialized.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<DetailResult> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public DetailResult newMessage()
    {
        return new DetailResult();
    }

    public Class<DetailResult> typeClass()
    {
        return DetailResult.class;
    }

    public String messageName()
    {
        return DetailResult.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DetailResult.class.getName();
    }

    /**
     * Only status is required; a null or empty detail list still counts as initialized.
     */
    public boolean isInitialized(DetailResult message)
    {
        return message.status != null
                ;
    }

    public void mergeFrom(Input input, DetailResult message) throws IOException
    {
        // readFieldNumber yields the next field number and returns 0 at the end of the message,
        // which case 0 turns into a return.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Merging into the existing status means a second status field on the wire is
                    // combined with the first one rather than replacing it.
                    message.status = input.mergeObject(message.status, ResultStatus.getSchema());
                    break;
                case 2:
                    if(message.detail == null)
                        message.detail = new ArrayList<Site>();
                    // Each field-2 occurrence decodes one fresh Site and appends it in wire order;
                    // for example, fields 2, 2, 1 give a two-element list and a status.
                    message.detail.add(input.mergeObject(null, Site.getSchema()));
                    break;
                default:
                    // Field numbers this schema does not know are left to the input's own
                    // handling, and the loop then moves on to the next field.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, DetailResult message) throws IOException
    {
        if(message.status == null)
            throw new UninitializedMessageException(message);
        // The final false marks a single field; the list elements below pass true as repeated.
        output.writeObject(1, message.status, ResultStatus.getSchema(), false);

        if(message.detail != null)
        {
            for(Site detail : message.detail)
            {
                // Null entries are skipped, so a list [a, null, b] reads back as [a, b].
                if(detail != null)
                    output.writeObject(2, detail, Site.getSchema(), true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1:
                return "status";
            case 2:
                return "detail";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = fieldNumbers.get(name);
        // Unknown names map to 0, the value mergeFrom treats as end of message; "detail" gives 2
        // and "size" gives 0.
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
        final DetailResult that = (DetailResult)other;
        // List equality is element by element and in order, so the same Sites in another order are
        // unequal, and a null list differs from an empty one.
        return isEqual(status, that.status)
            && isEqual(detail, that.detail)
                ;
    }

    private boolean isEqual(Object a, Object b)
    {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public int hashCode()
    {
        // Built from the same two fields as equals, so equal results hash alike; the value changes
        // whenever status or the list contents change.
        return Arrays.hashCode(new Object[] { this.status,
                this.detail
                });
    }

    @Override
    public String toString()
    {
        return "DetailResult{status=" + status
                + ", detail=" + detail
                + "}";
    }
}
