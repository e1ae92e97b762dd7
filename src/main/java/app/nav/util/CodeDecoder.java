/*
 * Extracts the payload tagged with a given type from a code string and maps each of its characters
 * through a table read from the txtziplib.txt asset. Characters with no table entry pass through
 * unchanged. Null comes back when the code is empty, the tag or its terminator is missing, or the
 * payload is blank.
 */
package app.nav.util;

import cn.wellalix.config.App;

import lib.common.util.app.AppUtils2;

import app.url.parse.StringUtil;
import app.url.parse.TextResources;

import java.util.HashMap;

import kotlin.text.StringsKt__IndentKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CodeDecoder {
    @Nullable
    public static final String decode(@NotNull String code, @NotNull String type) {
        String result = null;
        String text = AppUtils2.isEmpty(code) ^ true ? code : null;
        String encoded = null;
        if (text != null) {
            // m gives the tag position, or -1 if it is absent. The text must also reach 15
            // characters past that position, so a tag at 10 needs a length of 25 or more.
            int start = StringsKt__IndentKt.m(text, "щ" + type, 0, false, 6);
            if (start != -1 && text.length() >= start + 15) {
                // The payload starts 4 characters after the tag position and ends before the next
                // terminator pair found from there: a tag at 10 with the terminator at 20 gives
                // characters 14 through 19.
                int from = start + 4;
                int end = StringsKt__IndentKt.m(text, "ΦΦ", from, false, 4);
                if (end != -1) {
                    encoded = text.substring(from, end);
                }
            }
            if (encoded != null && !AppUtils2.isBlank(encoded)) {
                // each line of the asset maps a single character to its replacement
                String table = TextResources.readAsset(App.context, "txtziplib.txt");
                HashMap hashMap = new HashMap();
                // Splitting on either line break leaves empty pieces in CRLF files. Those pieces,
                // and lines whose key is not one character, are dropped, and a repeated key keeps
                // its last value.
                for (String line : table.split("\n|\r")) {
                    String key = StringUtil.substringBefore(line, " ");
                    String value = StringUtil.substringAfter(line, " ");
                    if (!AppUtils2.isEmpty(key) && !AppUtils2.isEmpty(value) && key.length() == 1) {
                        hashMap.put(key, value);
                    }
                }
                StringBuilder sb = new StringBuilder();
                int length = encoded.length();
                int index = 0;
                // Each step takes one UTF-16 unit, so only single-char keys can ever match.
                while (index < length) {
                    int next = index + 1;
                    String substring = encoded.substring(index, next);
                    String replacement = (String) hashMap.get(substring);
                    if (replacement != null) {
                        sb.append(replacement);
                    } else {
                        sb.append(substring);
                    }
                    index = next;
                }
                result = sb.toString();
            }
        }
        return result;
    }
}
