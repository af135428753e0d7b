package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class AppInstallUtils {


    public static void openOrInstall(String packageName, String path){
        if (AppInstallUtils.isInstalled(packageName)){
            Intent intent = GameSdkManager.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName);
            GameSdkManager.getAppContext().startActivity(intent);

        }else{
            if (!TextUtils.isEmpty(path)){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                GameSdkManager.getAppContext().startActivity(intent);
            }
        }
    }

    public static boolean isInstalled(String packageName){

        boolean ret = false;
        List<PackageInfo> list = GameSdkManager.getAppContext().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i< list.size(); i++){
            if (list.get(i).packageName.equalsIgnoreCase(packageName)){
                ret = true;
                break;
            }
        }

        return ret;
    }

    public static boolean needsUpdate(String packageName, int versionCode){

        PackageInfo info = AppInstallUtils.getPackageInfo(packageName);
        //if the app is not installed or the installed version is older.

        return (info == null || versionCode > info.versionCode);

    }

    public static PackageInfo getPackageInfo(String packageName){
        PackageInfo ret = null;
        List<PackageInfo> list = GameSdkManager.getAppContext().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i< list.size(); i++){
            if (list.get(i).packageName.equalsIgnoreCase(packageName)){
                ret = list.get(i);
                break;
            }
        }
        return ret;
    }
}
