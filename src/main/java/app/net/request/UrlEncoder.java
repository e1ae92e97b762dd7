/*
 * Percent-encodes text in the style of HTML form data. Characters in safeChars pass through,
 * except that a space becomes '+'. Each maximal run of other characters is converted to bytes in
 * the named charset and written as %XX with upper-case hex digits. safeChars is filled once by the
 * static block and shared by every call. Null input returns null, and the very same string is
 * returned when nothing was changed.
 */
package app.net.request;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.BitSet;
import java.util.Objects;

public class UrlEncoder {
    
    /**
     * Indexed by char code. The set bits are ASCII letters, digits, space and the characters - _ .
     * * : / ? ; & = #. Any other code is unsafe, including every code above 255, because
     * BitSet.get reads false beyond the set bits.
     */
    public static BitSet safeChars;


    // Percent-encodes every run of characters outside safeChars; spaces become '+'
    public static String encode(String text, String charsetName) {
        if (text == null) {
            return text;
        }
        StringBuffer stringBuffer = new StringBuffer(text.length());
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        // Runs only after the null test, so a null text with a null charset name returns null
        // without error.
        Objects.requireNonNull(charsetName, "charsetName");

        // An illegal or unknown charset name surfaces as UnsupportedEncodingException, thrown
        // through rethrow even though the method does not declare it.
        Charset charset = null;
        try {
            charset = Charset.forName(charsetName);
        } catch (IllegalCharsetNameException e) {
            throw rethrow(new UnsupportedEncodingException(charsetName));
        } catch (UnsupportedCharsetException e) {
            throw rethrow(new UnsupportedEncodingException(charsetName));
        }
        boolean changed = false;
        int i = 0;
        while (i < text.length()) {
            int j = text.charAt(i);
            if (safeChars.get(j)) {
                // Space (32) is in the safe set but is written as '+' (43), and that counts as a
                // change.
                if (j == 32) {
                    j = 43;
                    changed = true;
                }
                stringBuffer.append((char) j);
                i++;
                continue;
            }
            // Collects the whole unsafe run so it is encoded in one pass. A high surrogate
            // followed by a low surrogate is copied as a pair, so the charset sees one code point
            // rather than two broken halves.
            do {
                charArrayWriter.write(j);
                if (j >= Character.MIN_HIGH_SURROGATE && j <= Character.MAX_HIGH_SURROGATE &&
                        i + 1 < text.length()) {
                    int k = text.charAt(i + 1);
                    if (k >= Character.MIN_LOW_SURROGATE && k <= Character.MAX_LOW_SURROGATE) {
                        charArrayWriter.write(k);
                        i++;
                    }
                }
                i++;
                // Stops at the end of the text. Otherwise the loop runs while the next char is
                // unsafe, leaving i on the first safe char for the outer loop.
                if (i >= text.length()) {
                    break;
                }
                j = text.charAt(i);
            } while (!safeChars.get(j));
            charArrayWriter.flush();
            String str = new String(charArrayWriter.toCharArray());
            // For example, "é" in UTF-8 gives bytes C3 A9, which are written as "%C3%A9".
            byte[] bytes = str.getBytes(charset);
            for (int b = 0; b < bytes.length; b++) {
                stringBuffer.append('%');
                // The mask after the shift strips sign extension from negative bytes: (byte)0xC3
                // >> 4 is -4, and & 0xF turns it into 12, which is hex 'c'.
                j = Character.forDigit(bytes[b] >> 4 & 0xF, 16);
                // forDigit returns lower-case letters; subtracting 32 turns 'c' into 'C'.
                if (Character.isLetter((char) j))
                    j -= 32;
                stringBuffer.append((char) j);
                j = Character.forDigit(bytes[b] & 0xF, 16);
                if (Character.isLetter((char) j))
                    j -= 32;
                stringBuffer.append((char) j);
            }
            // Empties the run buffer so the next unsafe run starts fresh.
            charArrayWriter.reset();
            changed = true;
        }
        return changed ? stringBuffer.toString() : text;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the cast is erased at run time,
        // so the original exception object is thrown with its real type. The RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    static {
        // Runs once when the class loads. The loops set the ASCII ranges a–z, A–Z and 0–9, and the
        // lines after them add single punctuation characters.
        UrlEncoder.safeChars = new BitSet(256);
        int i = 97;
        while (i <= 122) {
            UrlEncoder.safeChars.set(i);
            ++i;
        }
        i = 65;
        while (i <= 90) {
            UrlEncoder.safeChars.set(i);
            ++i;
        }
        i = 48;
        while (i <= 57) {
            UrlEncoder.safeChars.set(i);
            ++i;
        }
        UrlEncoder.safeChars.set(32);
        UrlEncoder.safeChars.set(45);
        UrlEncoder.safeChars.set(95);
        UrlEncoder.safeChars.set(46);
        UrlEncoder.safeChars.set(42);
        UrlEncoder.safeChars.set(58);
        UrlEncoder.safeChars.set(47);
        UrlEncoder.safeChars.set(63);
        UrlEncoder.safeChars.set(59);
        UrlEncoder.safeChars.set(38);
        UrlEncoder.safeChars.set(61);
        UrlEncoder.safeChars.set(35);
    }
}
