package ixvelio.app.remove.network.model;

import okhttp3.MultipartBody;

/** What a scan sends: the session's id, or, without one, the original image as a preview part. */
public final class ScanObjectModel {
    private String sessionId;
    private MultipartBody.Part originalPreviewImage;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public MultipartBody.Part getOriginalPreviewImage() {
        return originalPreviewImage;
    }

    public void setOriginalPreviewImage(MultipartBody.Part originalPreviewImage) {
        this.originalPreviewImage = originalPreviewImage;
    }
}
