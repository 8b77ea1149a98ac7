package standin.cms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the CMS stand-in: its seed data. The accounts it starts with and what they own, the
 * catalogue of products (five learning languages at three levels, one course each) and the words
 * and dialogue each language's courses are built from (Content builds the objects).
 */
final class Seed {
    private Seed() {
    }

    static final long DAY = 24 * 60 * 60;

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
        // A member of the content team (a trusted role): the app gives her its debugging tools.
        Store.User tess = store.addUser("tess@example.com", "Tess-123", "Tess", "Fischer", "");
        tess.role = Store.ROLE_CONTENT_EDITOR;
    }

    /** What the seeded accounts own: Anna a subscription, Ben a time licence. */
    static void licences(Store store) {
        long now = System.currentTimeMillis() / 1000;
        for (Store.User user : store.users) {
            settings(user);
        }
        Store.User anna = store.usersWithEmail("anna@example.com").get(0);
        Store.Subscription subscription = store.addSubscription(anna, "29001", 4, now - 30 * DAY, now + 335 * DAY, "lang:en~de~es~fr~it");
        store.addLicence(subscription, product("en", 0).productId, product("en", 0).courseId);
        store.addLicence(subscription, product("de", 0).productId, product("de", 0).courseId);
        anna.issues.add(new Store.Issue("a7c3e5", "Payment details out of date", "NOTIFICATION", "MAJOR", now + 14 * DAY));
        anna.receivedKeys.add(new Store.ReceivedKey("K" + store.nextLicenceId(), product("fr", 0).productId, "FRA1-7Q2M-KX4D",
                product("fr", 0).title("en"), 90 * DAY, now - 2 * DAY));

        Store.User ben = store.usersWithEmail("ben@example.com").get(0);
        store.addTimeLicence(ben, product("es", 0).productId, product("es", 0).courseId, now - 5 * DAY, now + 85 * DAY);
    }

    static void settings(Store.User user) {
        user.settings.put("showProductList", "1");
        user.settings.put("allowPurchases", "1");
        user.settings.put("canAddCourses", "1");
        user.settings.put("canEditProfile", "1");
        user.settings.put("enableUnreleasedFeatures", "0");
        user.settings.put("hideUnavailableCourses", "0");
        user.settings.put("canLoginManually", "1");
        user.settings.put("canLoginWithQRCode", "1");
    }

    /** What the server says after a registration, in each of its languages. */
    static String registrationMessage(Store.User user) {
        return "<register status=\"ok\"><message language=\"en\" t=\"Welcome, " + CmsServer.attr(user.firstName)
                + "! Your account has been created.\"/><message language=\"de\" t=\"Willkommen, " + CmsServer.attr(user.firstName)
                + "! Ihr Konto wurde angelegt.\"/></register>";
    }

    // ---- The catalogue --------------------------------------------------------------------

    /** The learning languages, their ids (the app's IDLanguage) and names in English and German. */
    static final String[] LANGUAGES = {"en", "de", "es", "fr", "it"};
    static final int[] LANGUAGE_IDS = {2, 1, 4, 3, 6};
    static final String[] NAMES_EN = {"English", "German", "Spanish", "French", "Italian"};
    static final String[] NAMES_DE = {"Englisch", "Deutsch", "Spanisch", "Französisch", "Italienisch"};
    /** Levels: name and the app's IDNiveau. */
    static final String[] LEVELS = {"A1", "A2", "B1"};
    static final int[] NIVEAUS = {1, 2, 4};

    /** One product of the catalogue and the course it gives. */
    static final class Product {
        final String language;
        final int languageId;
        final int level;
        final String courseId;
        final String productId;
        final String categoryId;
        final String shortCode;
        final int colorIndex;
        private final String mNameEn;
        private final String mNameDe;

        Product(int languageIndex, int level) {
            language = LANGUAGES[languageIndex];
            languageId = LANGUAGE_IDS[languageIndex];
            this.level = level;
            int number = 10000 + languageId * 100 + (level + 1) * 10;
            courseId = String.valueOf(number);
            productId = String.valueOf(number + 10000);
            categoryId = String.valueOf(number + 20000);
            shortCode = language + "ab0" + (level + 1);
            colorIndex = (languageIndex * 3 + level) % 20;
            mNameEn = NAMES_EN[languageIndex];
            mNameDe = NAMES_DE[languageIndex];
        }

        String levelName() {
            return LEVELS[level];
        }

        int niveau() {
            return NIVEAUS[level];
        }

        String title(String uiLanguage) {
            return ("de".equals(uiLanguage) ? mNameDe : mNameEn) + " " + LEVELS[level];
        }

        String teaser(String uiLanguage) {
            return "de".equals(uiLanguage) ? mNameDe + " für Niveau " + LEVELS[level] + ": Videos, Vokabeln, Übungen und Tests"
                    : mNameEn + " for level " + LEVELS[level] + ": videos, vocabulary, exercises and tests";
        }
    }

    static final List<Product> PRODUCTS = new ArrayList<>();
    static {
        for (int language = 0; language < LANGUAGES.length; language++) {
            for (int level = 0; level < LEVELS.length; level++) {
                PRODUCTS.add(new Product(language, level));
            }
        }
    }

    static Product product(String language, int level) {
        for (Product product : PRODUCTS) {
            if (product.language.equals(language) && product.level == level) {
                return product;
            }
        }
        return null;
    }

    static Product productWithId(String productId) {
        for (Product product : PRODUCTS) {
            if (product.productId.equals(productId)) {
                return product;
            }
        }
        return null;
    }

    static Product productOfCourse(String courseId) {
        for (Product product : PRODUCTS) {
            if (product.courseId.equals(courseId)) {
                return product;
            }
        }
        return null;
    }

    // ---- What the courses of each language are made of ------------------------------------

    /**
     * Per language: the language its texts are translated into, two word groups, eight words
     * (article|word|translation article|translation|example|translated example|group) and a
     * dialogue of two speakers (speaker|line|translated line).
     */
    private static final String WORDS = """
            en|de|Food|Places
            w|the|apple|der|Apfel|I eat an apple every day.|Ich esse jeden Tag einen Apfel.|0
            w|the|bread|das|Brot|The bread is fresh today.|Das Brot ist heute frisch.|0
            w|the|cheese|der|Käse|We buy cheese at the market.|Wir kaufen Käse auf dem Markt.|0
            w|the|soup|die|Suppe|The soup is very hot.|Die Suppe ist sehr heiß.|0
            w|the|station|der|Bahnhof|The station is near the park.|Der Bahnhof ist nahe dem Park.|1
            w|the|school|die|Schule|My school is small.|Meine Schule ist klein.|1
            w|the|bank|die|Bank|The bank opens at nine.|Die Bank öffnet um neun.|1
            w|the|museum|das|Museum|The museum is closed on Monday.|Das Museum ist am Montag geschlossen.|1
            d|Anna|Hello, I am Anna. What is your name?|Hallo, ich bin Anna. Wie heißt du?
            d|Ben|My name is Ben. Nice to meet you.|Ich heiße Ben. Schön, dich kennenzulernen.
            d|Anna|Where is the station, please?|Wo ist bitte der Bahnhof?
            d|Ben|The station is near the park.|Der Bahnhof ist nahe dem Park.
            de|en|Essen|Orte
            w|der|Apfel|the|apple|Ich esse jeden Tag einen Apfel.|I eat an apple every day.|0
            w|das|Brot|the|bread|Das Brot ist heute frisch.|The bread is fresh today.|0
            w|der|Käse|the|cheese|Wir kaufen Käse auf dem Markt.|We buy cheese at the market.|0
            w|die|Suppe|the|soup|Die Suppe ist sehr heiß.|The soup is very hot.|0
            w|der|Bahnhof|the|station|Der Bahnhof ist nahe dem Park.|The station is near the park.|1
            w|die|Schule|the|school|Meine Schule ist klein.|My school is small.|1
            w|die|Bank|the|bank|Die Bank öffnet um neun.|The bank opens at nine.|1
            w|das|Museum|the|museum|Das Museum ist am Montag geschlossen.|The museum is closed on Monday.|1
            d|Anna|Hallo, ich bin Anna. Wie heißt du?|Hello, I am Anna. What is your name?
            d|Ben|Ich heiße Ben. Schön, dich kennenzulernen.|My name is Ben. Nice to meet you.
            d|Anna|Wo ist bitte der Bahnhof?|Where is the station, please?
            d|Ben|Der Bahnhof ist nahe dem Park.|The station is near the park.
            es|en|Comida|Lugares
            w|la|manzana|the|apple|Como una manzana cada día.|I eat an apple every day.|0
            w|el|pan|the|bread|El pan está fresco hoy.|The bread is fresh today.|0
            w|el|queso|the|cheese|Compramos queso en el mercado.|We buy cheese at the market.|0
            w|la|sopa|the|soup|La sopa está muy caliente.|The soup is very hot.|0
            w|la|estación|the|station|La estación está cerca del parque.|The station is near the park.|1
            w|la|escuela|the|school|Mi escuela es pequeña.|My school is small.|1
            w|el|banco|the|bank|El banco abre a las nueve.|The bank opens at nine.|1
            w|el|museo|the|museum|El museo cierra los lunes.|The museum is closed on Monday.|1
            d|Anna|Hola, soy Anna. ¿Cómo te llamas?|Hello, I am Anna. What is your name?
            d|Ben|Me llamo Ben. Encantado.|My name is Ben. Nice to meet you.
            d|Anna|¿Dónde está la estación, por favor?|Where is the station, please?
            d|Ben|La estación está cerca del parque.|The station is near the park.
            fr|en|Nourriture|Lieux
            w|la|pomme|the|apple|Je mange une pomme chaque jour.|I eat an apple every day.|0
            w|le|pain|the|bread|Le pain est frais aujourd'hui.|The bread is fresh today.|0
            w|le|fromage|the|cheese|Nous achetons du fromage au marché.|We buy cheese at the market.|0
            w|la|soupe|the|soup|La soupe est très chaude.|The soup is very hot.|0
            w|la|gare|the|station|La gare est près du parc.|The station is near the park.|1
            w|l'|école|the|school|Mon école est petite.|My school is small.|1
            w|la|banque|the|bank|La banque ouvre à neuf heures.|The bank opens at nine.|1
            w|le|musée|the|museum|Le musée est fermé le lundi.|The museum is closed on Monday.|1
            d|Anna|Bonjour, je suis Anna. Comment tu t'appelles ?|Hello, I am Anna. What is your name?
            d|Ben|Je m'appelle Ben. Enchanté.|My name is Ben. Nice to meet you.
            d|Anna|Où est la gare, s'il te plaît ?|Where is the station, please?
            d|Ben|La gare est près du parc.|The station is near the park.
            it|en|Cibo|Luoghi
            w|la|mela|the|apple|Mangio una mela ogni giorno.|I eat an apple every day.|0
            w|il|pane|the|bread|Il pane è fresco oggi.|The bread is fresh today.|0
            w|il|formaggio|the|cheese|Compriamo il formaggio al mercato.|We buy cheese at the market.|0
            w|la|zuppa|the|soup|La zuppa è molto calda.|The soup is very hot.|0
            w|la|stazione|the|station|La stazione è vicino al parco.|The station is near the park.|1
            w|la|scuola|the|school|La mia scuola è piccola.|My school is small.|1
            w|la|banca|the|bank|La banca apre alle nove.|The bank opens at nine.|1
            w|il|museo|the|museum|Il museo è chiuso il lunedì.|The museum is closed on Monday.|1
            d|Anna|Ciao, sono Anna. Come ti chiami?|Hello, I am Anna. What is your name?
            d|Ben|Mi chiamo Ben. Piacere.|My name is Ben. Nice to meet you.
            d|Anna|Dov'è la stazione, per favore?|Where is the station, please?
            d|Ben|La stazione è vicino al parco.|The station is near the park.
            """;

    /** A language's words and dialogue. */
    static final class Words {
        String language;
        String translation;
        String[] groups;
        final List<String[]> words = new ArrayList<>();
        final List<String[]> dialogue = new ArrayList<>();

        String article(int i) {
            return words.get(i)[1];
        }

        String word(int i) {
            return words.get(i)[2];
        }

        String translatedArticle(int i) {
            return words.get(i)[3];
        }

        String translated(int i) {
            return words.get(i)[4];
        }

        String example(int i) {
            return words.get(i)[5];
        }

        String translatedExample(int i) {
            return words.get(i)[6];
        }

        int group(int i) {
            return Integer.parseInt(words.get(i)[7]);
        }
    }

    private static final Map<String, Words> WORDS_BY_LANGUAGE = new HashMap<>();
    static {
        Words current = null;
        for (String line : WORDS.strip().split("\n")) {
            String[] fields = line.strip().split("\\|");
            if (fields[0].equals("w")) {
                current.words.add(fields);
            } else if (fields[0].equals("d")) {
                current.dialogue.add(new String[]{fields[1], fields[2], fields[3]});
            } else {
                current = new Words();
                current.language = fields[0];
                current.translation = fields[1];
                current.groups = new String[]{fields[2], fields[3]};
                WORDS_BY_LANGUAGE.put(current.language, current);
            }
        }
    }

    static Words words(String language) {
        return WORDS_BY_LANGUAGE.get(language);
    }

    /** The pronunciation trainer's phrases by language and id (as the app's phrase list has them). */
    private static final String PHRASES = """
            en|151|Good morning, how are you?
            en|152|Could you repeat that, please?
            en|153|I would like a cup of tea.
            en|154|Where is the train station?
            en|155|The weather is lovely today.
            en|156|Thank you very much for your help.
            de|151|Guten Morgen, wie geht es Ihnen?
            de|152|Können Sie das bitte wiederholen?
            de|153|Ich hätte gern eine Tasse Tee.
            de|154|Wo ist der Bahnhof?
            de|155|Das Wetter ist heute herrlich.
            de|156|Vielen Dank für Ihre Hilfe.
            fr|151|Bonjour, comment allez-vous ?
            fr|152|Pouvez-vous répéter, s'il vous plaît ?
            fr|153|Je voudrais une tasse de thé.
            fr|154|Où est la gare ?
            fr|155|Il fait très beau aujourd'hui.
            fr|156|Merci beaucoup pour votre aide.
            es|151|Buenos días, ¿cómo está?
            es|152|¿Puede repetirlo, por favor?
            es|153|Quisiera una taza de té.
            es|154|¿Dónde está la estación de tren?
            es|155|Hoy hace un tiempo estupendo.
            es|156|Muchas gracias por su ayuda.
            it|151|Buongiorno, come sta?
            it|152|Può ripetere, per favore?
            it|153|Vorrei una tazza di tè.
            it|154|Dov'è la stazione?
            it|155|Oggi il tempo è bellissimo.
            it|156|Grazie mille per il suo aiuto.
            """;

    /** The phrase with that id in that language, or null. */
    static String phrase(String language, String id) {
        for (String line : PHRASES.strip().split("\n")) {
            String[] fields = line.strip().split("\\|", 3);
            if (fields[0].equals(language) && fields[1].equals(id)) {
                return fields[2];
            }
        }
        return null;
    }
}
