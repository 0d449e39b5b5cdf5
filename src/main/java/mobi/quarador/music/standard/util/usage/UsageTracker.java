/*
 * Keeps one tracker per process that, if the device is online when it is built, stores today's use
 * in SuperFansTable and starts report tasks on threads and timers. The constructor fires report
 * "11" at once, schedules "1" and "14" for later, and asks isSuperFan, which reads every stored
 * row; when enough are recent it sends "4" and empties the table. It then starts checks "2", "7"
 * and "10" and a repeating DailyCheckTask.
 */
package mobi.quarador.music.standard.util.usage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mobi.quarador.music.database.SuperFansManager;
import mobi.quarador.music.model.HistoryRecord;
import mobi.quarador.music.standard.util.AppConfig;
import mobi.quarador.music.standard.util.task.AchievementCheckTask;
import mobi.quarador.music.standard.util.task.BadgeUpdateTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public final class UsageTracker {

	/**
	 * Set by the first getInstance call and reused afterwards.
	 */
	private static UsageTracker instance;
	private Context context;
	private List<HistoryRecord> records;
	private SuperFansManager dbHelper;
	private Timer refreshTimer;
	private DailyCheckTask refreshTask;

	/**
	 * False when there is no active network, as getActiveNetworkInfo then returns null, or when
	 * one exists but is not connected.
	 */
	public final boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * All work runs only if online at construction; offline, dbHelper stays null, nothing starts,
	 * and later getInstance calls return this same idle instance.
	 */
	private UsageTracker(Context context, String appKey) {
		this.context = context;
		if (this.isOnline()) {
			AppConfig.setPackageName(context.getPackageName());
			AppConfig.setAppKey(appKey);
			dbHelper = SuperFansManager.getInstance(context);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			Date date = new Date();

			HistoryRecord hr = new HistoryRecord();
			hr.url = sdf.format(date);
			hr.index = 1;

			SuperFansManager db = dbHelper;
			db.database = db.openHelper.getWritableDatabase();
			// Each construction adds one row holding today's date as yyyy/MM/dd text and a count
			// of 1, so isSuperFan sees one row per start since the table was last emptied.
			ContentValues values = new ContentValues();
			values.put("LastUseDate", hr.url);
			values.put("UseCount", Integer.valueOf(hr.index));
			db.database.insert("SuperFansTable", null, values);

			// The first report runs at once on its own thread; the delayed ones each get their own
			// Timer, after 3,600,000 ms (one hour) and 10,800,000 ms (three hours).
			new Thread(new BadgeUpdateTask(AppConfig.getAppKey(), AppConfig.getPackageName(), "11", new ReportTask3())).start();
			new Timer().schedule(new BadgeUpdateTask(AppConfig.getAppKey(), AppConfig.getPackageName(), "1", new ReportTask1()), 60 * 60 * 1000L);
			new Timer().schedule(new BadgeUpdateTask(AppConfig.getAppKey(), AppConfig.getPackageName(), "14", new ReportTask6()), 60 * 60 * 1000L * 3);

			// isSuperFan also reads the row just inserted; once it returns true, report "4" goes
			// out and every row is deleted, so counting starts over.
			if (isSuperFan()) {
				new Thread(new BadgeUpdateTask(AppConfig.getAppKey(), AppConfig.getPackageName(), "4", new ReportTask10())).start();
				SuperFansManager fansDb = dbHelper;
				fansDb.database = fansDb.openHelper.getWritableDatabase();
				fansDb.database.delete("SuperFansTable", null, null);
			}
			new Thread(new AchievementCheckTask(AppConfig.getAppKey(), AppConfig.getPackageName(), "2", new StatusTask1())).start();
			reportUsage();
			if (isOnline()) {
				new Thread(new AchievementCheckTask(AppConfig.getAppKey(), AppConfig.getPackageName(), "10", new StatusTask3())).start();
			}
			refreshTimer = new Timer();
			refreshTask = new DailyCheckTask(this);
			// First run after 1,000 ms, then every 120,000 ms (two minutes).
			refreshTimer.schedule(refreshTask, 1000L, 60 * 1000 * 2);
		}
	}

	public final void reportUsage() {
		if (this.isOnline())
			new Thread(new AchievementCheckTask(AppConfig.getAppKey(), AppConfig.getPackageName(), "7", new StatusTask2())).start();
	}

	/**
	 * Later calls ignore their arguments and return the first instance.
	 */
	public static UsageTracker getInstance(Context context, String appKey) {
		if (instance == null)
			instance = new UsageTracker(context, appKey);
		return instance;
	}

	// true once at least five stored uses lie within seven days of today
	private boolean isSuperFan() {
		boolean flag = false;

		SuperFansManager db = dbHelper;
		db.database = db.openHelper.getReadableDatabase();
		List<HistoryRecord> list = new ArrayList<>();
		Cursor cursor = db.database.query("SuperFansTable", db.columns, null, null, null, null, null);
		// Columns are read by position: 0 as id, 1 as the date text, 2 as the count.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HistoryRecord record = new HistoryRecord();
			record.id = cursor.getLong(0);
			record.url = cursor.getString(1);
			record.index = cursor.getInt(2);
			list.add(record);
			cursor.moveToNext();
		}
		cursor.close();
		records = list;

		int dayDifference = 0;
		for (HistoryRecord startDateRecord : records) {
			DateFormat df = DateFormat.getDateInstance();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				Date endDate = sdf.parse(sdf.format(new Date()));
				Date startDate = sdf.parse(startDateRecord.url);

				// Swapping leaves startDate as the later date, so a row dated after today also
				// gives a non-negative gap.
				if (endDate.after(startDate)) {
					Date temp = endDate;
					endDate = startDate;
					startDate = temp;
				}

				// Whole days by truncating division by 86,400,000 ms: a row six days old gives
				// 518,400,000 / 86,400,000 = 6, which counts.
				int days = (int) ((startDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24));
				if (days <= 7) {
					dayDifference++;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (dayDifference >= 5) {
				flag = true;
				break;
			}
		}
		return flag;
	}

}
