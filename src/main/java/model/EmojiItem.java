/*
 * Holds only a drawable name, which callers resolve to a resource themselves.
 */
package model;

/**
 * One sticker of a StickerFragment category: the drawable name.
 */
public class EmojiItem {
    public String name;
}
