/*
 * Empty BaseCallback subclass; UsageTracker passes one with report "1".
 */
package mobi.quarador.music.standard.util.usage;

import mobi.quarador.music.standard.util.callback.BaseCallback;

final class ReportTask1 extends BaseCallback {
}
