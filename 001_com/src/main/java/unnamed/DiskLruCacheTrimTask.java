/*
 * Background job that shrinks a disk LRU cache to its size limit and rebuilds its journal when
 * required. It holds the cache's lock so it cannot overlap other code locking on the cache.
 */
package unnamed;

import com.selnoren.taxi.passenger.manager.specialcar.download.DiskLruCache;

import java.util.concurrent.Callable;

public class DiskLruCacheTrimTask implements Callable<Void> {
        final DiskLruCache cache;

        public DiskLruCacheTrimTask(DiskLruCache cache) {

            this.cache = cache;
        }

        @Override
        public Void call() throws Exception {

            synchronized (cache) {
                // Without a journal writer the job does nothing and returns.
                if (DiskLruCache.getJournalWriter(cache) == null) {
                    return null;
                }

                DiskLruCache.trimToSize(cache);

                if (DiskLruCache.journalRebuildRequired(cache)) {
                    // After a rebuild, the redundant operation count is reset to 0.
                    DiskLruCache.rebuildJournal(cache);
                    DiskLruCache.setRedundantOpCount(cache, 0);
                }
                return null;
            }
        }
    }
