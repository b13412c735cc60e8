package com.brivania.privacy.link;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.brivania.privacy.activity.FYWebActivity;

public class ClickableLinkSpan extends ClickableSpan {
    private final String url;

    public ClickableLinkSpan(String url) {
        this.url = url;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        int linkColor = Color.parseColor("#FF2E7BF6");
        // 设置链接颜色
        ds.setColor(linkColor);
        // 去掉下划线
        ds.setUnderlineText(false);
    }
    @Override
    public void onClick(@NonNull View widget) {
        // 在协议网页中打开链接
        Intent intent = new Intent(widget.getContext(), FYWebActivity.class);
        intent.putExtra("url", url);
        widget.getContext().startActivity(intent);
    }
}
