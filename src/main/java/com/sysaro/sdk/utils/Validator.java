/*
 * Format checks for names and ID numbers, plus a whitespace stripper.
 */
package com.sysaro.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <h1>Validator</h1>
 */
public class Validator {

    public static boolean isChineseName(String str) {
        boolean matches;
        // With a · or • the name must be two runs of U+4E00 to U+9FA5 characters joined by one
        // dot; without one, it must be a single run.
        if (str.contains("·") || str.contains("•")) {
            //如果包含 · 那么是少数民族名字 · 符号前后都必须是中文
            matches = str.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
        } else {
            matches = str.matches("^[\\u4e00-\\u9fa5]+$");
        }

       return matches;
    }

    public static boolean isValidIdCard(String idcard) {
        idcard = idcard.toUpperCase();
        // Only the shape is checked: 15 digits, or 17 digits then a digit or X. Upper-casing first
        // lets a lowercase x pass.
        return idcard.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    /**
     * 去除空白字符
     */
    public static String removeWhitespace(String str){
        String dest = "";
        if (str!=null){
            // \s* already covers tab, CR and LF, so every whitespace character is removed. A null
            // input gives an empty string.
            Pattern pattern = Pattern.compile("\t|\r|\n|\\s*");
            Matcher matcher = pattern.matcher(str);
            dest = matcher.replaceAll("");
        }
        return dest;
    }
}
