/*
 * Empty BaseCallback subclass; UsageTracker passes one with check "10".
 */
package mobi.quarador.music.standard.util.usage;

import mobi.quarador.music.standard.util.callback.BaseCallback;

final class StatusTask3 extends BaseCallback {
}
