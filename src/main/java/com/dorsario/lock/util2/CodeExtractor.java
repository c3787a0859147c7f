/*
 * Finds the first run of three digits followed by two four-digit groups, each optionally preceded
 * by whitespace, and returns it with whitespace removed, e.g. "123 4567 8901" gives "12345678901";
 * returns null when nothing matches.
 */
package com.dorsario.lock.util2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeExtractor {
  private static final Pattern CODE_PATTERN = Pattern.compile("[0-9][0-9][0-9](\\s*[0-9]{4}){2}");

  public static String extractCode(String msg) {
    Matcher matcher = CODE_PATTERN.matcher(msg);
    String code = null;
    if (matcher.find()) {
      code = matcher.group();
    } else {
      return null;
    }
    code = code.replaceAll("\\s", "");
    return code;
  }
}
