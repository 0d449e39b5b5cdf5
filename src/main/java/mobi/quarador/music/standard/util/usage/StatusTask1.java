/*
 * Empty BaseCallback subclass; UsageTracker passes one with check "2".
 */
package mobi.quarador.music.standard.util.usage;

import mobi.quarador.music.standard.util.callback.BaseCallback;

final class StatusTask1 extends BaseCallback {
}
