package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class PluginLoader {
    protected Context context;
    protected String name;
    protected boolean loaded;

    private String dir;
    private String soPath;
    String jarPath;

    protected abstract String getConfigUrl();

    protected abstract void applyConfig();

    public PluginLoader(Context ctx, String id) {
        this.context = ctx;
        this.name = id;
        this.prepareDir();
    }

    void unzip(File file) {
        InputStream input = null;
        try {
            ZipFile zipFile = new ZipFile(file.getAbsoluteFile());
            Enumeration enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                if (!zipEntry.isDirectory()) {
                    input = zipFile.getInputStream(zipEntry);
                    writeEntry(input, zipEntry.getName());
                }

            }
            loaded = false;
            file.delete();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeQuietly(InputStream input, OutputStream output){
        try {
            output.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void writeEntry(InputStream input, String fileName){

        OutputStream output = null;

        try{
            // entries are flattened into the plugin directory
            fileName = fileName.substring(fileName.lastIndexOf("/") +1 );
            File f = new File(dir + "/" + fileName);
            output = new FileOutputStream(f);

            int len = 0;
            byte[] buffer = new byte[1024*1024];
            for (len = input.read(buffer);len != -1; len = input.read(buffer)){
                output.write(buffer, 0, len);
            }

            if (fileName.endsWith(".jar")){
                jarPath = f.getAbsolutePath();
            }else if (fileName.endsWith(".so")){
                soPath = f.getAbsolutePath();
            }

        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            this.closeQuietly(input, output);
        }
    }

    private void prepareDir() {
        try {
            File f = new File(this.context.getFilesDir(), name);
            dir = f.getAbsolutePath();
            if (!f.exists()) {
                f.mkdir();
            } else {
                checkFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String resolveJarPath() {
        String fileName = "";
        try {
            fileName = getConfigUrl();
            fileName = fileName.substring(fileName.lastIndexOf("/") +1);
            File f = new File(dir, fileName);
            fileName = f.getAbsolutePath();
        } catch (Exception e) {

        }
        return fileName;
    }

    protected abstract void parseConfig(PluginInfo conf);


    protected void loadConfigInternal(LoadCallback cb) {
        ConfigCallbackAdapter listener = new ConfigCallbackAdapter(this, cb);
        ApiRequests.requestExtendConfig(listener);
    }


    protected void downloadInternal(DownloadCallback listener) {
        HttpClient client = new HttpClient();
        String url = this.getConfigUrl();
        String workDir = this.resolveJarPath();

        client.download(url, workDir, new DownloadCallbackAdapter(this, listener));
    }


    public boolean  checkFiles() {
        boolean ret = false;
        File workDir = new File(dir);

        boolean hasJar = false;
        boolean hasSo = false;

        if (workDir.exists()){

            for (File file : workDir.listFiles()){
                if (file.getName().endsWith(".jar")){
                    hasJar = true;
                    jarPath = file.getAbsolutePath();
                }else if (file.getName().endsWith(".so")){
                    soPath = file.getAbsolutePath();
                    hasSo = true;
                }
            }
        }

        if(hasJar && hasSo){
            ret = true;
        }
        return ret;
    }

    public String getJarPath(){
        return this.jarPath;
    }

    public void loadConfig(LoadCallback cb) {

        this.loadConfigInternal(cb);
    }

    public void download(DownloadCallback cb) {
        this.downloadInternal(cb);
    }


    public String getSoPath() {
        return this.soPath;
    }

    public String getDirPath(){
        return this.dir + "/";
    }

    public boolean isLoaded() {
        return this.loaded;
    }


}
