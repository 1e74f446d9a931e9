package unnamed;

/**
 * A business card: the user's own or a stored contact. Fields start as null.
 */
public final class ContactCard {

    public String name;
    public String title;
    public String cel;
    public String company;
    public String email;
    public String url;
    public String workAddr;
    public String workPhone;
    public String personalMessage;
}
