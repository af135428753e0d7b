package unnamed;

/**
 * 请求成功的结果：普通请求为响应文本(String)，下载为保存的文件(File)
 */
public class DownloadStatus {
    public Object data;

    public DownloadStatus(Object data) {
        this.data = data;
    }
}
