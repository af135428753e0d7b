package unnamed;

/**
 * 宿主传来的用户账号信息：pid、手机号和token
 */
public class ShareInfo {
    private String pid;
    private String mob;
    private String token;

    public ShareInfo(String pid, String mob, String token) {
        this.pid = pid;
        this.mob = mob;
        this.token = token;
    }

    public String getPid() {
        return pid;
    }

    public String getMob() {
        return mob;
    }

    public String getToken() {
        return token;
    }
}
