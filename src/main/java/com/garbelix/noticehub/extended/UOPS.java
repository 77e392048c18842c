/*
 * Lazily created process-wide singleton holding one NoticeHubModule reference, which stays null
 * until setNoticeHubModule is called.
 */
package com.garbelix.noticehub.extended;

/**
 * Where other parts of the SDK reach the notice hub module.
 */
public class UOPS {

    private static UOPS sInstance;

    private NoticeHubModule noticeHubModule;

    /**
     * synchronized so two threads cannot create two instances.
     */
    public static synchronized UOPS sharedInstance() {
        if (sInstance == null) {
            sInstance = new UOPS();
        }
        return sInstance;
    }

    public void setNoticeHubModule(NoticeHubModule noticeHubModule) {
        this.noticeHubModule = noticeHubModule;
    }

    public NoticeHubModule getNoticeHubModule() {
        return noticeHubModule;
    }
}
