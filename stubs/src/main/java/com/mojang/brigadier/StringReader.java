// Stand-in for brigadier's StringReader: a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /**
     * A word, or a string in double or single quotes where a backslash escapes the next character.
     */
    public String readString() throws CommandSyntaxException {
        int start = cursor;
        if (canRead() && (peek() == '"' || peek() == '\'')) {
            char quote = string.charAt(cursor++);
            StringBuilder result = new StringBuilder();
            while (canRead()) {
                char c = string.charAt(cursor++);
                if (c == quote) {
                    return result.toString();
                }
                if (c == '\\') {
                    if (!canRead()) {
                        break;
                    }
                    // Any character may follow a backslash here, where brigadier accepts only the
                    // quote or a backslash and throws for the rest.
                    c = string.charAt(cursor++);
                }
                result.append(c);
            }
            throw new CommandSyntaxException("Unclosed quoted string", start);
        }
        while (canRead() && isAllowedInUnquotedString(peek())) {
            cursor++;
        }
        return string.substring(start, cursor);
    }
}
