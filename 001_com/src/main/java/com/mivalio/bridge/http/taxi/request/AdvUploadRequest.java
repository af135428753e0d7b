package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;
import com.mivalio.biz.domain.AdFeedbackInfo;

import java.util.List;

/**
 * Uploads how the passenger saw and clicked the adverts.
 */
@KDHttpAnnotation(priority = 50319, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class AdvUploadRequest {
    private String pid;
    private List<AdFeedbackInfo> feedbacks;

    public AdvUploadRequest(String pid, List<AdFeedbackInfo> feedbacks) {
        this.pid = pid;
        this.feedbacks = feedbacks;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<AdFeedbackInfo> getFeedbacks() {
        return feedbacks;
    }

    public void setFeedbacks(List<AdFeedbackInfo> feedbacks) {
        this.feedbacks = feedbacks;
    }
}
