// Stand-in of the host.
package com.intellij.openapi.util.text;

import java.util.*;
import java.util.stream.*;
import com.intellij.util.*;

public class StringUtil {
  public static <T> String join(Collection<? extends T> items, Function<? super T, String> f, String separator) {
    return items.stream().map(f::fun).collect(Collectors.joining(separator));
  }

  public static String join(Collection<String> items, String separator) {
    return String.join(separator, items);
  }

  public static String notNullize(String s) {
    return s == null ? "" : s;
  }

  public static String substringBefore(String text, String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(0, i);
  }

  public static List<String> split(String s, String separator) {
    List<String> result = new ArrayList<>();
    for (String part : s.split(java.util.regex.Pattern.quote(separator))) {
      if (!part.isEmpty()) result.add(part);
    }
    return result;
  }

  public static String trimStart(String s, String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }

  public static String unescapeXmlEntities(String text) {
    return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
  }

  public static int comparePairs(String s1, String s2, String t1, String t2, boolean ignoreCase) {
    Comparator<String> order = Comparator.nullsFirst(ignoreCase ? String.CASE_INSENSITIVE_ORDER : Comparator.naturalOrder());
    int result = order.compare(s1, s2);
    return result != 0 ? result : order.compare(t1, t2);
  }
}
