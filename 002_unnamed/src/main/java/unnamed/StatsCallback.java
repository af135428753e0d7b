/*
 * Handles one stats upload. On success, the sent payload, passed in as url, is cleared from
 * StatsBuffer. On failure only a log line is written, so the records stay queued for a later send.
 */
package unnamed;

class StatsCallback extends ResponseHandler {
    final StatsThread owner;
    private final String url;

    StatsCallback(StatsThread owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onFailure(DownloadError error, String message) {
        SdkLog.debug("--------->actionImmediatelyStatistic onFailure");
    }

    @Override
    public void onSuccess(DownloadStatus result) {
        SdkLog.debug("--------->actionImmediatelyStatistic onSuccess:"+url);
        StatsBuffer.clear(url);
    }
}
