/*
 * Serializes a status with protostuff, acting as its own Message and Schema: mergeFrom reads
 * tagged fields into a message and writeTo writes the non-null ones, with tag 1 for code and tag 2
 * for message. The shared DEFAULT_INSTANCE serves as the schema, and Java serialization goes
 * through the same schema via GraphIOUtil.
 */
package com.brarofen.em.common.proto.common;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;

/**
 * A server result's status: its code and, where there is one, a message. Like the other messages
 * it is its own schema through DEFAULT_INSTANCE.
 */
public final class ResultStatus implements Externalizable, Message<ResultStatus>, Schema<ResultStatus>
{
    static final ResultStatus DEFAULT_INSTANCE = new ResultStatus();

    public static Schema<ResultStatus> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    private Integer code;
    private String message;

    /**
     * Externalizable needs a public no-argument constructor to rebuild the object before
     * readExternal runs.
     */
    public ResultStatus()
    {
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited protostuff message from the stream into this instance, which
        // also serves as its schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<ResultStatus> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public ResultStatus newMessage()
    {
        return new ResultStatus();
    }

    public Class<ResultStatus> typeClass()
    {
        return ResultStatus.class;
    }

    public String messageName()
    {
        return ResultStatus.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ResultStatus.class.getName();
    }

    public boolean isInitialized(ResultStatus message)
    {
        // Always true, because both fields are optional.
        return true;
    }

    public void mergeFrom(Input input, ResultStatus message) throws IOException
    {
        // Reads field numbers until 0, which marks the end of the message; a tag that appears
        // twice overwrites the earlier value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.code = input.readInt32();
                    break;
                case 2:
                    message.message = input.readString();
                    break;
                default:
                    // Tags other than 1 and 2 are passed to the input to handle, rather than
                    // ending the read.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, ResultStatus message) throws IOException
    {
        // Null fields are left out of the output, so they read back as null; the false argument
        // marks the field as not repeated.
        if(message.code != null)
            output.writeInt32(1, message.code, false);
        if(message.message != null)
            output.writeString(2, message.message, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1:
                return "code";
            case 2:
                return "message";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name)
    {
        if("code".equals(name))
            return 1;
        if("message".equals(name))
            return 2;
        // 0 means there is no such field, the same number that mergeFrom treats as the end.
        return 0;
    }
}
