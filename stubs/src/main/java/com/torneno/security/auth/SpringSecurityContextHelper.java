// Stand-in for the platform class of the same name: runs code as an administrator.
package com.torneno.security.auth;

import java.util.function.Supplier;

public final class SpringSecurityContextHelper {
  private static final ThreadLocal<Integer> ADMIN_DEPTH = ThreadLocal.withInitial(() -> 0);

  private SpringSecurityContextHelper() {
  }

  public static <T> T runAsAdmin(Supplier<T> supplier) {
    ADMIN_DEPTH.set(ADMIN_DEPTH.get() + 1);
    try {
      return supplier.get();
    } finally {
      ADMIN_DEPTH.set(ADMIN_DEPTH.get() - 1);
    }
  }

  static boolean isRunningAsAdmin() {
    return ADMIN_DEPTH.get() > 0;
  }
}
