/*
 * Saves an OkHttp Cookie through Java serialization and rebuilds an equivalent one on read.
 * writeObject sends the name, value, expiry, domain and path, then the secure, httpOnly, hostOnly
 * and persistent flags. readObject consumes them in that same order, and any change to one side
 * must be mirrored on the other. getCookie returns the rebuilt cookie after deserialization and
 * the constructor's cookie otherwise.
 */
package com.alvatix.mixed_list.dagger;

import okhttp3.Cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Wraps a Cookie for Java serialization. Both fields are transient, so the cookie's state is
 * carried only by writeObject and readObject.
 */
public class SerializableHttpCookie
    implements Serializable
{

    private static final long serialVersionUID = 6374381323722046732L;
    /**
     * Holds the cookie given to the constructor. Deserialization does not run that constructor, so
     * on a restored wrapper this field stays null.
     */
    private transient final Cookie cookie;
    private transient Cookie restoredCookie;

    public SerializableHttpCookie(Cookie cookie1)
    {
        cookie = cookie1;
    }

    private void readObject(ObjectInputStream objectinputstream)
        throws IOException, ClassNotFoundException
    {
        // Each read must match the type and position of the write in writeObject, or the stream is
        // misread.
        String s = (String)objectinputstream.readObject();
        String s1 = (String)objectinputstream.readObject();
        long l = objectinputstream.readLong();
        String s2 = (String)objectinputstream.readObject();
        String s3 = (String)objectinputstream.readObject();
        boolean flag = objectinputstream.readBoolean();
        boolean flag1 = objectinputstream.readBoolean();
        boolean flag2 = objectinputstream.readBoolean();
        // The persistent flag is written but not needed to rebuild the cookie.
        objectinputstream.readBoolean();
        Cookie.Builder builder = (new Cookie.Builder()).name(s).value(s1).expiresAt(l);
        // The hostOnly flag picks hostOnlyDomain over domain, so a cookie that matched only its
        // exact host still does after rebuilding.
        if (flag2)
        {
            builder = builder.hostOnlyDomain(s2);
        } else
        {
            builder = builder.domain(s2);
        }
        builder = builder.path(s3);
        if (flag)
        {
            builder = builder.secure();
        }
        restoredCookie = flag1 ? builder.httpOnly().build() : builder.build();
    }

    private void writeObject(ObjectOutputStream objectoutputstream)
        throws IOException
    {
        // cookie must be non-null here, since each of its accessors is called directly.
        objectoutputstream.writeObject(cookie.name());
        objectoutputstream.writeObject(cookie.value());
        objectoutputstream.writeLong(cookie.expiresAt());
        objectoutputstream.writeObject(cookie.domain());
        objectoutputstream.writeObject(cookie.path());
        objectoutputstream.writeBoolean(cookie.secure());
        objectoutputstream.writeBoolean(cookie.httpOnly());
        objectoutputstream.writeBoolean(cookie.hostOnly());
        objectoutputstream.writeBoolean(cookie.persistent());
    }

    public Cookie getCookie()
    {
        // For a new wrapper restoredCookie is null and the original is returned. For a
        // deserialized one, cookie is null and the rebuilt cookie is returned.
        return restoredCookie != null ? restoredCookie : cookie;
    }
}
