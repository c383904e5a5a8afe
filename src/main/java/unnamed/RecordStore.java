/*
 * Keeps five names and scores in parallel arrays, best first, and mirrors them in record 1 of a
 * MIDP record store. The constructor starts from five empty names and zero scores and then loads,
 * so an empty or unreadable store leaves that blank table. A record holds five pairs of a UTF name
 * and an int score, in rank order. load and addScore both build fresh arrays, swap them in only
 * once the store read or write has succeeded, and close the store afterwards.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The high-score table: the five best scores with their names, best first. It is kept as one
 * record in the MIDP record store of the given name, so it lasts from one run to the next. A
 * record-store error is printed and leaves the table as it was.
 */
public final class RecordStore {
    public String[] names;
    public int[] scores;
    private String storeName;

    public RecordStore(String storeName) {
        this.storeName = storeName;
        this.names = new String[] { "", "", "", "", "" };
        this.scores = new int[5];
        load();
    }

    public void load() {
        javax.microedition.rms.RecordStore store = null;
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(this.storeName, true);
            // An empty store keeps the blank table; the first addScore adds the record.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                String[] newNames = new String[5];
                int[] newScores = new int[5];
                for (int i = 0; i < 5; i++) {
                    newNames[i] = in.readUTF();
                    newScores[i] = in.readInt();
                }
                this.names = newNames;
                this.scores = newScores;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        close(store);
    }

    /**
     * The fifth best score, which is 0 while the table has room.
     */
    public int lowestScore() {
        return this.scores[4];
    }

    /**
     * Puts a score above the fifth in its place, drops what falls below the fifth, and writes the
     * table back. An equal score goes below the one already there.
     */
    public void addScore(String name, int score) {
        int place = 0;
        while (place < 5 && score <= this.scores[place]) place++;
        if (place == 5) return;
        String[] newNames = new String[5];
        int[] newScores = new int[5];
        System.arraycopy(this.names, 0, newNames, 0, place);
        System.arraycopy(this.scores, 0, newScores, 0, place);
        newNames[place] = name;
        newScores[place] = score;
        System.arraycopy(this.names, place, newNames, place + 1, 4 - place);
        System.arraycopy(this.scores, place, newScores, place + 1, 4 - place);

        javax.microedition.rms.RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 5; i++) {
                out.writeUTF(newNames[i]);
                out.writeInt(newScores[i]);
            }
            byte[] data = bytes.toByteArray();
            store = javax.microedition.rms.RecordStore.openRecordStore(this.storeName, true);
            // MIDP record ids start at 1, so the first record added is record 1 and later writes
            // replace it.
            if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
            else store.setRecord(1, data, 0, data.length);
            this.names = newNames;
            this.scores = newScores;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        close(store);
    }

    private static void close(javax.microedition.rms.RecordStore store) {
        // store is null when opening it failed.
        if (store == null) return;
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
