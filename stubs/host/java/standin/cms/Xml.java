package standin.cms;

/**
 * Part of the CMS stand-in: builds the XML answers, element by element. Attributes come as
 * name/value pairs; values are escaped. The app's readers walk elements only (most throw on text
 * between tags), so nothing here writes text nodes except through text().
 */
final class Xml {
    private final StringBuilder mOut = new StringBuilder();

    Xml() {
    }

    Xml(String root, Object... attributes) {
        open(root, attributes);
    }

    /** An element with children: close() ends it. */
    Xml open(String name, Object... attributes) {
        mOut.append('<').append(name);
        attributes(attributes);
        mOut.append('>');
        return this;
    }

    /** An element without children. */
    Xml add(String name, Object... attributes) {
        mOut.append('<').append(name);
        attributes(attributes);
        mOut.append("/>");
        return this;
    }

    Xml close(String name) {
        mOut.append("</").append(name).append('>');
        return this;
    }

    /** Text content, escaped. */
    Xml text(String text) {
        mOut.append(CmsServer.attr(text));
        return this;
    }

    /** Markup written as it is (already built XML). */
    Xml raw(String xml) {
        mOut.append(xml);
        return this;
    }

    /** A title in the course show shape: title > languageGroup > text per language. */
    Xml titles(String name, String... languageTexts) {
        open(name).open("languageGroup");
        for (int i = 0; i + 1 < languageTexts.length; i += 2) {
            add("text", "language", languageTexts[i], "t", languageTexts[i + 1], "translate", "0");
        }
        return close("languageGroup").close(name);
    }

    private void attributes(Object[] attributes) {
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                mOut.append(' ').append(attributes[i]).append("=\"").append(CmsServer.attr(attributes[i + 1])).append('"');
            }
        }
    }

    @Override
    public String toString() {
        return mOut.toString();
    }
}
