/*
 * Turns HTML strings into styled text for display, and pulls img tags out of HTML. The three
 * toSpannable overloads parse the markup with the platform Html parser, then pass the result to
 * applyLinkAndQuoteSpans. That method swaps each link span for a clickable span that routes its
 * URL through ActionRouter, and strips quote spans. stripImages, findImgTags and findImgSources
 * all rest on the same img pattern: findImgTags returns whole tags and findImgSources returns only
 * the URLs.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.htmltext;

import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.QuoteSpan;
import android.text.style.URLSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTextUtil {


    /**
     * Removes each img tag found by findImgTags by literal replace, so repeated identical tags all
     * go on the first pass; null or empty input comes back unchanged.
     */
    public static String stripImages(String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        ArrayList<String> list = findImgTags(html);
        for (String sTag : list) {

            if (TextUtils.isEmpty(html)) {
                break;
            }

            html = html.replace(sTag, "");
        }
        return html;
    }

    public static SpannableStringBuilder toSpannable(String html) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(html)) {
            return builder;
        }

        // FROM_HTML_MODE_LEGACY is zero, so the OR of the two flags is compact mode; older
        // releases fall back to the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.append(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT
                    | Html.FROM_HTML_MODE_LEGACY, null,
                    null));
        } else {
            builder.append(Html.fromHtml(html));
        }
        applyLinkAndQuoteSpans(builder, 0, builder.length(), true);
        return builder;
    }

    public static SpannableStringBuilder toSpannable(String html, boolean isUrlLink, boolean isFloorDetail) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(html)) {
            return builder;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.append(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT
                    | Html.FROM_HTML_MODE_LEGACY));
        } else {
            builder.append(Html.fromHtml(html));
        }
        applyLinkAndQuoteSpans(builder, 0, builder.length(), isFloorDetail);
        return builder;
    }

    public static SpannableStringBuilder toSpannable(String html, boolean isFloorDetail) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(html)) {
            return builder;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.append(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT
                    | Html.FROM_HTML_MODE_LEGACY));
        } else {
            builder.append(Html.fromHtml(html));
        }
        applyLinkAndQuoteSpans(builder, 0, builder.length(), isFloorDetail);
        return builder;
    }

    /**
     * Works on the span range start to end of the text built by toSpannable. Each URLSpan is
     * replaced at the same bounds by a ClickableSpan, so the text stays but a tap goes through
     * ActionRouter with the original URL. An exception from routing is only printed. Links are
     * drawn in a fixed colour without underline.
     */
    private static void applyLinkAndQuoteSpans(Editable editable, int start, int end,
                                               boolean isLinkSpanchange) {
        URLSpan[] spans = editable.getSpans(start, end, URLSpan.class);
        for (final URLSpan urlSpan : spans) {
            int spanStart = editable.getSpanStart(urlSpan);
            int spanEnd = editable.getSpanEnd(urlSpan);
            editable.removeSpan(urlSpan);
            editable.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View view) {
                    try {
                        ActionRouter.INSTANCE.route(view.getContext(), urlSpan.getURL());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#1482f0"));
                    ds.setUnderlineText(false);
                }

            }, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Quote spans are removed so block quotes show no stripe; the text they covered stays in
        // place.
        QuoteSpan[] qSpans = editable.getSpans(start, end, QuoteSpan.class);
        for (QuoteSpan span : qSpans) {
            editable.getSpanStart(span);
            editable.getSpanEnd(span);
            editable.removeSpan(span);
        }
    }

    public static ArrayList<String> findImgTags(String str) {
        ArrayList<String> imgUrlList = new ArrayList<>();
        // Matches a tag that opens with <img, has a src attribute in single or double quotes and
        // runs to the next >; group 1 is the quoted URL. For <img class=a src='x.png'/> the whole
        // tag is returned.
        String reg = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern p = Pattern.compile(reg);
        Matcher matcher = p.matcher(str);
        while (matcher.find()) {
            imgUrlList.add(matcher.group());
        }
        return imgUrlList;
    }

    public static ArrayList<String> findImgSources(String str) {
        ArrayList<String> imgUrlList = new ArrayList<>();
        String reg = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern p = Pattern.compile(reg);
        Matcher matcher = p.matcher(str);
        while (matcher.find()) {
            // Group 1 holds only the URL, for example x.png for a tag such as <img class=a
            // src='x.png'/>.
            String url = matcher.group(1);
            imgUrlList.add(url);
        }
        return imgUrlList;
    }
}
