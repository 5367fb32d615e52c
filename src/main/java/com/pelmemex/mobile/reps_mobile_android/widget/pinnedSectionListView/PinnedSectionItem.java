/*
 * Row model for the pinned lists. The content constructor makes a type 1 row, while the
 * no-argument one leaves type 0 with null content and header for the caller to fill through
 * setType and setHeader.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.pinnedSectionListView;

/**
 * PinnedSectionInfo 生成的一行：type 1 是内容行（带 PinnedItemContent），type 0 是只有头部文字的分组头。
 */
public class PinnedSectionItem {
    private PinnedItemContent content;
    private int type;
    private String header;

    public PinnedSectionItem() {
    }

    /**
     * content 不能为空，头部文字立即从它读取。
     */
    public PinnedSectionItem(PinnedItemContent content) {
        this.type = 1;
        this.content = content;
        this.header = content.getHeader();
    }

    public PinnedItemContent getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
