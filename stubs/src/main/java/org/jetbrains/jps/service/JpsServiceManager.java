// Stand-in of the host.
package org.jetbrains.jps.service;

import java.util.*;
import java.util.concurrent.*;

public class JpsServiceManager {
  private static final JpsServiceManager INSTANCE = new JpsServiceManager();
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();

  public static JpsServiceManager getInstance() {
    return INSTANCE;
  }

  public <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> ServiceLoader.load(c).findFirst().orElseThrow()));
  }

  public <T> List<T> getExtensions(Class<T> extensionClass) {
    List<T> extensions = new ArrayList<>();
    ServiceLoader.load(extensionClass).forEach(extensions::add);
    return extensions;
  }
}
