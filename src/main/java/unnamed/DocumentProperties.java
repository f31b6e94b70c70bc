/*
 * Plain holder of four counts, filled by whoever builds it; all of them start at zero.
 */
package unnamed;

/** What the properties dialog shows of a word document: its counts of pages, words, chars and paragraphs. */
public final class DocumentProperties {
    public int pages;
    public int words;
    public int characters;
    public int paragraphs;
}
