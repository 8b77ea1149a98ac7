<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns an XML answer of the server (the answer to a registration) into the HTML of the message
     shown to the user, in the user's language.
     The message is held by elements with a language attribute: the text is either their t
     attribute (HTML allowed) or their content, e.g.
       <register><message language="en" t="Welcome! We have sent you an e-mail."/>
                 <message language="de" t="Willkommen! Wir haben dir eine E-Mail geschickt."/></register>
     The elements of the first of desiredLanguage, desiredLanguage2 and desiredLanguage3 that has
     any are used, else those of the first language present. A document without language
     elements gives the t attributes of its elements (e.g. <result t="..."/>), else its text.
     Several elements of one language are separated by line breaks.
     The app reads this file with its line breaks removed, so no tag spans two lines. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8" indent="no"/>
    <xsl:param name="desiredLanguage" select="'en'"/>
    <xsl:param name="desiredLanguage2" select="''"/>
    <xsl:param name="desiredLanguage3" select="''"/>

    <xsl:variable name="texts" select="//*[@language][not(ancestor::*[@language])]"/>

    <xsl:template match="/">
        <xsl:choose>
            <xsl:when test="$texts[@language = $desiredLanguage]">
                <xsl:apply-templates select="$texts[@language = $desiredLanguage]" mode="text"/>
            </xsl:when>
            <xsl:when test="$texts[@language = $desiredLanguage2]">
                <xsl:apply-templates select="$texts[@language = $desiredLanguage2]" mode="text"/>
            </xsl:when>
            <xsl:when test="$texts[@language = $desiredLanguage3]">
                <xsl:apply-templates select="$texts[@language = $desiredLanguage3]" mode="text"/>
            </xsl:when>
            <xsl:when test="$texts">
                <xsl:apply-templates select="$texts[@language = $texts[1]/@language]" mode="text"/>
            </xsl:when>
            <xsl:when test="//*[@t]">
                <xsl:apply-templates select="//*[@t]" mode="text"/>
            </xsl:when>
            <xsl:otherwise>
                <xsl:value-of select="normalize-space(/)"/>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>

    <xsl:template match="*" mode="text">
        <xsl:if test="position() &gt; 1"><br/></xsl:if>
        <xsl:choose>
            <xsl:when test="@t"><xsl:value-of select="@t" disable-output-escaping="yes"/></xsl:when>
            <xsl:otherwise><xsl:copy-of select="node()"/></xsl:otherwise>
        </xsl:choose>
    </xsl:template>
</xsl:stylesheet>
