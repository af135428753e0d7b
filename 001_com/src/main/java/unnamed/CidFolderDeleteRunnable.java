/*
 * Deletes the directory for one CID through the config manager when run, and records only in the
 * debug log whether the deletion succeeded; nothing is returned or retried.
 */
package unnamed;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.manager.TaxiGlobalConfigManager;

public class CidFolderDeleteRunnable implements Runnable {
	final TaxiGlobalConfigManager configManager;
	private final String cid;
	
	public CidFolderDeleteRunnable(TaxiGlobalConfigManager configManager, String cid) {
		this.configManager = configManager;
		this.cid = cid;
	}

	@Override
	public void run() {
		// 删除 CID 文件夹
		boolean deleted = configManager.deleteDirectory(cid);
		if (deleted) {
			PLog.debug("morning", "删除 CID 为" + cid + "的文件夹成功");
		} else {
			PLog.debug("morning", "删除 CID 为" + cid + "的文件夹失败");
		}
	}
}
