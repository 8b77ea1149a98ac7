package standin.cms;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.cms.CmsServer.Call;
import standin.cms.CmsServer.Reply;

/**
 * Part of the CMS stand-in: the learning content. Every course of the catalogue is built from its
 * language's seed words: two lessons (a video lesson with captions and slides, a vocabulary
 * collection, an exercise collection with every exercise type, a conversation trainer; a second
 * video and exercise collection), an interim and a final test and a certificate, locked one after
 * the other. It serves the object files, the containers the app downloads and unpacks into its
 * content folder (course_<id>.xml; object_<id>.xml with the object_<id>/ and video/<media>/ files
 * of a lesson), the media and the pictures.
 */
final class Content {
    /** The app's composecms_customer_id: media and files live below it. */
    static final String CUSTOMER = "customer";

    /** One object of a course: a lesson, a part of one, a test or the certificate. */
    static final class Obj {
        final String id;
        final String type;
        final String category;
        final String title;
        final String titleTranslated;
        final List<Obj> children = new ArrayList<>();
        /** Media: id, "video" or "audio", seconds. */
        final List<Object[]> media = new ArrayList<>();
        /** Files of its container other than object files (paths below the content folder). */
        final List<String> files = new ArrayList<>();
        /** The activation lock: the object whose points count and the percentage needed. */
        Obj lockRef;
        int lockPercent;
        /** Exercise collections: the points there are, and the points per competence. */
        float maxPoints;
        final Map<Integer, Float> competences = new LinkedHashMap<>();
        String xml;

        Obj(String id, String type, String category, String title, String titleTranslated) {
            this.id = id;
            this.type = type;
            this.category = category;
            this.title = title;
            this.titleTranslated = titleTranslated;
        }

        boolean isCollection() {
            return type.equals("420") || type.equals("424") || type.equals("421");
        }

        /** This object's and its descendants' collections. */
        List<Obj> collections() {
            List<Obj> result = new ArrayList<>();
            if (isCollection()) {
                result.add(this);
            }
            for (Obj child : children) {
                result.addAll(child.collections());
            }
            return result;
        }
    }

    /** A course with its objects. */
    static final class Course {
        final Seed.Product product;
        final Seed.Words words;
        final List<Obj> lessons = new ArrayList<>();
        final Map<String, Obj> objects = new LinkedHashMap<>();

        Course(Seed.Product product) {
            this.product = product;
            this.words = Seed.words(product.language);
        }

        String id(int k) {
            return String.valueOf(Integer.parseInt(product.courseId) * 100 + k);
        }

        Obj add(Obj parent, Obj object) {
            (parent == null ? lessons : parent.children).add(object);
            objects.put(object.id, object);
            return object;
        }

        /** The top-level object (lesson, test) that holds the object. */
        Obj topLevelOf(String objectId) {
            for (Obj lesson : lessons) {
                if (lesson.id.equals(objectId) || contains(lesson, objectId)) {
                    return lesson;
                }
            }
            return null;
        }

        private static boolean contains(Obj parent, String id) {
            for (Obj child : parent.children) {
                if (child.id.equals(id) || contains(child, id)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final File mDir;
    private final Map<String, Course> mCourses = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mContainers = new ConcurrentHashMap<>();
    private final Map<String, Object[]> mMedia = new ConcurrentHashMap<>();
    private final Map<String, Obj> mPlacementTests = new ConcurrentHashMap<>();

    Content(CmsServer server) {
        mDir = server.dataDir();
        server.onDatatype("f_Object", "zip", this::lessonContainer);
        server.onDatatype("f_Course", "zip", this::courseContainer);
        server.onStaticFiles(this::staticFile);
    }

    // ---- Lookups for the other parts ----------------------------------------------------------

    /** The course with that id, built on first use; null for an id the catalogue doesn't have. */
    Course course(String courseId) {
        Seed.Product product = Seed.productOfCourse(courseId);
        return product == null ? null : mCourses.computeIfAbsent(courseId, id -> build(product));
    }

    /** The course that holds an object (courses are numbered so that the object id tells). */
    Course courseOfObject(String objectId) {
        if (objectId == null || objectId.length() != 7) {
            return null;
        }
        Course course = course(objectId.substring(0, 5));
        return course != null && course.objects.containsKey(objectId) ? course : null;
    }

    Obj object(String objectId) {
        for (int i = 0; i < Seed.LANGUAGES.length; i++) {
            if (String.valueOf(90000 + Seed.LANGUAGE_IDS[i] * 10).equals(objectId)) {
                return placementTest(Seed.LANGUAGES[i]);
            }
        }
        Course course = courseOfObject(objectId);
        return course == null ? null : course.objects.get(objectId);
    }

    /** The placement test of a language: an exercise collection with its result tiers. */
    Obj placementTest(String language) {
        Seed.Words words = Seed.words(language);
        if (words == null) {
            return null;
        }
        int languageId = Seed.LANGUAGE_IDS[List.of(Seed.LANGUAGES).indexOf(language)];
        String id = String.valueOf(90000 + languageId * 10);
        return mPlacementTests.computeIfAbsent(id, key -> buildPlacementTest(key, words));
    }

    /** f_Object action 2 for an object id: its object file. */
    Reply objectXml(Call call) {
        Obj object = object(call.param("id"));
        if (object == null) {
            return Reply.error(Accounts.E_REQUEST_FAILED);
        }
        return Reply.xml(object.xml);
    }

    // ---- Building a course ---------------------------------------------------------------------

    private Course build(Seed.Product product) {
        Course c = new Course(product);
        Seed.Words w = c.words;
        String lang = w.language;
        // The word groups' names in the language the course is translated into.
        String[] groups = Seed.words(w.translation).groups;

        // Lesson 1: the first word group.
        Obj l1 = c.add(null, new Obj(c.id(1), "201", "0", w.groups[0], groups[0]));
        Obj v1 = c.add(l1, new Obj(c.id(2), "301", "0", w.groups[0] + " - Video", w.groups[0]));
        v1.media.add(new Object[]{c.id(51), "video", 40});
        Obj vc1 = c.add(l1, new Obj(c.id(3), "307", "0", w.groups[0] + " – " + w.word(0) + ", " + w.word(1), w.groups[0]));
        Obj vo1 = c.add(vc1, new Obj(c.id(4), "490", "0", w.groups[0], w.groups[0]));
        vo1.media.add(new Object[]{c.id(52), "audio", 34});
        // The exercises of a lesson sit in its practice (302).
        Obj pr1 = c.add(l1, new Obj(c.id(7), "302", "0", "Practice", "Practice"));
        Obj ex1 = c.add(pr1, new Obj(c.id(5), "420", "6", w.groups[0] + " – Practice", w.groups[0]));
        ex1.media.add(new Object[]{c.id(53), "video", 12});
        Obj ct1 = c.add(pr1, new Obj(c.id(6), "424", "15", w.groups[0] + " – Conversation", w.groups[0]));
        ct1.media.add(new Object[]{c.id(54), "video", 24});
        // Lesson 2: the second word group.
        Obj l2 = c.add(null, new Obj(c.id(11), "201", "0", w.groups[1], groups[1]));
        Obj v2 = c.add(l2, new Obj(c.id(12), "301", "0", w.groups[1] + " - Video", w.groups[1]));
        v2.media.add(new Object[]{c.id(55), "video", 24});
        Obj pr2 = c.add(l2, new Obj(c.id(13), "302", "0", "Practice", "Practice"));
        Obj ex2 = c.add(pr2, new Obj(c.id(14), "420", "3", w.groups[1] + " – Practice", w.groups[1]));
        // Tests and certificate, each locked behind the one before.
        Obj t1 = c.add(null, new Obj(c.id(21), "420", "10009", "Interim test", "Interim test"));
        Obj t2 = c.add(null, new Obj(c.id(22), "420", "10010", "Final test", "Final test"));
        Obj ce = c.add(null, new Obj(c.id(23), "601", "0", "Certificate", "Certificate"));
        t1.lockRef = l1;
        t1.lockPercent = 50;
        t2.lockRef = t1;
        t2.lockPercent = 60;
        ce.lockRef = t2;
        ce.lockPercent = 60;

        for (Obj object : c.objects.values()) {
            for (Object[] media : object.media) {
                mMedia.put((String) media[0], media);
            }
        }
        videoLesson(c, v1, w.dialogue, true);
        videoLesson(c, v2, examples(w, 1), false);
        vocabulary(c, vc1, vo1);
        ex1.xml = practice(c, ex1, 0);
        ex2.xml = gapsAndSelect(c, ex2, 1);
        conversation(c, ct1);
        practice(pr1, lang);
        practice(pr2, lang);
        t1.xml = test(t1, w, 0, false);
        t2.xml = test(t2, w, 1, true);
        t1.files.add("xml/object_" + t1.id + "/preview.png");
        t2.files.add("xml/object_" + t2.id + "/preview.png");
        ce.xml = new Xml("root").add("lesson", "id", ce.id, "IDObjectType", "601", "name", ce.title, "language", lang).close("root").toString();
        // The lessons' own files hold their parts as lessons (the PLL shape).
        for (Obj lesson : List.of(l1, l2)) {
            Xml pll = new Xml("Pyramid").add("lesson", "id", lesson.id, "IDObjectType", "201", "name", lesson.title, "language", lang);
            for (Obj child : lesson.children) {
                pll.raw(child.type.equals("301") || child.type.equals("307") || child.type.equals("302") ? lessonElement(child.xml)
                        : new Xml().add("lesson", "id", child.id, "IDObjectType", child.type, "IDObjectTypeCategory", child.category,
                        "name", child.title, "language", lang).toString());
            }
            lesson.xml = pll.close("Pyramid").toString();
            lesson.files.add("xml/object_" + lesson.id + "/preview.png");
            lesson.maxPoints = 0;
            for (Obj collection : lesson.collections()) {
                lesson.maxPoints += collection.maxPoints;
            }
        }
        return c;
    }

    /** A practice: the exercise collections it holds. */
    private static void practice(Obj practice, String language) {
        Xml xml = new Xml("root").open("lesson", "id", practice.id, "IDObjectType", "302", "IDObjectTypeCategory", "0",
                "name", practice.title, "language", language).open("practiceCollection");
        for (Obj collection : practice.children) {
            xml.add("CMS_t_Object", "ID", collection.id, "IDObjectType", collection.type, "IDObjectTypeCategory", collection.category,
                    "IDObjectDifficulty", "1");
        }
        practice.xml = xml.close("practiceCollection").close("lesson").close("root").toString();
    }

    /** The lesson element inside a file made of one lesson in a root. */
    private static String lessonElement(String xml) {
        return xml.substring(xml.indexOf("<lesson"), xml.lastIndexOf("</"));
    }

    private static List<String[]> examples(Seed.Words w, int group) {
        List<String[]> lines = new ArrayList<>();
        for (int i = 0; i < w.words.size(); i++) {
            if (w.group(i) == group) {
                lines.add(new String[]{i % 2 == 0 ? "Anna" : "Ben", w.example(i), w.translatedExample(i)});
            }
        }
        return lines;
    }

    private static String tc(int seconds) {
        return String.format("00:%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A video lesson: slides, captions in the language and its translation, a pause at the end. */
    private void videoLesson(Course c, Obj lesson, List<String[]> lines, boolean withConversation) {
        String media = (String) lesson.media.get(0)[0];
        int seconds = (Integer) lesson.media.get(0)[2];
        Xml xml = new Xml("root").open("lesson", "id", lesson.id, "IDObjectType", lesson.type, "name", lesson.title,
                "language", c.words.language);
        xml.add("slidePresentation", "slideOffset", "0", "filePrefix", "slide_", "fileExtension", ".png");
        xml.open("clip", "IDMedia", media, "previewPicture", "preview.png", "startTC", "00:00:00").open("eventList");
        xml.open("event", "tc", "00:00:01").add("setSlide", "ID", "1", "tc", "00:00:01").close("event");
        int at = 4;
        for (String[] line : lines) {
            xml.open("event", "tc", tc(at));
            if (line == lines.get(lines.size() / 2)) {
                xml.add("setSlide", "ID", "2", "tc", tc(at));
            }
            xml.open("setCaption", "speaker", line[0], "tc", tc(at), "end", tc(at + 4), "convTcStart", "00:00:00", "convTcEnd", tc(seconds - 2))
                    .add("text", "language", c.words.language, "t", line[1], "translate", "0")
                    .add("text", "language", c.words.translation, "t", line[2], "translate", "0")
                    .close("setCaption").close("event");
            at += 5;
        }
        xml.open("event", "tc", tc(seconds - 2)).add("sendPlayerCommand", "cmd", "pause").close("event");
        xml.close("eventList").close("clip");
        if (withConversation) {
            xml.open("conversations").open("conversation", "IDMedia", media, "startTC", "00:00:00", "endTC", tc(seconds - 2))
                    .add("speaker", "name", "Anna", "image", "anna", "selectable", "1")
                    .add("speaker", "name", "Ben", "image", "ben", "selectable", "1")
                    .close("conversation").close("conversations");
            lesson.files.add("video/" + media + "/small/speaker_anna.png");
            lesson.files.add("video/" + media + "/small/speaker_ben.png");
        }
        // Its worksheet, which the app opens from the server.
        xml.open("downloads").open("downloadGroup")
                .add("objectFile", "ID", lesson.id + "1", "IDObject", lesson.id, "filename", "worksheet.pdf", "tUploadUTC", 1700000000)
                .close("downloadGroup").close("downloads");
        lesson.xml = xml.close("lesson").close("root").toString();
        lesson.files.add("video/" + media + "/preview.png");
        lesson.files.add("video/" + media + "/slide_1.png");
        lesson.files.add("video/" + media + "/slide_2.png");
    }

    /** A vocabulary collection of two sets over one vocabulary object with its audio. */
    private void vocabulary(Course c, Obj collection, Obj vocabulary) {
        Seed.Words w = c.words;
        Xml sets = new Xml("root").open("lesson", "id", collection.id, "IDObjectType", "307", "name", collection.title, "language", w.language)
                .open("vocabularyCollection").open("practiceVocable");
        for (int set = 0; set < 2; set++) {
            sets.open("p_Vocabulary", "IDObjectVocabulary", vocabulary.id).open("typeOfTemplateLoop").open("typeOfTemplate", "name", "Reception")
                    .open("options").open("vocabularyRange");
            for (int n = set * 4 + 1; n <= set * 4 + 4; n++) {
                sets.add("useVocable", "n", n);
            }
            sets.close("vocabularyRange").close("options").close("typeOfTemplate").close("typeOfTemplateLoop").close("p_Vocabulary");
        }
        collection.xml = sets.close("practiceVocable").close("vocabularyCollection").close("lesson").close("root").toString();

        // Each word is 4 s of the audio; its example follows 2 s after it.
        Xml xml = new Xml("root").add("configure", "IDObjectType", "490").open("vocabulary", "imageType", "png")
                .add("options", "skip", "0", "intervall", "00:00:04", "exmampleSentencesOffset", "00:00:02", "autoPause", "00:00:01:50")
                .add("clip", "IDMedia", vocabulary.media.get(0)[0]);
        for (int i = 0; i < w.words.size(); i++) {
            xml.open("vocable", "name", i + 1).add("icon", "e", "1").add("descr", "t", w.translated(i))
                    .open("basicForm", "language", w.language, "t", w.word(i), "art", w.article(i))
                    .add("trans", "language", w.translation, "t", w.translated(i), "art", w.translatedArticle(i), "translate", "0")
                    .open("example", "language", w.language, "t", w.example(i))
                    .add("trans", "language", w.translation, "t", w.translatedExample(i), "translate", "0")
                    .close("example").close("basicForm")
                    .open("interference").add("alt", "name", (i + 1) % w.words.size() + 1).close("interference")
                    .close("vocable");
            vocabulary.files.add("xml/object_" + vocabulary.id + "/" + (i + 1) + ".png");
        }
        vocabulary.xml = xml.close("vocabulary").close("root").toString();
    }

    /** Opens an exercise collection file: root, lesson; finish() adds the competences. */
    private static Xml collection(Obj object, String language) {
        return new Xml("root").open("lesson", "id", object.id, "IDObjectType", object.type, "IDObjectTypeCategory", object.category,
                "language", language);
    }

    private static String finish(Xml xml, Obj object) {
        xml.close("lesson").open("competences");
        for (Map.Entry<Integer, Float> competence : object.competences.entrySet()) {
            xml.add("competence", "IDObjectCompetence", competence.getKey(), "points", competence.getValue());
        }
        return xml.close("competences").close("root").toString();
    }

    private static void count(Obj object, int competence, float points) {
        object.maxPoints += points;
        object.competences.merge(competence, points, Float::sum);
    }

    /** A multiple choice question: the right answer is worth points, the others nothing. */
    private static void multipleChoice(Xml xml, Obj object, String question, List<String> options, int right, float points) {
        xml.open("question").add("text", "t", question).close("question");
        for (int i = 0; i < options.size(); i++) {
            xml.open("answer", "points", i == right ? points : 0).add("text", "t", options.get(i))
                    .add("value", "result", i == right ? "1" : "0").close("answer");
        }
        count(object, 2, points);
    }

    /** Three options, the right one (word i) at place i % 3. */
    private static List<String> options(Seed.Words w, int right, boolean translated) {
        List<String> options = new ArrayList<>();
        for (int k = 0; k < 3; k++) {
            int i = (right + k * 3) % w.words.size();
            options.add(translated ? w.translated(i) : w.word(i));
        }
        java.util.Collections.rotate(options, right % 3);
        return options;
    }

    /** Every exercise type the app has, over one word group. */
    private String practice(Course c, Obj ex, int group) {
        Seed.Words w = c.words;
        int first = group * 4;
        Xml xml = collection(ex, w.language);
        // Multiple choice over a video clip that pauses after 8 s.
        xml.open("subTemplate", "LT", "practice_MultipleChoiceVideo")
                .open("clip", "IDMedia", ex.media.get(0)[0], "previewPicture", "preview.png", "startTC", "00:00:00")
                .open("eventList").open("event", "tc", "00:00:08").add("sendPlayerCommand", "cmd", "PAUSE").close("event").close("eventList")
                .close("clip").open("practice", "autocomplete", "0", "solve", "yes");
        multipleChoice(xml, ex, "Which word means \"" + w.translated(first) + "\"?", options(w, first, false), first % 3, 2);
        xml.close("practice").close("subTemplate");
        ex.files.add("video/" + ex.media.get(0)[0] + "/preview.png");
        // Multiple choice over a picture.
        xml.open("subTemplate", "LT", "practice_MultipleChoicePicture").add("lessonIMG", "src", "pic1.png", "picSize", "big")
                .open("practice", "solve", "yes");
        multipleChoice(xml, ex, "What is \"" + w.word(first + 1) + "\"?", options(w, first + 1, true), (first + 1) % 3, 2);
        xml.close("practice").close("subTemplate");
        ex.files.add("xml/object_" + ex.id + "/pic1.png");
        // Select the word for each translation.
        xml.open("subTemplate", "LT", "practice_Select").open("practice", "solve", "yes")
                .open("question").add("text", "t", "Choose the right word.").close("question");
        for (int i = first; i < first + 2; i++) {
            xml.open("answer", "points", 1).open("pre").add("text", "t", w.translated(i) + " =").close("pre");
            List<String> options = options(w, i, false);
            for (int k = 0; k < options.size(); k++) {
                xml.open("value", "result", k == i % 3 ? "1" : "0").add("text", "t", options.get(k)).close("value");
            }
            xml.open("post").add("text", "t", "").close("post").close("answer");
            count(ex, 2, 1);
        }
        xml.close("practice").close("subTemplate");
        // Fill the word into its example sentence.
        gaps(xml, ex, w, first + 2, first + 4);
        // Put the words of a sentence in order.
        xml.open("subTemplate", "LT", "practice_Mix").open("practice", "solve", "yes")
                .open("question").add("text", "t", w.translatedExample(first + 3)).close("question");
        String[] tokens = w.example(first + 3).split(" ");
        for (int i = 0; i < tokens.length; i++) {
            xml.open("answer", "points", 1, "maxTrials", 3).open("pre").add("text", "t", String.valueOf(i + 1)).close("pre")
                    .open("post").add("text", "t", tokens[i]).close("post").close("answer");
            count(ex, 1, 1);
        }
        xml.close("practice").close("subTemplate");
        // Matching with short texts: the app shows it as a vertical list when the seed of the
        // collection id, the number of pairs and the points picks 0 (Random as the app draws it).
        int pairs = 3;
        int points = 1;
        search:
        for (pairs = 3; pairs <= 4; pairs++) {
            for (points = 1; points <= 3; points++) {
                if (new Random(Long.parseLong(ex.id) * pairs * (pairs * points)).nextInt(2) == 0) {
                    break search;
                }
            }
        }
        pairs = Math.min(pairs, 4);
        points = Math.min(points, 3);
        xml.open("subTemplate", "LT", "practice_Matching").open("practice", "solve", "yes")
                .open("question").add("text", "t", "Match the words.").close("question").add("options", "leftWidth", "50", "shuffleArray", "1");
        for (int i = 0; i < pairs; i++) {
            matchingPair(xml, ex, w.word(first + i), w.translated(first + i), points);
        }
        xml.close("practice").close("subTemplate");
        // Matching with long texts: shown horizontally.
        xml.open("subTemplate", "LT", "practice_MatchingSentences").open("practice", "solve", "yes")
                .open("question").add("text", "t", "Match the sentences.").close("question").add("options", "leftWidth", "50");
        for (int i = first; i < first + 3; i++) {
            matchingPair(xml, ex, w.example(i), w.translatedExample(i), 1);
        }
        xml.close("practice").close("subTemplate");
        // Wordfall: sort the falling words into the two groups.
        xml.open("subTemplate", "LT", "practice_Wordfall").add("practice", "type", "wordfall").add("options", "elementSpeed", "30");
        for (int g = 0; g < 2; g++) {
            xml.add("category", "name", w.groups[g]);
            for (int i = 0; i < w.words.size(); i++) {
                if (w.group(i) == g) {
                    xml.add("word", "points", 5, "t", w.word(i));
                    count(ex, 2, 5);
                }
            }
        }
        xml.close("subTemplate");
        return finish(xml, ex);
    }

    private static void matchingPair(Xml xml, Obj ex, String left, String right, float points) {
        xml.open("answer", "points", points, "maxTrials", 3).open("pre").add("text", "t", left).close("pre")
                .open("post").add("text", "t", right).close("post").close("answer");
        count(ex, 3, points);
    }

    private static void gaps(Xml xml, Obj ex, Seed.Words w, int from, int to) {
        xml.open("subTemplate", "LT", "practice_Gaps").open("practice", "solve", "yes")
                .open("question").add("text", "t", "Fill in the missing word.").close("question");
        for (int i = from; i < to; i++) {
            String example = w.example(i);
            int at = example.indexOf(w.word(i));
            xml.open("answer", "points", 1, "maxTrials", 2, "hintCharacters", 2)
                    .open("pre").add("text", "t", example.substring(0, Math.max(at, 0))).close("pre")
                    .add("value", "result", w.word(i))
                    .open("post").add("text", "t", at < 0 ? "" : example.substring(at + w.word(i).length())).close("post").close("answer");
            count(ex, 4, 1);
        }
        xml.close("practice").close("subTemplate");
    }

    private String gapsAndSelect(Course c, Obj ex, int group) {
        Xml xml = collection(ex, c.words.language);
        gaps(xml, ex, c.words, group * 4, group * 4 + 4);
        xml.open("subTemplate", "LT", "practice_MultipleChoice").open("practice", "solve", "yes");
        multipleChoice(xml, ex, "Which word means \"" + c.words.translated(group * 4) + "\"?", options(c.words, group * 4, false), group * 4 % 3, 1);
        xml.close("practice").close("subTemplate");
        return finish(xml, ex);
    }

    /** The conversation trainer: the dialogue as captions of a clip, two speakers. */
    private void conversation(Course c, Obj ct) {
        String media = (String) ct.media.get(0)[0];
        Xml xml = collection(ct, c.words.language).open("subTemplate", "LT", "practice_ConversationTrainer")
                .add("practice", "type", "conversationTrainer")
                .open("clip", "IDMedia", media, "previewPicture", "preview.png", "startTC", "00:00:00").open("eventList");
        int at = 1;
        for (String[] line : c.words.dialogue) {
            // The caption's times in the conversation's media (convTc*): the trainer plays and
            // condenses the lines by these.
            xml.open("event", "tc", tc(at)).open("setCaption", "speaker", line[0], "tc", tc(at), "end", tc(at + 4),
                            "convTcStart", tc(at), "convTcEnd", tc(at + 4))
                    .add("text", "language", c.words.language, "t", line[1], "translate", "0")
                    .add("text", "language", c.words.translation, "t", line[2], "translate", "0")
                    .close("setCaption").close("event");
            at += 5;
        }
        xml.close("eventList").close("clip").open("conversations").open("conversation", "IDMedia", media, "startTC", "00:00:00", "endTC", tc(at))
                .add("speaker", "name", "Anna", "image", "anna", "selectable", "1")
                .add("speaker", "name", "Ben", "image", "ben", "selectable", "1")
                .close("conversation").close("conversations").add("conversationTrainer", "conversation", "1").add("answer", "points", 10)
                .close("subTemplate");
        count(ct, 6, 10);
        ct.xml = finish(xml, ct);
        ct.files.add("video/" + media + "/preview.png");
        ct.files.add("video/" + media + "/small/speaker_anna.png");
        ct.files.add("video/" + media + "/small/speaker_ben.png");
    }

    /** A test: multiple choice over a word group; the final test adds gaps. */
    private static String test(Obj test, Seed.Words w, int group, boolean withGaps) {
        Xml xml = collection(test, w.language);
        for (int i = group * 4; i < group * 4 + 4; i++) {
            xml.open("subTemplate", "LT", "practice_MultipleChoice").open("practice", "solve", "no");
            multipleChoice(xml, test, "Which word means \"" + w.translated(i) + "\"?", options(w, i, false), i % 3, 1);
            xml.close("practice").close("subTemplate");
        }
        if (withGaps) {
            gaps(xml, test, w, 0, 2);
        }
        return finish(xml, test);
    }

    /** A placement test: one question per word, the level from the points (tiers at 0, 3, 6). */
    private Obj buildPlacementTest(String id, Seed.Words w) {
        Obj test = new Obj(id, "421", "10008", "Placement test", "Placement test");
        Xml xml = collection(test, w.language);
        for (int i = 0; i < w.words.size(); i++) {
            xml.open("subTemplate", "LT", "practice_MultipleChoice").open("practice", "solve", "no");
            multipleChoice(xml, test, "Which word means \"" + w.translated(i) + "\"?", options(w, i, false), i % 3, 1);
            xml.close("practice").close("subTemplate");
        }
        xml.open("subTemplate", "LT", "practice_ShowResult").open("testResultGroup");
        int[] tiers = placementTiers(test.maxPoints);
        for (int level = 0; level < tiers.length; level++) {
            Seed.Product product = Seed.product(w.language, level);
            xml.add("testResultAbsolute", "minPoints", tiers[level]).add("placementTestResult", "IDObjectNiveau", product.niveau(),
                    "IDObjectNiveauRecommended", product.niveau(), "productShortCode", product.shortCode);
        }
        xml.close("testResultGroup").add("practiceResult", "dataType", Scores.PRACTICE_RESULT, "destID", id,
                "param", "lang=" + w.language + "&source=placementTest").close("subTemplate");
        test.xml = finish(xml, test);
        return test;
    }

    /** The points from which each level counts: 0, 3/8 and 6/8 of the points there are. */
    static int[] placementTiers(float maxPoints) {
        return new int[]{0, Math.round(maxPoints * 3 / 8), Math.round(maxPoints * 6 / 8)};
    }

    // ---- The course show file -------------------------------------------------------------------

    /** The course's file (course_<id>.xml): its objects, their locks, media and competences. */
    String courseXml(Course c, String licenceId, Map<Integer, Float> userCompetencePoints) {
        Seed.Product p = c.product;
        Xml xml = new Xml("response").open("showOf_f_Course", "IDLicence", licenceId == null ? "" : licenceId);
        for (Obj lesson : c.lessons) {
            if (lesson.lockRef != null) {
                xml.add("CMS_t_ObjectActivation", "IDObject", lesson.id, "isActive", "1", "IDActivationType", "1", "minPoints", lesson.lockPercent,
                        "IDRefObject", lesson.lockRef.id, "IDRefObjectType", lesson.lockRef.type, "IDObjectCompetence", "0");
            }
        }
        xml.open("f_Course", "ID", p.courseId, "title", p.title(c.words.translation), "teaser", p.teaser(c.words.translation),
                "lang_short", p.language, "IDObjectNiveau", p.niveau(), "courseColorIndex", p.colorIndex, "IDMobileApproved", "3",
                "previewImagePath", "xml/img/small/", "previewImage", "course_" + p.courseId);
        xml.titles("title", "en", p.title("en"), "de", p.title("de"));
        for (Obj lesson : c.lessons) {
            objectElement(xml, c, lesson, true);
        }
        xml.close("f_Course").open("courseCompetence");
        Map<Integer, Float> competences = new LinkedHashMap<>();
        for (Obj object : c.objects.values()) {
            object.competences.forEach((id, points) -> competences.merge(id, points, Float::sum));
        }
        for (Map.Entry<Integer, Float> competence : competences.entrySet()) {
            float user = userCompetencePoints == null ? 0 : userCompetencePoints.getOrDefault(competence.getKey(), 0f);
            xml.add("CMS_t_CourseCompetence", "IDObjectCompetence", competence.getKey(), "points", competence.getValue(), "userPoints", user);
        }
        return xml.close("courseCompetence").close("showOf_f_Course").close("response").toString();
    }

    private void objectElement(Xml xml, Course c, Obj o, boolean topLevel) {
        byte[] container = topLevel && !o.type.equals("601") ? container(c, o) : null;
        xml.open("object", "ID", o.id, "IDObjectType", o.type, "IDObjectTypeCategory", o.category, "hierarchy", topLevel ? "lesson" : null,
                "title", o.title, "lang_short", topLevel ? c.words.language : null,
                "description", topLevel ? o.titleTranslated : null,
                "objectImage", topLevel ? "../xml/object_" + o.id + "/preview.png"
                        : o.type.equals("301") ? "../video/" + o.media.get(0)[0] + "/preview.png" : null,
                "downloadSize", container != null ? container.length : 0,
                "pointsMax", topLevel ? Math.round(o.maxPoints) : null,
                "objectActivation", topLevel ? (o.lockRef == null ? "1" : "0") + "|70|70|70|0|100" : null);
        if (topLevel) {
            xml.open("title").add("text", "language", c.words.language, "t", o.title)
                    .add("text", "language", c.words.translation, "t", o.titleTranslated).close("title");
        }
        for (Object[] media : o.media) {
            xml.add("video", "ID", media[0], "type", media[1], "filesize", mediaBytes((String) media[0]).length);
        }
        for (Obj child : o.children) {
            objectElement(xml, c, child, false);
        }
        xml.close("object");
    }

    // ---- Containers, media, pictures ------------------------------------------------------------

    /** A lesson's or test's container: its object files and the files they use. */
    byte[] container(Course c, Obj top) {
        return mContainers.computeIfAbsent(top.id, id -> {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            addEntries(entries, top);
            return zip(entries, "object_" + id + ".zip");
        });
    }

    private static void addEntries(Map<String, byte[]> entries, Obj o) {
        entries.put("xml/object_" + o.id + ".xml", o.xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        for (String file : o.files) {
            entries.put(file, Media.png(file));
        }
        for (Obj child : o.children) {
            addEntries(entries, child);
        }
    }

    private byte[] zip(Map<String, byte[]> entries, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] data = out.toByteArray();
        write("containers/" + name, data);
        return data;
    }

    private void write(String path, byte[] data) {
        try {
            File file = new File(mDir, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** dispatcher.php?mode=zip&datatype=f_Object&id=<lesson>[&IDCourse][&IDLicence] */
    private Reply lessonContainer(Call call) {
        Course c = course(call.param("IDCourse"));
        if (c == null) {
            c = courseOfObject(call.param("id"));
        }
        Obj o = c == null ? null : c.objects.get(call.param("id"));
        if (o == null || !c.lessons.contains(o) || o.xml == null) {
            return Reply.notFound();
        }
        return Reply.file(container(c, o), "application/zip");
    }

    /** dispatcher.php?mode=zip&datatype=f_Course&id=<course>[&IDLicence]: the course file and its pictures. */
    private Reply courseContainer(Call call) {
        Course c = course(call.param("id"));
        if (c == null) {
            return Reply.notFound();
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("xml/course_" + c.product.courseId + ".xml",
                courseXml(c, call.param("IDLicence"), null).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        entries.put("xml/img/small/course_" + c.product.courseId + ".jpg", Media.png("course_" + c.product.courseId));
        entries.put("xml/object_" + c.product.courseId + "/footer.png", Media.png("footer" + c.product.courseId));
        return Reply.file(zip(entries, "course_" + c.product.courseId + "_" + call.param("IDLicence") + ".zip"), "application/zip");
    }

    private byte[] mediaBytes(String id) {
        Object[] media = mMedia.get(id);
        return media[1].equals("audio") ? Media.mp3((Integer) media[2]) : Media.mp4((Integer) media[2]);
    }

    /**
     * Files by path: media (/customer/video/<id>.mp4|mp3, /stream/mp4|mp3/<id>.<ext>), pictures
     * anywhere below /customer/, the pronunciation samples and the pages the app opens.
     */
    private Reply staticFile(Call call) {
        String path = call.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        if (path.startsWith("/" + CUSTOMER + "/video/" + name) || path.startsWith("/stream/mp4/") || path.startsWith("/stream/mp3/")) {
            if (!(ext.equals("mp4") || ext.equals("mp3")) || (course(id.length() == 7 ? id.substring(0, 5) : "") == null)
                    || !mMedia.containsKey(id)) {
                return Reply.notFound();
            }
            byte[] data = ext.equals("mp3") ? Media.mp3((Integer) mMedia.get(id)[2]) : Media.mp4((Integer) mMedia.get(id)[2]);
            write("media/" + name, data);
            return Reply.file(data, ext.equals("mp3") ? "audio/mpeg" : "video/mp4");
        }
        if (path.startsWith("/" + CUSTOMER + "/") && (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || path.contains("/products/"))) {
            return Reply.file(Media.png(path.substring(CUSTOMER.length() + 2)), "image/png");
        }
        if (path.startsWith("/" + CUSTOMER + "/xml/object_") && ext.equals("pdf")) {
            return Reply.file(Media.pdf(name), "application/pdf");
        }
        if (path.startsWith("/speechverification/") && ext.equals("mp3")) {
            return Reply.file(Media.mp3(3), "audio/mpeg");
        }
        if (path.startsWith("/issue/") || path.startsWith("/p_DeleteAccount/") || path.startsWith("/af/")) {
            return Reply.html("<html><body><h1>" + CmsServer.attr(path.substring(1, path.indexOf('/', 1))) + "</h1><p>"
                    + CmsServer.attr(path) + "</p></body></html>");
        }
        return Reply.notFound();
    }
}
