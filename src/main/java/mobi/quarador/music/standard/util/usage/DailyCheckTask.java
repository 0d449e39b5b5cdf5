package mobi.quarador.music.standard.util.usage;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import mobi.quarador.music.standard.util.task.BadgeUpdateTask;
import mobi.quarador.music.standard.util.AppConfig;

/**
 * Run every two minutes by UsageTracker; it only acts during the 3 o'clock hour.
 */
public final class DailyCheckTask extends TimerTask {
  final UsageTracker owner;

  public DailyCheckTask(UsageTracker owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    Calendar c = Calendar.getInstance();
    // With a two-minute period this fires up to about thirty times within that hour, not once.
    if (c.get(Calendar.HOUR_OF_DAY) == 3) {
      new Timer().schedule(new BadgeUpdateTask(AppConfig.getAppKey(), AppConfig.getPackageName(), "16", new ReportTask8()), 0);
    }
  }
}
