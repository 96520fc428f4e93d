/*
 * Restricts what an Android text field accepts to a non-negative decimal amount with at most two
 * digits after the point and a value of at most 100000000. The filter checks each edit in stages:
 * the current text against leading-zero rules, the incoming text against a digits-and-dots pattern
 * and a single-point rule, the count of fractional digits, and finally a parse of the text the
 * edit would produce. Returning "" drops the typed text, returning the replaced slice of dest
 * leaves the field as it was, and returning source accepts the edit.
 */
package com.cytavel.userbundle.business.cash;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明:自定义输入框输入内容Filter
 */

public class DecimalInputFilter implements InputFilter
{
    /**
     * matches() requires the whole source to be digits and dots, so a paste with any other
     * character is dropped; an empty run also matches.
     */
    Pattern NUMBER_PATTERN = Pattern.compile("([0-9]|\\.)*");
    public static final int MAX_DECIMAL_DIGITS = 2;
    public static final int MAX_AMOUNT = 100000000;

    private static final String DECIMAL_POINT = ".";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {

        String sourceStr = source.toString();
        String destStr = dest.toString();

        //0应该只输入一个
        if (!destStr.equals("0.") && !destStr.equals("0.0") && destStr.startsWith("0") && sourceStr.equals("0")
                && !(destStr.contains(DECIMAL_POINT) && dstart > destStr.indexOf(DECIMAL_POINT)))
        {
            // Example: with "0" in the field, a second "0" is dropped, so "00" can't form; in
            // "0.5", a zero typed after the point passes by the last clause.
            return "";
        }

        if (TextUtils.isEmpty(sourceStr)) return "";    //删除等特殊情况

        Matcher matcher = NUMBER_PATTERN.matcher(source);
        //验证小数有效位
        if (destStr.contains(DECIMAL_POINT))   //已经存在小数点的情况下
        {
            if (!matcher.matches()) return "";
            else
            {
                if (DECIMAL_POINT.equals(sourceStr)) return "";     //只能输入一个小数点
            }

            int index = destStr.indexOf(DECIMAL_POINT);
            // l counts the point plus the digits after it: for "12.34", index is 2 and l is 3, so
            // a further digit after the point is refused while digits before it still go in.
            int l = destStr.trim().length() - index;
            if ((l > MAX_DECIMAL_DIGITS) && (dstart > index)) return "";
        }
        else
        {
            if (!matcher.matches()) return "";
            else
            {
                if (DECIMAL_POINT.equals(sourceStr) && dstart == 0)
                {
                    return "0."; //第一个输入.时只能为0.
                }
                if ("0".equals(source) && dstart == 0)
                {     //第一个输入0只能输一个0，不可输入0xx
                    return "0";
                }
            }
        }

        // The text the field would hold if this edit were applied, checked as a whole below.
        String newText = destStr.substring(0, dstart) + sourceStr + destStr.substring(dend);
        double newAmount = 0;
        try
        {
            // If parsing fails, the replaced range is kept, so the edit does nothing.
            newAmount = Double.parseDouble(newText);
        }
        catch (Exception e)
        {
            return dest.subSequence(dstart, dend);
        }
        // Example: "100000000" is accepted, while "100000001" or "100000000.5" leaves the field
        // unchanged.
        if (newAmount > MAX_AMOUNT)
        {
            return dest.subSequence(dstart, dend);      //最大输入值为100000000
        }

        return source;
    }
}
