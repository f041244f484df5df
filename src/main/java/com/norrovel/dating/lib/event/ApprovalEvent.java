/*
 * Carries a needPending flag plus an integer approval tag; the three static ints supply tag values
 * 0, 1 and 2.
 */
package com.norrovel.dating.lib.event;

public class ApprovalEvent implements BaseEvent{
    public static int MainActivityApproval = 0;
    public static int AddPotoActivityApproval = 1;
    public static int MomentsActivityApproval = 2;

    public boolean needPending;
    /**
     * Stays 0, equal to MainActivityApproval, unless setApprovalTag is called.
     */
    private int ApprovalTag;

    public ApprovalEvent(boolean needPending) {
        this.needPending = needPending;
    }

    public int getApprovalTag() {
        return ApprovalTag;
    }

    public void setApprovalTag(int approvalTag) {
        ApprovalTag = approvalTag;
    }
}
