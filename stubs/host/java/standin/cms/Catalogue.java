package standin.cms;

import standin.cms.CmsServer.Call;
import standin.cms.CmsServer.Reply;

/**
 * Part of the CMS stand-in: what anyone may read. The product list (p_Product action 1), the
 * system objects (f_Object action 2 with systemObject=): the app configuration "appSettings",
 * the legal texts "terms", "dataPrivacy" and "imprint", the placement tests "placementTest_<lang>"
 * (an exercise collection); and objects by id (f_Object action 2 with id=, from Content).
 */
final class Catalogue {
    /** Android 8 is the oldest system the app is supported on. */
    static final String MIN_ANDROID = "8.0";
    /** The subscriptions sold in the app's store: sku and product. */
    static final String[][] SUBSCRIPTIONS = {{"premium_monthly", "29001"}, {"premium_yearly", "29002"}};

    private final Content mContent;

    private Catalogue(Content content) {
        mContent = content;
    }

    static void register(CmsServer server, Content content) {
        Catalogue catalogue = new Catalogue(content);
        server.onDatatype("p_Product", catalogue::products);
        server.onDatatype("f_Object", "2", catalogue::object);
    }

    /** f_Object action 2: a system object by name, otherwise an object by id. */
    private Reply object(Call call) {
        String name = call.param("systemObject");
        if (name == null || name.isEmpty()) {
            return mContent.objectXml(call);
        }
        switch (name) {
            case "appSettings":
                return Reply.xml(appSettings());
            case "terms":
                return Reply.xml(legalText("Terms of use", "Nutzungsbedingungen",
                        "These terms apply to the use of the learning app and its courses. Licences are personal.",
                        "Diese Bedingungen gelten für die Nutzung der Lern-App und ihrer Kurse. Lizenzen sind persönlich."));
            case "dataPrivacy":
                return Reply.xml(legalText("Data privacy", "Datenschutz",
                        "We store your account, your learning results and the devices you use, to run the courses.",
                        "Wir speichern Ihr Konto, Ihre Lernergebnisse und Ihre Geräte, um die Kurse anzubieten."));
            case "imprint":
                return Reply.xml(legalText("Imprint", "Impressum",
                        "Course server of this installation. Contact: the operator of this server.",
                        "Kursserver dieser Installation. Kontakt: der Betreiber dieses Servers."));
            default:
                if (name.startsWith("placementTest_")) {
                    Content.Obj test = mContent.placementTest(name.substring("placementTest_".length()));
                    if (test != null) {
                        return Reply.xml(test.xml);
                    }
                }
                return Reply.error(Accounts.E_REQUEST_FAILED);
        }
    }

    /** The app configuration: languages with their onboarding courses, app support, subscriptions. */
    static String appSettings() {
        Xml xml = new Xml("App-Configuration").open("configurations", "ID", "C0001", "IDObjectType", "OT000040");
        for (Seed.Product product : Seed.PRODUCTS) {
            if (product.level == 0) {
                xml.add("course", "IDObject", product.courseId, "lengthDays", 90, "name", product.title("en"));
            }
        }
        for (String language : Seed.LANGUAGES) {
            xml.add("language", "language", language);
            for (int level = 0; level < Seed.LEVELS.length; level++) {
                xml.add("sampleLesson", "level", Seed.LEVELS[level], "productShortCode", Seed.product(language, level).shortCode);
            }
        }
        xml.add("app", "platform", "android", "store", "google", "minOS", MIN_ANDROID, "minVersion", Store.minAndroidAppVersion, "endOsSupportUTC", "0");
        xml.add("app", "platform", "ios", "store", "apple", "minOS", "13", "minVersion", "1");
        for (String[] subscription : SUBSCRIPTIONS) {
            xml.add("subscription", "active", "1", "store", "google", "sku", subscription[0], "productId", subscription[1]);
        }
        xml.add("subscription", "active", "0", "store", "apple", "sku", "premium_ios", "productId", "29003");
        return xml.close("configurations").close("App-Configuration").toString();
    }

    /** A legal text: a heading and a paragraph, in English and German (others read the English). */
    private static String legalText(String titleEn, String titleDe, String textEn, String textDe) {
        return new Xml("objectData").open("header", "type", "h2").open("languageGroup")
                .add("text", "language", "en", "t", titleEn, "translate", "0").add("text", "language", "de", "t", titleDe, "translate", "0")
                .close("languageGroup").close("header")
                .open("languageGroup").open("html", "language", "en", "translate", "0").text("<p>" + textEn + "</p>").close("html")
                .open("html", "language", "de", "translate", "0").text("<p>" + textDe + "</p>").close("html").close("languageGroup")
                .close("objectData").toString();
    }

    /**
     * p_Product action 1: the products, optionally only of one language (IDLanguage, the app's
     * language id) and level (IDNiveau); 0 means all.
     */
    private Reply products(Call call) {
        int languageId = parse(call.param("IDLanguage"));
        int niveau = parse(call.param("IDNiveau"));
        Xml xml = new Xml("response");
        int order = 1;
        for (Seed.Product product : Seed.PRODUCTS) {
            if ((languageId != 0 && languageId != product.languageId) || (niveau != 0 && niveau != product.niveau())) {
                continue;
            }
            Content.Course course = mContent.course(product.courseId);
            int lessons = 0;
            int exercises = 0;
            for (Content.Obj lesson : course.lessons) {
                lessons += lesson.type.equals("201") ? 1 : 0;
                exercises += lesson.collections().size();
            }
            xml.open("ProductCategory", "IDSubscriptionLicence", product.productId, "IDProductCategory", product.categoryId,
                    "productShortCode", product.shortCode, "orderNumber", order++, "nLessons", lessons, "nExercises", exercises,
                    "IDObjectNiveau", product.niveau(), "IDTestLesson", course.lessons.get(0).id, "IDTargetGroup", "1",
                    "lang_short", product.language, "previewImagePath", "products/product_" + product.productId + "/",
                    "previewImage", "cover.jpg");
            xml.add("course", "IDObject", product.courseId, "colorIndex", product.colorIndex, "mobileApproved", "3");
            xml.add("t_Product_Translation", "lang_short", "en", "productName", product.title("en"), "productShort", product.teaser("en"));
            xml.add("t_Product_Translation", "lang_short", "de", "productName", product.title("de"), "productShort", product.teaser("de"));
            xml.close("ProductCategory");
        }
        return Reply.xml(xml.close("response").toString());
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
