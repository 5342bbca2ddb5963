/*
 * Builds one in-memory store of each kind, fills them with two outbound messages and one inbound
 * message, and prints what the stores and their management views report. Both management views
 * wrap the same store objects that main writes to, so every write shows through them at once. The
 * steps run in a fixed order: sequences, then messages, then the queue, then reads, and the clears
 * last.
 */
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;

import org.garnetor.util.LongSet;
import org.ixretia.wasp.wsrm.store.*;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement.PersistentMessageData;
import org.ixretia.wasp.wsrm.store.management.SequenceStoreManagement.SequenceDirection;

/**
 * Wires the in-memory stores and their management views, and prints what they hold. Run after
 * the build: java -cp target/classes example/StoreExample.java
 */
public class StoreExample {

    /** The caller's message: any Externalizable. */
    public static class Note implements Externalizable {
        private String text;

        /**
         * Externalizable deserialization creates the object through this public no-arg constructor
         * and then calls readExternal, so the constructor must stay.
         */
        public Note() {}

        Note(String text) {
            this.text = text;
        }

        /**
         * readExternal must read back exactly what this writes, in the same order; here that is
         * one UTF string.
         */
        public void writeExternal(ObjectOutput out) throws IOException {
            out.writeUTF(text);
        }

        public void readExternal(ObjectInput in) throws IOException {
            text = in.readUTF();
        }

        public String toString() {
            return text;
        }
    }

    static void print(String title, Collection records) {
        System.out.print(title + ":");
        for (Object record : records) {
            // Both callers pass results of MessageStoreManagement.select, so the cast holds; the
            // message printed is the deserialized Note, shown through its toString.
            PersistentMessageData data = (PersistentMessageData) record;
            System.out.print(" " + data.getSequenceId() + "#" + data.getMessageNumber() + "="
                    + data.getMessage());
        }
        System.out.println();
    }

    public static void main(String[] args) throws Exception {
        // Messages are read back with this class loader, which knows Note.
        ClassLoader loader = StoreExample.class.getClassLoader();
        MemorySequenceStore outputSequences = new MemorySequenceStore();
        MemorySequenceStore inputSequences = new MemorySequenceStore();
        MemorySourceMessageStore source = new MemorySourceMessageStore();
        MemoryDestinationMessageStore destination = new MemoryDestinationMessageStore();
        MemorySequenceQueue queue = new MemorySequenceQueue();
        // This constructor takes the output store and sequences first, while the sequence
        // management below takes the input store first; swapping them would pair messages with the
        // other direction's sequences.
        MemoryMessageStoreManagement messages = new MemoryMessageStoreManagement(source,
                destination, outputSequences, inputSequences);
        MemorySequenceStoreManagement sequences = new MemorySequenceStoreManagement(
                inputSequences, outputSequences);

        outputSequences.insertSequence(new SequenceRecord("out-1", "/orders", "urn:create-1"));
        // The lookup returns only SequenceRecord instances, so the cast holds; updateSequence then
        // throws unless out-1 is already stored.
        SequenceRecord out = (SequenceRecord) outputSequences
                .getSequenceFromCreateSequenceMessageId("urn:create-1");
        out.setWireId("urn:wire-out-1");
        out.setCurrentLength(2);
        outputSequences.updateSequence(out);
        SequenceRecord in = new SequenceRecord("in-1", "/orders", null);
        in.setWireId("urn:wire-in-1");
        inputSequences.insertSequence(in);

        // Both messages are inserted active, so they are stored as ACTIVE, and null metadata is
        // serialized as null.
        source.insert("out-1", 1, new Note("order 1"), null, 1000, true);
        source.insert("out-1", 2, new Note("order 2"), null, 1000, true);
        destination.insert("in-1", 1, new Note("reply 1"), false, 500);
        LongSet acknowledged = new LongSet();
        acknowledged.add(1);
        // Removes message 1 only, so out-1 keeps just message 2.
        source.delete("out-1", acknowledged);

        // in-1 has the lower priority number, 5 against 10, so getFirstSequence below returns it
        // even though out-1 was queued first.
        queue.enqueueSequence("out-1", true, "/orders", 10);
        queue.enqueueSequence("in-1", false, "/orders", 5);
        System.out.println("first queued: " + queue.getFirstSequence("/orders").getID());
        System.out.println("sequence by wire id: "
                + outputSequences.getSequenceFromWireId("urn:wire-out-1").getIdPK());
        System.out.println("current length: " + ((SequenceRecord) outputSequences
                .getSequence("out-1")).getCurrentLength());
        System.out.println("pending input: " + destination.select("in-1", 1, loader));
        // Output messages are walked before input ones, so if both sequence records carry the
        // endpoint path /orders, this prints out-1#2=order 2 and then in-1#1=reply 1.
        print("messages on /orders", messages.select("/orders", null, loader));
        System.out.println("input sequences on /orders: " + sequences
                .selectById("/orders", SequenceDirection.INPUT, null).size());
        // Deletes order 2 and reply 1 from both stores and prints 2; the sequences stay until the
        // next line.
        System.out.println("messages deleted: " + messages.clear());
        sequences.clear();
        // clear removed every sequence from both stores, so this prints false.
        System.out.println("sequences left: " + sequences.select().hasNext());
    }
}
