package mobi.quarador.music.standard.util.usage;

import java.util.Calendar;
import java.util.TimerTask;

import mobi.quarador.music.standard.util.task.BadgeUpdateTask;
import mobi.quarador.music.standard.util.AppConfig;

/**
 * Run every two minutes by UsageTracker; it only acts during the 3 o'clock hour.
 */
public final class DailyCheckTask extends TimerTask {
  final UsageTracker owner;
  private int lastReportDay = -1;

  public DailyCheckTask(UsageTracker owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    Calendar c = Calendar.getInstance();
    // With a two-minute period this runs many times within that hour; the report is sent once per
    // day.
    if (c.get(Calendar.HOUR_OF_DAY) == 3 && c.get(Calendar.DAY_OF_YEAR) != lastReportDay) {
      lastReportDay = c.get(Calendar.DAY_OF_YEAR);
      new BadgeUpdateTask(AppConfig.getAppKey(), AppConfig.getPackageName(), "16", new ReportTask8()).run();
    }
  }
}
