/*
 * Checks that SequenceMetaData keeps its received and delivered LongSets and its cookie value
 * through Java serialization and through begin, commit and rollback. The expected toString output
 * pins down both the set contents and the cookie.
 */
package org.ixretia.wasp.wsrm.store;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.garnetor.util.LongSet;
import org.junit.Test;

public class SequenceMetaDataTest {

    /**
     * Writes every object to one stream in order; closing it flushes the data before the bytes are
     * taken.
     */
    static byte[] bytes(Object... objects) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(buffer);
        for (Object object : objects) {
            out.writeObject(object);
        }
        out.close();
        return buffer.toByteArray();
    }

    static ObjectInputStream in(byte[] data) throws Exception {
        return new ObjectInputStream(new ByteArrayInputStream(data));
    }

    @Test
    public void setsAndCookieSurviveSerialization() throws Exception {
        SequenceMetaData data = new SequenceMetaData();
        data.getReceived().add(1);
        data.getReceived().add(5);
        data.getDelivered().add(1);
        data.setCookieValue("cookie");

        SequenceMetaData read = (SequenceMetaData) in(bytes(data)).readObject();
        assertEquals("received: [1, 5], delivered: [1], cookieValue: cookie", read.toString());
    }

    @Test
    public void dataWithoutCookieReadsBackWithNullCookie() throws Exception {
        LongSet received = new LongSet();
        received.add(3);
        SequenceMetaData read = new SequenceMetaData();
        read.setCookieValue("old");
        // The stream holds the two sets without a cookie, and the expected null cookie shows the
        // earlier value "old" is replaced rather than kept.
        read.readExternal(in(bytes(received, new LongSet())));
        assertEquals("received: [3], delivered: [], cookieValue: null", read.toString());
    }

    @Test
    public void rollbackRestoresAndCommitKeeps() {
        SequenceMetaData data = new SequenceMetaData();
        data.getReceived().add(1);
        data.setCookieValue("a");
        data.begin();
        data.getReceived().add(2);
        data.getDelivered().add(2);
        data.setCookieValue("b");
        // Rollback restores both sets and the cookie to their state at begin: received [1],
        // delivered empty, cookie "a".
        data.rollback();
        assertEquals("received: [1], delivered: [], cookieValue: a", data.toString());

        data.begin();
        data.getReceived().add(2);
        data.setCookieValue("b");
        // Commit keeps the changes made since begin.
        data.commit();
        assertEquals("received: [1, 2], delivered: [], cookieValue: b", data.toString());
    }
}
