package mobi.quarador.music.standard.data;

/**
 * An entry of the text share chooser; SharingPagerManager keeps a list of them for its log.
 */
public class ChooserText {
}
