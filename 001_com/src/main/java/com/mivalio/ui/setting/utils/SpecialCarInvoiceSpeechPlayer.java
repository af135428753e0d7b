/*
 * Downloads the recording for an order through SpecialCarInvoiceDownloader and plays it with the
 * static AudioPlayer. The constructor registers this object as the downloader's listener, so
 * results come back into onFileReady, which starts playback, or onFileFailed, which passes the
 * path to the error listener if one is set.
 */
package com.mivalio.ui.setting.utils;

import com.mivalio.bridge.audio.AudioPlayer;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceTripListFragment;

/**
 * 专车行程单录音播放类
 */
public class SpecialCarInvoiceSpeechPlayer implements SpecialCarInvoiceDownloader.OnSpecialCarInvoiceFileDownloadListener {

    private SpecialCarInvoiceDownloader downloader = new SpecialCarInvoiceDownloader();

    private SpecialCarInvoiceTripListFragment.OnInvoiceErrorListener errorListener;

    public SpecialCarInvoiceSpeechPlayer() {
        downloader.setOnSpecialCarInvoiceFileDownloadListener(this);
    }


    public void downloadInvoice(String orderId) {
        downloader.download(orderId);
    }

    public void stopSpeech(String filePath) {
        AudioPlayer.stop();
    }


    @Override
    public void onFileReady(String orderId, String invoiceFilePath) {
        // AudioPlayer is static and shared, so it is reset before the new path is set because it
        // may still hold an earlier file.
        AudioPlayer.reset();
        AudioPlayer.setDataSource(invoiceFilePath);
        AudioPlayer.start();
    }

    @Override
    public void onFileFailed(String filePath) {
        if (errorListener != null) {
            errorListener.onError(filePath);
        }
    }

    public void stopPlayback() {
        AudioPlayer.reset();
    }

    public void cancelDownload() {
        AudioPlayer.reset();
        downloader.release();
    }

    /**
     * The listener goes onto the static AudioPlayer, not into this object, so it is shared by
     * every instance of this class.
     */
    public void setAudioPlayerListener(AudioPlayer.AudioPlayerListener audioPlayerListener) {
        AudioPlayer.setAudioPlayerListener(audioPlayerListener);
    }

    public void setOnSpecialCarInvoiceListener(SpecialCarInvoiceTripListFragment.OnInvoiceErrorListener onSpecialCarInvoiceListener) {
        this.errorListener = onSpecialCarInvoiceListener;
    }
}
