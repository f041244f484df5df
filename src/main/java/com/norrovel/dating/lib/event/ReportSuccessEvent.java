/*
 * Describes a report or block. The one-argument constructor fills only reportType and leaves the
 * selected item, details and file list null.
 */
package com.norrovel.dating.lib.event;

import java.io.File;
import java.util.List;

/**
 * 举报或屏蔽成功
 */
public class ReportSuccessEvent implements BaseEvent{
    public String reportType;
    public String selectItem;
    public String moreDetail;
    public List<File> files;

    public ReportSuccessEvent(String reportType) {
        this.reportType = reportType;
    }

    public ReportSuccessEvent(String reportType,String selectItem, String moreDetail, List<File> files) {
        this.reportType = reportType;
        this.selectItem = selectItem;
        this.moreDetail = moreDetail;
        // Stores the caller's list reference, so later changes to that list show through this
        // event.
        this.files = files;
    }
}
