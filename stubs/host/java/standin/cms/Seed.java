package standin.cms;

/**
 * The CMS stand-in's seed data: the accounts it starts with.
 */
final class Seed {
    private Seed() {
    }

    static void accounts(Store store) {
        Store.User anna = store.addUser("anna@example.com", "Anna-123", "Anna", "Berger", "");
        anna.title = 3;
        Store.User ben = store.addUser("ben@example.com", "Ben-123", "Ben", "Carter", "");
        ben.title = 2;
        Store.User inactive = store.addUser("ida@example.com", "Ida-123", "Ida", "Doran", "");
        inactive.active = false;
        // One e-mail address with an account on two customer sites.
        store.addUser("sam@example.com", "Sam-123", "Sam", "Evans", "north");
        store.addUser("sam@example.com", "Sam-456", "Sam", "Evans", "south");
    }

    /** What the server says after a registration, in each of its languages. */
    static String registrationMessage(Store.User user) {
        return "<register status=\"ok\"><message language=\"en\" t=\"Welcome, " + CmsServer.attr(user.firstName)
                + "! Your account has been created.\"/><message language=\"de\" t=\"Willkommen, " + CmsServer.attr(user.firstName)
                + "! Ihr Konto wurde angelegt.\"/></register>";
    }
}
