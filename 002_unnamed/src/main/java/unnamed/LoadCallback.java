package unnamed;

public interface LoadCallback {
    public void onSuccess();

    public void onFailure(int status, String msg);

}
