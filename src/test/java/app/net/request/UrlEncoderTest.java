/*
 * Checks UrlEncoder.encode: URL delimiters stay as they are, and other characters become bytes of
 * the given charset in uppercase %XX. A space becomes "+". Null gives null, and an unknown charset
 * throws.
 */
package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class UrlEncoderTest {

    @Test
    public void keepsUrlDelimitersAndEncodesTheRest() {
        String url = "http://a.example/p?q=1&r=2#top;x*y";
        // assertSame: when nothing needs encoding, the same String instance comes back.
        assertSame(url, UrlEncoder.encode(url, "UTF-8"));
        // The space becomes "+", the comma %2C and the "@" %40.
        assertEquals("a+b%2Cc%40d", UrlEncoder.encode("a b,c@d", "UTF-8"));
        assertNull(UrlEncoder.encode(null, "UTF-8"));
    }

    @Test
    public void encodesRunsInTheGivenCharsetInUpperCaseHex() {
        // In UTF-8 each of the two characters is three bytes; in GBK each is two.
        assertEquals("q=%E4%B8%AD%E6%96%87", UrlEncoder.encode("q=中文", "UTF-8"));
        assertEquals("q=%D6%D0%CE%C4", UrlEncoder.encode("q=中文", "GBK"));
        // A surrogate pair is one code point: four UTF-8 bytes, not two replacement characters.
        assertEquals("%F0%9F%98%80", UrlEncoder.encode("\uD83D\uDE00", "UTF-8"));
    }

    @Test(expected = UnsupportedEncodingException.class)
    public void unknownCharsetIsUnsupported() {
        UrlEncoder.encode("中", "no-such-charset");
    }
}
