package mobi.quarador.music.standard.util.model;

/**
 * One badge of the /EMS/badges reply. kind 1 marks the badges the user has earned; type is the
 * badge code that /EMS/ubc reports.
 */
public class Badge {
    public String name;
    public String description;
    public String iconUrl;
    public int kind;
    public int type;
}
