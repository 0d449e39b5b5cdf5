/*
 * Empty BaseCallback subclass; UsageTracker passes one with report "14".
 */
package mobi.quarador.music.standard.util.usage;

import mobi.quarador.music.standard.util.callback.BaseCallback;

final class ReportTask6 extends BaseCallback {
}
