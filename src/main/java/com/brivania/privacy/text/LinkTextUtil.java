/*
 * Turns text that contains <a href='url'>title</a> markers into a spannable. Each marker is
 * replaced by its title, which carries a ClickableLinkSpan for its url, and the text between
 * markers is copied unchanged.
 */
package com.brivania.privacy.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.brivania.privacy.link.ClickableLinkSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文案中的协议链接标记（&lt;a href='url'&gt;标题&lt;/a&gt;）显示为可点击的标题，点击打开 FYWebActivity。
 */
public final class LinkTextUtil {

    /**
     * Group 1 is the url, which cannot contain a quote, and group 2 is the title. The title is
     * matched lazily so that two links on one line stay separate.
     */
    private static final Pattern LINK = Pattern.compile("<a href='([^']*)'>(.*?)</a>");

    private LinkTextUtil() {
    }

    /**
     * start/end 是调用方按完整文案算出的链接所在区间；链接按标记本身查找，其余文字原样显示。
     */
    public static void setLinkText(String text, TextView textView, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = LINK.matcher(text);
        int last = 0;
        while (matcher.find()) {
            // Copies the text since the previous marker. For example, "see <a href='u'>Terms</a>."
            // gives "see ", then "Terms" spanned from 4 to 9, then ".".
            builder.append(text, last, matcher.start());
            int from = builder.length();
            builder.append(matcher.group(2));
            builder.setSpan(new ClickableLinkSpan(matcher.group(1)), from, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        builder.append(text, last, text.length());
        textView.setText(builder);
        // Without LinkMovementMethod the spans would be drawn but would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
