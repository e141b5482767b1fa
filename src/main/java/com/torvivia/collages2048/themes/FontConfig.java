/*
 * Describes a font by file name, size and character set. setFilename and setSize return this so
 * calls can be chained, but setCharacters does not. getId joins size and filename with a space:
 * for example, size 32 and "exo_700" give "32 exo_700", so configs differing only in characters
 * share an id.
 */
package com.torvivia.collages2048.themes;

public class FontConfig {
    private String filename;

    private int size;

    private String characters;

    public String getFilename() {
        return filename;
    }

    public FontConfig setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public int getSize() {
        return size;
    }

    public FontConfig setSize(int size) {
        this.size = size;
        return this;
    }

    public String getCharacters() {
        return characters;
    }

    public void setCharacters(String characters) {
        this.characters = characters;
    }

    public String getId() {
        return size + " " + filename;
    }
}
