// Stand-in for the platform class of the same name: a task that the platform schedules at
// getCleanupPeriodMs() when enabled().
package com.torneno.content;

import java.util.TimerTask;

public abstract class CleanupFolderTimerTask extends TimerTask {

  public abstract long getCleanupPeriodMs();

  public abstract boolean enabled();
}
