/*
 * Empty BaseCallback subclass; DailyCheckTask passes one with report "16".
 */
package mobi.quarador.music.standard.util.usage;

import mobi.quarador.music.standard.util.callback.BaseCallback;

final class ReportTask8 extends BaseCallback {
}
