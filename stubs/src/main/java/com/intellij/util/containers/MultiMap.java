// Stand-in of the host.
package com.intellij.util.containers;

import java.util.*;
import gnu.trove.*;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> myMap;

  private MultiMap(Map<K, Collection<V>> map) {
    myMap = map;
  }

  public static <K, V> MultiMap<K, V> create(TObjectHashingStrategy<K> strategy) {
    return new MultiMap<>(new THashMap<>(strategy));
  }

  public void putValue(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    return myMap.entrySet();
  }
}
