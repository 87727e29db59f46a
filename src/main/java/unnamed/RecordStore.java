package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStoreException;

/**
 * Reads and writes one Persistable per record of a MIDP record store. Record ids start at 1.
 */
public final class RecordStore {
  private String name;
  private Persistable prototype;

  public RecordStore(String name, Persistable prototype) {
    this.name = name;
    this.prototype = prototype;
  }

  /**
   * The prototype filled from the record, or null when the store or the record is absent or
   * unreadable.
   */
  public final Persistable readRecord(int id) {
    javax.microedition.rms.RecordStore store = null;
    try {
      store = javax.microedition.rms.RecordStore.openRecordStore(name, false);
      if (id >= store.getNextRecordID()) {
        return null;
      }
      byte[] data = store.getRecord(id);
      if (data == null) {
        return null;
      }
      prototype.readData(new DataInputStream(new ByteArrayInputStream(data)));
      return prototype;
    } catch (Exception e) {
      return null;
    } finally {
      close(store);
    }
  }

  /**
   * Writes the prototype into the record, creating the store and the records before it as needed.
   */
  public final boolean writeRecord(int id) {
    javax.microedition.rms.RecordStore store = null;
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      prototype.writeData(new DataOutputStream(bytes));
      byte[] data = bytes.toByteArray();
      store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
      while (store.getNextRecordID() <= id) {
        store.addRecord(null, 0, 0);
      }
      store.setRecord(id, data, 0, data.length);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      close(store);
    }
  }

  private static void close(javax.microedition.rms.RecordStore store) {
    if (store != null) {
      try {
        store.closeRecordStore();
      } catch (RecordStoreException e) { }
    }
  }
}
