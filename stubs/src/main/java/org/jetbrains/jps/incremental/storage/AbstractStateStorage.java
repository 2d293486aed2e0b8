// Stand-in of the host.
package org.jetbrains.jps.incremental.storage;

import java.io.*;
import java.util.*;
import com.intellij.openapi.util.io.*;

public class AbstractStateStorage<K, V> {
  private final File myFile;
  private final HashMap<K, V> myMap;

  @SuppressWarnings("unchecked")
  public AbstractStateStorage(File file) throws IOException {
    myFile = file;
    if (!file.exists()) {
      myMap = new HashMap<>();
      return;
    }
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
      myMap = (HashMap<K, V>)in.readObject();
    }
    catch (ClassNotFoundException e) {
      throw new IOException(e);
    }
  }

  public V getState(K key) throws IOException {
    return myMap.get(key);
  }

  public Iterator<K> getKeysIterator() throws IOException {
    return new ArrayList<>(myMap.keySet()).iterator();
  }

  /**
   * Each update or remove rewrites the whole map file here; JPS instead writes entries through a
   * persistent hash map.
   */
  public void update(K key, V state) throws IOException {
    myMap.put(key, state);
    save();
  }

  public void remove(K key) throws IOException {
    myMap.remove(key);
    save();
  }

  private void save() throws IOException {
    FileUtil.createDirectory(myFile.getParentFile());
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(myFile))) {
      out.writeObject(myMap);
    }
  }
}
