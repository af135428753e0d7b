/*
 * Plays an audio file by URL. downloadAndPlay hands the URL to a SpecialCarInvoiceDownloader that
 * reports back to this object. A success resets the shared static AudioPlayer and plays the local
 * file, and a failure goes to the listener set by setListener, which also receives AudioPlayer
 * events.
 */
package com.selnoren.taxi.passenger.manager.specialcar.speech;

import com.selnoren.taxi.passenger.audio.AudioPlayer;
import com.selnoren.taxi.passenger.manager.specialcar.download.SpecialCarInvoiceDownloader;

public class SpecialCarInvoiceSpeechPlayer implements SpecialCarInvoiceDownloader.OnSpecialCarInvoiceFileDownloadListener {

    private SpecialCarInvoiceDownloader downloader;

    private OnSpecialCarInvoiceListener listener;

    public SpecialCarInvoiceSpeechPlayer() {
        downloader = new SpecialCarInvoiceDownloader();
        downloader.setDownloadListener(this);
    }

    public void downloadAndPlay(String url) {
        downloader.download(url);
    }

    /**
     * Ignores url and stops whatever AudioPlayer is playing.
     */
    public void stopPlayback(String url) {
        AudioPlayer.stop();
    }

    @Override
    public void onDownloadSuccess(String url, String localFilePath) {
        AudioPlayer.reset();
        AudioPlayer.setDataSource(localFilePath);
        AudioPlayer.start();
    }

    @Override
    public void onDownloadError(String url) {
        if ( listener != null ) {
            listener.onSpecialCarInvoiceDownloadError(url);
        }
    }

    public void stopAudio() {
        AudioPlayer.reset();
    }

    /**
     * Call once, when playback is no longer needed, since the downloader's manager and cache are
     * released here.
     */
    public void releasePlayer() {
        AudioPlayer.reset();
        downloader.release();
    }

    public void setListener(OnSpecialCarInvoiceListener listener) {
        AudioPlayer.setListener(listener);
        this.listener = listener;
    }

    public static interface OnSpecialCarInvoiceListener extends AudioPlayer.AudioPlayerListener {

        public void onSpecialCarInvoiceDownloadError(String url);
    }

}
