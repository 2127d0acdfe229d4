/*
 * Carries a result status, an ordered list of Site speed-dial entries and a version string,
 * encoded with protostuff by the class acting as its own Message and Schema. writeTo requires
 * status and version, and writes the non-null entries between them as repeated field 2. mergeFrom
 * merges status, appends each decoded Site and keeps the last version read. Java serialization
 * goes through GraphIOUtil, and getSchema hands the shared DEFAULT_INSTANCE to any code that
 * encodes this type.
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

public final class SpeedDialListResult implements Externalizable, Message<SpeedDialListResult>, Schema<SpeedDialListResult>
{

    /**
     * Serves as the default message and as the schema returned by getSchema and cachedSchema; the
     * schema methods act only on their message argument.
     */
    static final SpeedDialListResult DEFAULT_INSTANCE = new SpeedDialListResult();
    /**
     * Maps the three field names to their numbers for getFieldNumber, matching getFieldName case
     * by case.
     */
    private static final HashMap<String, Integer> fieldNumbers = new HashMap<String, Integer>();
    static
    {
        fieldNumbers.put("status", 1);
        fieldNumbers.put("speedDials", 2);
        fieldNumbers.put("version", 3);
    }

    public static Schema<SpeedDialListResult> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static SpeedDialListResult getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    private ResultStatus status;
    /**
     * Null until it is set or until a field 2 is read, and shared with callers through the getter
     * and setter without copying.
     */
    private List<Site> speedDials;
    private String version;

    public SpeedDialListResult()
    {

    }

    /**
     * Sets the two fields writeTo requires; speedDials stays null, which encodes as no field-2
     * entries at all.
     */
    public SpeedDialListResult(final ResultStatus status, final String version)
    {
        this.status = status;
        this.version = version;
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

    public List<Site> getSpeedDialsList()
    {
        return speedDials;
    }

    public void setSpeedDialsList(List<Site> speedDials)
    {
        this.speedDials = speedDials;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Decoded speed dials are appended to any already held, status is merged, and a decoded
        // version replaces the current one.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<SpeedDialListResult> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public SpeedDialListResult newMessage()
    {
        return new SpeedDialListResult();
    }

    public Class<SpeedDialListResult> typeClass()
    {
        return SpeedDialListResult.class;
    }

    public String messageName()
    {
        return SpeedDialListResult.class.getSimpleName();
    }

    public String messageFullName()
    {
        return SpeedDialListResult.class.getName();
    }

    /**
     * status and version are required; speedDials may be null or empty, and its Site entries are
     * not checked here.
     */
    public boolean isInitialized(SpeedDialListResult message)
    {
        return message.status != null
                && message.version != null
                ;
    }

    public void mergeFrom(Input input, SpeedDialListResult message) throws IOException
    {
        // Loops until readFieldNumber reports 0, the end of this message.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Merging into the existing status combines a repeated status field instead of
                    // replacing it.
                    message.status = input.mergeObject(message.status, ResultStatus.getSchema());
                    break;
                case 2:
                    if(message.speedDials == null)
                        message.speedDials = new ArrayList<Site>();
                    // Each field-2 occurrence yields a new Site appended in wire order; for
                    // example, fields 2, 2, 3 give two speed dials and a version.
                    message.speedDials.add(input.mergeObject(null, Site.getSchema()));
                    break;
                case 3:
                    // A later version field overwrites an earlier one, so the last value read
                    // wins.
                    message.version = input.readString();
                    break;
                default:
                    // Field numbers outside 1 to 3 are left to the input's own handling, and
                    // reading continues.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, SpeedDialListResult message) throws IOException
    {
        // status is checked before anything is written, but version is checked only after status
        // and the speed dials have been emitted.
        if(message.status == null)
            throw new UninitializedMessageException(message);
        output.writeObject(1, message.status, ResultStatus.getSchema(), false);

        if(message.speedDials != null)
        {
            for(Site speedDial : message.speedDials)
            {
                // Null entries are skipped, so a list [a, null] reads back as [a].
                if(speedDial != null)
                    output.writeObject(2, speedDial, Site.getSchema(), true);
            }
        }
        // A null version throws here, after fields 1 and 2 have already been written to the
        // output.
        if(message.version == null)
            throw new UninitializedMessageException(message);
        output.writeString(3, message.version, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1:
                return "status";
            case 2:
                return "speedDials";
            case 3:
                return "version";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = fieldNumbers.get(name);
        // For example, "version" gives 3 and "detail" gives 0, the same value mergeFrom treats as
        // end of message.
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
        final SpeedDialListResult that = (SpeedDialListResult)other;
        // The speed-dial lists compare element by element in order, and a null list is not equal
        // to an empty one.
        return isEqual(status, that.status)
            && isEqual(speedDials, that.speedDials)
            && isEqual(version, that.version)
                ;
    }

    private boolean isEqual(Object a, Object b)
    {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields as equals, so equal results share a hash code that changes
        // with any field or list change.
        return Arrays.hashCode(new Object[] { this.status,
                this.speedDials,
                this.version
                });
    }

    @Override
    public String toString()
    {
        return "SpeedDialListResult{status=" + status
                + ", speedDials=" + speedDials
                + ", version=" + version
                + "}";
    }
}
