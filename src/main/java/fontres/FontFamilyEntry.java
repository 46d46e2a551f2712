package fontres;

// A family of font resources.
public final class FontFamilyEntry {
    public final FontFileEntry[] files;

    public FontFamilyEntry(FontFileEntry[] files) {
        this.files = files;
    }
}
