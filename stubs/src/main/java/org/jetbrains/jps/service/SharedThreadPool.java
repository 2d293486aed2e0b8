// Stand-in of the host.
package org.jetbrains.jps.service;

import java.util.concurrent.*;

public class SharedThreadPool {
  private static final SharedThreadPool INSTANCE = new SharedThreadPool();
  private final ExecutorService myExecutor = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r);
    thread.setDaemon(true);
    return thread;
  });

  public static SharedThreadPool getInstance() {
    return INSTANCE;
  }

  public Future<?> submit(Runnable task) {
    return myExecutor.submit(task);
  }
}
