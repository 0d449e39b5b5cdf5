/*
 * Empty BaseCallback subclass; UsageTracker passes one with report "11".
 */
package mobi.quarador.music.standard.util.usage;

import mobi.quarador.music.standard.util.callback.BaseCallback;

final class ReportTask3 extends BaseCallback {
}
