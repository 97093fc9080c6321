package com.zalbelor.utils;

/**
 * Text helpers.
 */
public class StringUtils
{
    /**
     * Turns resource text into HTML for Html.fromHtml: trims it and turns line breaks into
     * &lt;br/&gt;, since HTML ignores plain newlines.
     */
    public static String prepareHtml(String s)
    {
        if (s == null)
        {
            return "";
        }
        return s.trim().replace("\r\n", "\n").replace("\n", "<br/>");
    }
}
