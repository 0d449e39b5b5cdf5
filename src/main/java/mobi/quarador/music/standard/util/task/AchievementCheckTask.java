/*
 * Checks one trigger type against server data and queues badge reports for the thresholds it
 * reaches. run fetches fan counts, the check-in list or the UI list through EmsApi, then ranges or
 * counts the result. The reports use AppConfig's account and package name; this task's own fields
 * only drive the fetch. A failed fetch is printed and ends the run with nothing queued.
 */
package mobi.quarador.music.standard.util.task;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import mobi.quarador.music.standard.util.api.EmsApi;
import mobi.quarador.music.standard.util.callback.BaseCallback;
import mobi.quarador.music.standard.util.AppConfig;
import mobi.quarador.music.standard.util.exception.StickerException;
import mobi.quarador.music.standard.util.usage.ReportTask11;
import mobi.quarador.music.standard.util.usage.ReportTask12;
import mobi.quarador.music.standard.util.usage.ReportTask13;
import mobi.quarador.music.standard.util.usage.ReportTask14;
import mobi.quarador.music.standard.util.usage.ReportTask15;
import mobi.quarador.music.standard.util.usage.ReportTask2;
import mobi.quarador.music.standard.util.usage.ReportTask4;
import mobi.quarador.music.standard.util.usage.ReportTask5;
import mobi.quarador.music.standard.util.usage.ReportTask9;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks achievement thresholds for one trigger type. It schedules a BadgeUpdateTask for each
 * badge earned, each on one shared Timer with no delay.
 */
public final class AchievementCheckTask extends TimerTask {

    String account = "";
    String packageName = "";
    String type = "";
    BaseCallback callback = null;

    /**
     * A daemon Timer shared by all instances. Its single thread runs the queued reports one after
     * another in scheduling order and does not keep the process alive.
     */
    private static final Timer BADGE_TIMER = new Timer(true);

    public AchievementCheckTask(String account, String packageName, String type,
            BaseCallback callback) {
        super();

        this.account = account;
        this.packageName = packageName;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {

        if (type == "7") {
            try {
                JSONObject facebookResult = EmsApi.getFans(account, packageName);
                // getInt throws JSONException if Response is missing, including when getFans
                // returned an empty object for a null reply.
                int fbresponse = facebookResult.getInt("Response");

                // The fan count picks at most one badge by decade: 10–99 gives badge 6, 100–999
                // gives badge 7, and so on up to 100000–999999 for badge 10. For example, 250 fans
                // falls in the second range and queues only badge 7. Fewer than 10 fans, or
                // 1000000 and more, queues none.
                if (fbresponse >= 10 && fbresponse < 100) {
                    ReportTask12 taskFacebook2 = new ReportTask12();
                    BADGE_TIMER.schedule(new BadgeUpdateTask(AppConfig.getAccount(),
                            AppConfig.getPackageName(), "6",
                            taskFacebook2), 0);

                } else if (fbresponse >= 100 && fbresponse < 1000) {
                    ReportTask13 taskFacebook3 = new ReportTask13();
                    BADGE_TIMER.schedule(new BadgeUpdateTask(AppConfig.getAccount(),
                            AppConfig.getPackageName(), "7",
                            taskFacebook3), 0);

                } else if (fbresponse >= 1000 && fbresponse < 10000) {
                    ReportTask14 taskFacebook4 = new ReportTask14();
                    BADGE_TIMER.schedule(new BadgeUpdateTask(AppConfig.getAccount(),
                            AppConfig.getPackageName(), "8",
                            taskFacebook4), 0);

                } else if (fbresponse >= 10000 && fbresponse < 100000) {
                    ReportTask15 taskFacebook5 = new ReportTask15();
                    BADGE_TIMER.schedule(new BadgeUpdateTask(AppConfig.getAccount(),
                            AppConfig.getPackageName(), "9",
                            taskFacebook5), 0);

                } else if (fbresponse >= 100000 && fbresponse < 1000000) {
                    ReportTask2 taskFacebook6 = new ReportTask2();
                    BADGE_TIMER.schedule(new BadgeUpdateTask(AppConfig.getAccount(),
                            AppConfig.getPackageName(), "10",
                            taskFacebook6), 0);
                }

            } catch (StickerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == "2" || type == "9" || type == "6") {
            try {
                JSONArray results = EmsApi.getCheckIns(account, packageName);
                // _include counts Rock entries and _heavy counts Dance entries; amount is the
                // total number of check-ins of any type.
                int _include = 0, _heavy = 0;
                int amount = results.length();

                for (int i = 0; i < results.length(); i++) {
                    String album_type = "";
                    try {
                        // An entry without album_type keeps the empty string, so it matches
                        // neither genre but still counts toward amount.
                        album_type = results.getJSONObject(i).getString("album_type");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (album_type.compareTo("Rock") == 0) {

                        _include++;
                    } else if (album_type.compareTo("Dance") == 0) {

                        _heavy++;
                    }
                }

                // The three checks are independent, so one list can earn several badges. For
                // example, five check-ins with three Rock and one Dance give badge 2 and badge 5
                // but not badge 12.
                if (_include >= 3) {
                    ReportTask9 taskRock = new ReportTask9();
                    BADGE_TIMER.schedule(new BadgeUpdateTask(AppConfig.getAccount(),
                            AppConfig.getPackageName(), "2", taskRock), 0);

                }

                if (_heavy >= 2) {
                    ReportTask4 taskDance = new ReportTask4();
                    BADGE_TIMER.schedule(new BadgeUpdateTask(AppConfig.getAccount(),
                            AppConfig.getPackageName(), "12", taskDance), 0);

                }

                if (amount >= 5) {
                    ReportTask11 taskChannel = new ReportTask11();
                    BADGE_TIMER.schedule(new BadgeUpdateTask(AppConfig.getAccount(),
                            AppConfig.getPackageName(), "5", taskChannel), 0);

                }

            } catch (StickerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == "10") {
            // Starts as null so a failed fetch skips the threshold check instead of throwing.
            JSONArray results = null;
            try {
                results = EmsApi.getUiList(account, packageName);
            } catch (StickerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Three or more UI list entries earn badge 13; the contents of the entries are not
            // inspected.
            if (results != null && results.length() >= 3) {
                ReportTask5 taskSuit = new ReportTask5();
                BADGE_TIMER.schedule(new BadgeUpdateTask(AppConfig.getAccount(),
                        AppConfig.getPackageName(), "13", taskSuit), 0);

            }
        }
    }
}
