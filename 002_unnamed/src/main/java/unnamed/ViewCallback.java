package unnamed;

public interface ViewCallback {
    public void onViewReady();

    public void onError(String msg);

    public void onLoadStart();
}
