/*
 * Orders File objects by lastModified with the newest first: an older lhs compares as 1, a newer
 * one as -1, and equal times as 0.
 */
package unnamed;

import com.normelor.platform.image.FileCache;

import java.io.File;
import java.util.Comparator;

/**
 * 比较器：根据文件最后修改时间排序
 */
public class FileModifiedComparator implements Comparator {

	public int compareByModified(File lhs, File rhs) {
		// Example: lhs at 100 and rhs at 200 gives 1, so rhs sorts ahead.
		if (lhs.lastModified() < rhs.lastModified()) {
			return 1;
		} else if (lhs.lastModified() == rhs.lastModified()) {
			return 0;
		} else {
			return -1;
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be File objects; anything else throws ClassCastException.
		return compareByModified((File) lhs, (File) rhs);
	}

	final FileCache cache;

	public FileModifiedComparator(FileCache fileCache) {
		this.cache = fileCache;
	}

}
