/*
 * Persistable holding one int, written and read as a four-byte value through the Data streams.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class IntData extends Persistable {
  public int value;
  
  public final void readData(DataInputStream dis) throws IOException {
    value = dis.readInt();
  }

  public final void writeData(DataOutputStream dos) throws IOException {
    dos.writeInt(value);
  }
}
