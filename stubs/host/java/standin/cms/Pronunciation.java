package standin.cms;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.CRC32;

import standin.cms.CmsServer.Call;
import standin.cms.CmsServer.Reply;

/**
 * Part of the CMS stand-in: the pronunciation analysis (pronunciation.php, a multipart upload of
 * the recording with svlang, gender, filename = the phrase id, filetype in the query). The real
 * speech analysis is an outside service no package provides, so this one works from what it has:
 * the phrase's words become phonemes by spelling rules of the language, and each phoneme is rated
 * by the stretch of the recording that falls on it: a flat stretch (nothing said) counts as a
 * substitution, and a checksum of the stretch decides about distortion. Phonemes rated badly get a
 * SAMPA explanation. An empty upload or an unknown phrase is an error.
 */
final class Pronunciation {
    /** Spelling rules per language: letters (longest first) and the phoneme they stand for. */
    private static final String RULES = """
            en|th:T sh:S ch:tS ng:N ee:i: oo:u: ea:i: ou:aU ay:eI igh:aI wh:w ph:f ck:k qu:kw y:j j:dZ c:k x:ks
            de|sch:S ch:x ei:aI ie:i: eu:OY au:aU ng:N ä:E ö:2 ü:y ß:s z:ts w:v v:f j:j qu:kv
            fr|eau:o ou:u oi:wa on:o~ an:A~ en:A~ in:E~ ch:S gn:J qu:k é:e è:E ê:E à:a ç:s j:Z u:y
            es|ll:L ch:tS rr:r qu:k ñ:J j:x z:T v:b h: á:a é:e í:i ó:o ú:u
            it|sch:sk gli:L gn:J ch:k ci:tS ce:tSe gi:dZ ge:dZe qu:kw z:ts à:a è:E é:e ò:O ù:u h:
            """;
    private static final Set<Character> VOWELS = new LinkedHashSet<>(Arrays.asList('a', 'e', 'i', 'o', 'u', 'y', 'E', 'O', '2', 'A', 'I'));

    private Pronunciation() {
    }

    static void register(CmsServer server) {
        server.onPath("/pronunciation.php", Pronunciation::analyse);
    }

    private static Reply analyse(Call call) {
        String svlang = call.query.getOrDefault("svlang", "");
        String language = svlang.length() >= 2 ? svlang.substring(0, 2).toLowerCase(Locale.ROOT) : "";
        String phrase = Seed.phrase(language, call.query.get("filename"));
        byte[] recording = upload(call);
        if (phrase == null || recording == null || recording.length == 0) {
            return Reply.error(Accounts.E_REQUEST_FAILED);
        }
        List<String> words = new ArrayList<>();
        for (String word : phrase.split("[\\s,.?!¿¡:;]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        List<List<String>> phonemes = new ArrayList<>();
        int count = 0;
        for (String word : words) {
            List<String> wordPhonemes = phonemes(language, word);
            phonemes.add(wordPhonemes);
            count += wordPhonemes.size();
        }
        // The recording is taken to last a second per 4,000 bytes (AAC at 32 kbit/s), at least a second.
        float seconds = Math.max(1f, recording.length / 4000f);
        float step = seconds / Math.max(1, count);
        Xml xml = new Xml("result", "language", svlang, "gender", call.query.get("gender"), "phrase", call.query.get("filename"));
        Set<String> bad = new LinkedHashSet<>();
        int index = 0;
        for (int w = 0; w < words.size(); w++) {
            xml.open("t", "t", words.get(w)).open("syllable");
            List<String> wordPhonemes = phonemes.get(w);
            for (int p = 0; p < wordPhonemes.size(); p++) {
                String phoneme = wordPhonemes.get(p);
                int from = (int) ((long) recording.length * index / count);
                int to = (int) ((long) recording.length * (index + 1) / count);
                boolean substitution = flat(recording, from, Math.max(to, from + 1));
                CRC32 crc = new CRC32();
                crc.update(recording, from, Math.max(0, Math.min(to, recording.length) - from));
                boolean distortion = !substitution && crc.getValue() % 5 == 0;
                if (substitution || distortion) {
                    bad.add(phoneme);
                }
                xml.add("ph", "p", phoneme, "start", round(index * step), "end", round((index + 1) * step),
                        "distortion", String.valueOf(distortion), "substitution", String.valueOf(substitution));
                index++;
                // Syllables break before a consonant that a vowel follows (V-CV, VC-CV).
                if (p + 2 < wordPhonemes.size() && !isVowel(wordPhonemes.get(p + 1)) && isVowel(wordPhonemes.get(p + 2))
                        && (isVowel(phoneme) || (p > 0 && isVowel(wordPhonemes.get(p - 1))))) {
                    xml.close("syllable").open("syllable");
                }
            }
            xml.close("syllable").close("t");
        }
        for (String phoneme : bad) {
            xml.open("sampa", "spoken", phoneme).add("explanation", "IDMedia", "sampa_" + language + "_" + Integer.toHexString(phoneme.hashCode()),
                    "lang", language, "difficulty", "hard").close("sampa");
        }
        return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml.close("result"));
    }

    private static float round(float value) {
        return Math.round(value * 100) / 100f;
    }

    private static boolean isVowel(String phoneme) {
        return VOWELS.contains(phoneme.charAt(0));
    }

    /** Whether a stretch of the recording hardly changes (fewer than four different bytes). */
    private static boolean flat(byte[] data, int from, int to) {
        Set<Byte> values = new LinkedHashSet<>();
        for (int i = from; i < Math.min(to, data.length) && values.size() < 4; i++) {
            values.add(data[i]);
        }
        return values.size() < 4;
    }

    /** A word's phonemes: the language's rules, longest spelling first, other letters as they are. */
    static List<String> phonemes(String language, String word) {
        String rules = "";
        for (String line : RULES.strip().split("\n")) {
            if (line.strip().startsWith(language + "|")) {
                rules = line.strip().substring(3);
            }
        }
        String[] pairs = rules.isEmpty() ? new String[0] : rules.split(" ");
        String text = word.toLowerCase(Locale.ROOT).replace("'", "").replace("-", "");
        List<String> result = new ArrayList<>();
        int at = 0;
        while (at < text.length()) {
            String matched = null;
            String phoneme = null;
            for (String pair : pairs) {
                int colon = pair.indexOf(':');
                String spelling = pair.substring(0, colon);
                if (text.startsWith(spelling, at) && (matched == null || spelling.length() > matched.length())) {
                    matched = spelling;
                    phoneme = pair.substring(colon + 1);
                }
            }
            if (matched == null) {
                matched = text.substring(at, at + 1);
                phoneme = Normalizer.normalize(matched, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            }
            // Doubled consonants are one sound.
            if (!phoneme.isEmpty() && !(result.size() > 0 && result.get(result.size() - 1).equals(phoneme) && !isVowel(phoneme))) {
                result.add(phoneme);
            }
            at += matched.length();
        }
        return result;
    }

    /** The file part of a multipart body, or the whole body when it is not multipart. */
    private static byte[] upload(Call call) {
        String type = call.headers.getOrDefault("content-type", "");
        int boundaryAt = type.indexOf("boundary=");
        if (boundaryAt < 0) {
            return call.body;
        }
        byte[] boundary = ("--" + type.substring(boundaryAt + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = new String(boundary, StandardCharsets.ISO_8859_1);
        int part = text.indexOf(marker);
        while (part >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", part);
            int next = text.indexOf(marker, part + marker.length());
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = text.substring(part, headersEnd);
            if (headers.contains("name=\"file\"")) {
                int end = next - 2;
                return Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end));
            }
            part = next;
        }
        return null;
    }
}
