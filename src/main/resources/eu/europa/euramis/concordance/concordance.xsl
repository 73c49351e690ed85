<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the concordance service's reply into an HTML table of source and target texts. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <html>
      <body>
        <table border="1">
          <tr><th>Source</th><th>Target</th></tr>
          <xsl:for-each select="//result">
            <tr><td><xsl:value-of select="source"/></td><td><xsl:value-of select="target"/></td></tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
