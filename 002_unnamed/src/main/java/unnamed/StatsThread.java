/*
 * Uploads one payload off the caller's thread, handing the same payload to its StatsCallback.
 */
package unnamed;

class StatsThread extends Thread {
    private final String url;

    StatsThread(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        ApiRequests.sendLog(this.url, new StatsCallback(this, url));
    }
}
