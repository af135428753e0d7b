package unnamed;

import android.app.Activity;

public class ShareParams {

    private String channel = "1";
    private Activity activity;
    private String name;
    private String url;
    private H5GameInfo listener;

    public ShareParams(Activity activity,H5GameInfo listener){
        this.activity = activity;
        this.listener = listener;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setChannel(String channel){
        this.channel = channel;
    }

    public void setName(String name){
        this.name = name;
    }

}
