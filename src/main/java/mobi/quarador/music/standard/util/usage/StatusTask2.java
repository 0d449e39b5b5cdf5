/*
 * Empty BaseCallback subclass; UsageTracker passes one with check "7".
 */
package mobi.quarador.music.standard.util.usage;

import mobi.quarador.music.standard.util.callback.BaseCallback;

final class StatusTask2 extends BaseCallback {
}
