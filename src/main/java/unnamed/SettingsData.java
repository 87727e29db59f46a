/*
 * Persistable settings record of three ints and a flag, defaulting to level 1, mode 0, speed 1 and
 * disabled. Reads and writes use the same field order, and IO errors are swallowed, so a short
 * read keeps the old values of any fields not yet read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SettingsData extends Persistable {
  public int level;
  public int mode;
  public int speed;
  public boolean enabled;
  
  public SettingsData() {
    level = 1;
    mode = 0;
    speed = 1;
  }
  
  public final void writeData(DataOutputStream dos) {
    try {
      dos.writeInt(level);
      dos.writeInt(mode);
      dos.writeInt(speed);
      dos.writeBoolean(enabled);
    } catch (IOException ioexception) { }
  }

  public final void readData(DataInputStream dis) {
    try {
      level = dis.readInt();
      mode = dis.readInt();
      speed = dis.readInt();
      enabled = dis.readBoolean();
    } catch (IOException ioexception) { }
  }
}
