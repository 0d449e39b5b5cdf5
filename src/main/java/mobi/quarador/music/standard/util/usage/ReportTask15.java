/*
 * Empty BaseCallback subclass; all behaviour comes from BaseCallback itself.
 */
package mobi.quarador.music.standard.util.usage;

import mobi.quarador.music.standard.util.callback.BaseCallback;

public final class ReportTask15 extends BaseCallback {
}
