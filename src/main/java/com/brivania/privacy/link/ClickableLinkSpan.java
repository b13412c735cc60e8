package com.brivania.privacy.link;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableLinkSpan extends ClickableSpan {
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        int linkColor = Color.parseColor("");
        // 设置链接颜色
        ds.setColor(linkColor);
        // 去掉下划线
        ds.setUnderlineText(false);
    }
    @Override
    public void onClick(@NonNull View widget) {

    }
}
