/*
 * Replacement for the UC pay SDK's entry.xml reader (not served): the version is the root
 * element's "version" attribute; a file that isn't well-formed throws from parse.
 */
package cn.uc.paysdk.config;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

public class EntryConfig {
    private String version = "";

    public void parse(String path) throws Exception {
        version = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
                .getDocumentElement().getAttribute("version");
    }

    public String getVersion() {
        return version;
    }
}
