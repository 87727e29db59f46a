package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Something that RecordStore can write into a record and read back.
 */
public abstract class Persistable {
  public abstract void readData(DataInputStream dis) throws IOException;

  public abstract void writeData(DataOutputStream dos) throws IOException;
}
