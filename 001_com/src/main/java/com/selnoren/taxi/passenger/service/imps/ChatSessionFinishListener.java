/*
 * Connects a chat download's completion to the session manager by passing the finished file's path
 * to its notifyNewMessage method.
 */
package com.selnoren.taxi.passenger.service.imps;

class ChatSessionFinishListener implements ChatDownLoadTaskListener.OnFinishListener {

    final ImpsChatSessionManager manager;

    ChatSessionFinishListener(ImpsChatSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFinish(String filePath) {
        manager.notifyNewMessage(filePath);
    }
}
