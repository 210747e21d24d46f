/*
 * Checks a remote versions JSON and applies game resource packs that are newer than the local
 * resource version. doLoadGame starts HotUpdateTask. On a background thread, the task fetches the
 * JSON and tells MainActivity about forced or suggested app upgrades. It then queues each listed
 * pack above the local version in updateArr, downloads all of them into the downloads folder, and
 * only then unzips them into gamePath. The local version is the larger of the bundled
 * resVersion.txt value and the one saved in SharedPreferences. Each successful unzip saves its
 * pack's version there. Progress and outcomes reach the game only as string events through
 * MainActivity.nativeAndroid.callExternalInterface.
 */
package cn.pelnolia.hxqw;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HotUpdate {
    private Context context = null;
    private String hotUpdateUrl = "";
    private String versionJsonUrl = "";
    /**
     * Starting resource version. It is kept when resVersion.txt cannot be read or parsed, and
     * getLocatResVersion uses it as the floor for the local version.
     */
    private int resVersion = 10000;
    /**
     * Absolute path of the downloads folder inside the app files directory. It ends in a slash so
     * a pack name can be appended directly.
     */
    private String zipPath;
    private String gamePath;
    private int appVersion = 1;
    /**
     * Packs to apply, rebuilt on each task run. Download and unzip walk it in the same order, so
     * each element names one zip on disk and one version to save.
     */
    private ArrayList<ResUpdateInfo> updateArr;

    /**
     * @param context 上下文
     * @param gamePath 游戏资源路径
     * @param hotUpdateUrl 热更新地址
     * @param versionJsonUrl versions.json地址
     */
    public HotUpdate(Context context,String gamePath,String hotUpdateUrl,String versionJsonUrl)
    {
        this.context = context;
        this.hotUpdateUrl = hotUpdateUrl;
        this.versionJsonUrl = versionJsonUrl;
        this.zipPath = this.context.getApplicationContext().getFilesDir().getAbsolutePath() + "/downloads/";
        this.gamePath = gamePath;
        // Read once here. The task compares it with the force and prompt numbers from the JSON.
        this.appVersion = getAppVersion(this.context);
        this.resVersion = getResVersionByIni();
    }
    public void doLoadGame()
    {
        HotUpdateTask task = new HotUpdateTask();
        // The AsyncTask runs doInBackground off the UI thread, and no parameters are passed.
        task.execute();
    }

    /**
     * 从assets读取resVersion.txt里面的初始资源版本号，例如 resversion=2099
     * 读取失败时返回默认值
     */
    private int getResVersionByIni() {
        int newReVersion = this.resVersion;
        try
        {
            Properties prop = new Properties();
            InputStream inputStream = this.context.getAssets().open("resVersion.txt");
            prop.load(inputStream);
            inputStream.close();
            // A missing key gives null, and a non-number throws NumberFormatException. Both land
            // in the catch, so the 10000 default from the field is returned.
            String resVersion = prop.getProperty("resversion");
            if (resVersion!="")
                newReVersion = Integer.parseInt(resVersion);
        }catch (Exception io)
        {
            io.printStackTrace();
        }
        return newReVersion;
    }

    /**
     * 获取app的绑定版本号 android:versionCode
     */
    public int getAppVersion(Context context){
        //获取app版本号
        int mIversionCode = 0;
        //获取PackageManager的实例
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            //getPackageName()是当前应用的包名
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            // From API 28 the long version code is read and narrowed to int, and older releases
            // use the int field. Any failure leaves the result at 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                mIversionCode = (int) packageInfo.getLongVersionCode();
            else
                mIversionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodError e)
        {
            e.printStackTrace();
        }
        return mIversionCode;
    }

    /**
     * Runs the whole check, download and unzip sequence in one background call. Its String result
     * is "json_error" when the JSON cannot be processed and empty otherwise.
     */
    public class HotUpdateTask extends AsyncTask<Integer, Integer,String>
    {
        /**
         * SharedPreferences file and key that hold the last applied resource version as a decimal
         * string.
         */
        private String RESVERSION_KEY = "RESVERSION_KEY";
        private String RESVERSION_PREFERENCES = "resVersion";

        @Override
        protected String doInBackground(Integer... integers) {
            // An HTTP failure yields an empty string, which makes new JSONObject throw below. A
            // network error therefore also ends in JAVA_reUpdate and "json_error".
            String json = getGameJson();
            updateArr = new ArrayList<ResUpdateInfo>();
            try {
                MainActivity.nativeAndroid.callExternalInterface("JAVA_Update_Check", "");
                // Computed before parsing, so queued packs are compared against the larger of the
                // bundled and saved versions.
                int localresVersion = getLocatResVersion();
                JSONObject jsonObject = new JSONObject(json);
                // app 升级提示
                JSONObject google = jsonObject.getJSONObject("google");
                // The download link is optional. A missing key, or a context that is not
                // MainActivity, is silently ignored.
                try {
                    String downloadUrl = google.getString("downloadUrl");
                    ((MainActivity)context).setForceUpdateUrl(downloadUrl);
                }catch (Exception io)
                {

                }
                // A force number above the installed version code stops the task before any
                // resource work. The event carries the prompt number, not the force number.
                // Example: force 5, prompt 6 and appVersion 4 send "6" and return.
                if (google.getInt("force") > appVersion) {//强制更新
                    MainActivity.nativeAndroid.callExternalInterface("JAVA_ForceUpdate_app", Integer.toString(google.getInt("prompt")));
                    return "";
                }
                //prompt>appVersion
                if (google.getInt("prompt") > appVersion) {//app 提示更新
                    MainActivity.nativeAndroid.callExternalInterface("JAVA_PromptUpdate_app", Integer.toString(google.getInt("prompt")));
                }
                // Keys of resversion are pack versions and values are zip names. With local 2099
                // and {"2100":"a.zip","2101":"b.zip","2000":"c.zip"}, only 2100 and 2101 are
                // queued.
                JSONObject resversion = jsonObject.getJSONObject("resversion");
                boolean needUpdate = false;
                Iterator<String> it = resversion.keys();
                while (it.hasNext()) {
                    String tempKey = it.next();
                    // A non-numeric key throws here and aborts the whole check through the outer
                    // catch.
                    int resVer = Integer.parseInt(tempKey);
                    String resUlr = resversion.getString(tempKey);
                    // The resVer > 0 test keeps 0 free as the success value returned by
                    // downLoadForHotUpdate and unzipAllFile. Packs are queued in key iteration
                    // order, not sorted by version.
                    if(localresVersion < resVer && resVer > 0) {
                        needUpdate = true;
                        ResUpdateInfo resUpdate = new ResUpdateInfo(resVer, resUlr);
                        updateArr.add(resUpdate);
                    }
                }
                if(needUpdate)
                    return startHotUpdateDownload();
                else{
                    MainActivity.nativeAndroid.callExternalInterface("JAVA_Update_NotUpdate", "");
                }
            }catch (Exception e)
            {
                Log.i("EgretNative", "Exception " + e.toString());
                MainActivity.nativeAndroid.callExternalInterface("JAVA_reUpdate", "");
                return "json_error";
            }
            return "";
        }

        /**
         * Sends a blocking GET to versionJsonUrl and decodes the body as UTF-8 one character at a
         * time. Any status other than 200, or an exception, returns whatever was read so far,
         * usually an empty string.
         */
        public String getGameJson()
        {
            String versionJson = "";
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet(versionJsonUrl);

                HttpResponse response = client.execute(request);

                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.i("", "请求服务器端成功");
                    InputStream inputStream = response.getEntity().getContent();
                    InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                    int read;
                    while ((read = reader.read()) != -1) {
                        versionJson += (char) read;
                    }
                    inputStream.close();
                } else {
                    Log.i("", "请求服务器端失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.i("", "Exception");
            }
            Log.d("", "[" + versionJson + "]");
            return versionJson;  //返回结果，仍然是Json字符串
        }

        //依次下载所有更新包，失败时返回该包的版本号，全部成功返回0
        public int downLoadForHotUpdate() {
            // Downloads run one after another. The first failure stops the loop and returns that
            // pack's version, which is never 0 because of the filter in doInBackground.
            int all = updateArr.size();
            int current = 0;
            for (int index = 0; index < updateArr.size(); index++) {
                ResUpdateInfo info = updateArr.get(index);
                int version = info.version;
                String zipName = info.zipName;
                // current is 1-based, so progress for the second of three packs ends in "-2-3".
                current ++;
                boolean suc = downloadZip(version, zipName,current,all);
                if(!suc)
                    return info.version;
            }
            return 0;
        }
        /**
         *
         * @param version 版本号
         * @param zipName zip名字
         * @param current 当前数
         * @param all 全部数
         */
        private boolean downloadZip(int version, String zipName, int current, int all) {
            boolean result = false;
            String downloadurl = "";
            // The same zipName serves as a URL suffix under hotUpdateUrl and as a file name under
            // zipPath.
            String tragetPath = zipPath + zipName;

            downloadurl = hotUpdateUrl + zipName;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(downloadurl);//zip 完整下载地址
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30000);//30秒连接超时
                connection.setReadTimeout(30000);//读取流超时
                connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                // getContentLength returns -1 when the server sends no length, and that value is
                // forwarded unchanged in progress events.
                int fileLength = connection.getContentLength();
                InputStream is = connection.getInputStream();
                byte[] buff = new byte[1024 * 8];
                int buffOffset = 0;
                //准备写文件
                File file = new File(tragetPath);
                // The canonical-path check rejects names such as "../x.zip" that resolve outside
                // the downloads folder. It runs after the connection opens but before any file is
                // created.
                if (!isInsideDir(new File(zipPath), file)) {
                    throw new Exception("invalid zip name: " + zipName);
                }
                // FileOutputStream truncates an existing file, so a zip left from an earlier
                // failed run is overwritten.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    int len;
                    int currentSize = 0;
                    //一边下载 一边通知下载进度
                    while((len = is.read(buff))>0)
                    {
                        currentSize += len;
                        fos.write(buff, buffOffset, len);
                        // A progress event goes out after every chunk of up to 8 KB.
                        sendDonwLoadInfo(currentSize, fileLength, current, all);
                    }
                }
                is.close();
                // Reached only after the whole stream has been written. Any exception, including
                // the path check, returns false instead.
                result = true;
            } catch (Exception e) {
                Log.e("", e.toString());
                result =false;
            } finally {
                // Disconnect runs on both success and failure.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        /**
         *  通知显示 下载进度
         * @param currentSize 当前大小
         * @param fileLength 文件大小
         * @param current 当前数
         * @param all 全部数
         */
        public void sendDonwLoadInfo(int currentSize, int fileLength, int current, int all) {
            // Example: 8192 of 20480 bytes of pack 1 of 2 gives "8192-20480-1-2".
            String packString = String.valueOf(currentSize) + "-" +  String.valueOf(fileLength) + "-" +
                    current + "-" + all;
            MainActivity.nativeAndroid.callExternalInterface("JAVA_Update_DonwLoadFile", packString);
        }
        /**
         * Uses the same dash-separated format as download progress but sends it under the unzip
         * event. Here the sizes are uncompressed byte totals supplied by unzip.
         */
        public void sendZipInfo(int currentSize, int fileLength, int current, int all) {
            String packString = String.valueOf(currentSize) + "-" +  String.valueOf(fileLength) + "-" +
                    current + "-" + all;
            MainActivity.nativeAndroid.callExternalInterface("JAVA_Update_Unzip", packString);
        }

        /**
         * 解压所有下载过的zip
         */
        private int unzipAllFile() {
            int all = updateArr.size();
            int current = 0;
            for (int index = 0; index < updateArr.size(); index++) {
                ResUpdateInfo info = updateArr.get(index);
                String zipName = zipPath + info.zipName;
                String targetPath = gamePath;//本地游戏资源路径
                current ++;
                boolean result = unzip(zipName, targetPath,current,all);
                // On failure the loop stops. Each pack's version is saved and its zip deleted only
                // after it unzips. A later failure therefore keeps earlier versions saved, and the
                // next run queues only packs above the last success.
                if (!result) {
                    return info.version;
                }
                //解压成功后更新本地 resVersion
                updateVersionCode(info.version);
                //删除已解压的压缩包
                delFileOrDir(zipName);
            }
            return 0;
        }

        /**
         * 解压特定文件到特定目录
         * @param zipPath 压缩包地址
         * @param toPath 目标位置
         */
        public boolean unzip(String zipPath, String toPath, int current,int all) {
            // The parameter zipPath shadows the field and holds a full file path. The first pass
            // only totals the entries' declared uncompressed sizes, giving progress a denominator;
            // the second pass extracts.
            try (ZipFile zip = new ZipFile(zipPath)) {
                //首先计算当前压缩包的大小
                int allIntSize = 0;
                Enumeration<?> entries = zip.entries();
                ZipEntry entry;
                while(entries.hasMoreElements())
                {
                    entry = (ZipEntry)entries.nextElement();
                    allIntSize += entry.getSize();
                }
                //开始解压
                entries = zip.entries();
                int currentSize = 0;
                while (entries.hasMoreElements()) {
                    entry = (ZipEntry) entries.nextElement();
                    // unzipEntry throws RuntimeException on any entry error. The catch below turns
                    // it into false, and entries of this pack already written stay in gamePath.
                    int size = unzipEntry(zip, entry, toPath);
                    currentSize += size;
                    sendZipInfo(currentSize,allIntSize,current,all);
                }
            } catch (Exception e) {
                Log.e("", e.toString());
                return false;
            }
            return true;
        }
        private int unzipEntry(ZipFile zip, ZipEntry entry, String outputDir) {
            int size = 0;
            try {
                // Backslash separators in entry names become '/' before the path is built, so the
                // containment check sees the real folder structure.
                File f = new File(outputDir, androidPath(entry.getName()));
                // Rejects entries such as "../../x" whose canonical path leaves outputDir.
                if (!isInsideDir(new File(outputDir), f)) {
                    throw new Exception("invalid zip entry: " + entry.getName());
                }
                // Directory entries only create folders and count 0 bytes. File entries create
                // their parent first and return the bytes written.
                if (entry.isDirectory()) {
                    makeRoot(f);
                } else {
                    File pf = f.getParentFile();
                    makeRoot(pf);
                    try (InputStream in = zip.getInputStream(entry); FileOutputStream fos = new FileOutputStream(f)) {
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = in.read(buf, 0, 4096)) != -1) {
                            fos.write(buf, 0, len);
                            size += len;
                        }
                    }
                }
                return size;
            } catch (Exception e) {
                Log.e("", e.toString());
                // the pack fails as a whole, so its version is not taken
                throw new RuntimeException(e);
            }
        }


        //更新本地资源版本
        private void updateVersionCode(int version) {
            // commit writes synchronously, so the saved version is stored before the next pack is
            // unzipped.
            SharedPreferences sp = context.getSharedPreferences(RESVERSION_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String ver = Integer.toString(version);
            editor.putString(RESVERSION_KEY, ver);
            editor.commit();
        }

        private int getLocatResVersion(){
            int localRes = resVersion;
            try {
                //版本号
                SharedPreferences sp = context.getSharedPreferences(RESVERSION_PREFERENCES,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                String localResVersion =  sp.getString(RESVERSION_KEY, "");
                // Example: bundled 2099 with saved "2101" returns 2101. With nothing saved, or a
                // value that fails to parse, the bundled 2099 is returned.
                int localResVersionInt = localResVersion!="" ? Integer.parseInt(localResVersion):0;
                if(localResVersionInt > localRes)
                    localRes = localResVersionInt;
            }catch (Exception e){
                Log.i("", "Exception " + e.toString());
            }
            return localRes;
        }

        private String androidPath(String path) {
            return path.replace('\\', '/');
        }
        private boolean isInsideDir(File dir, File file) throws IOException {
            // Canonical paths resolve ".." and symbolic links. Appending the separator stops a
            // sibling such as /files/downloads2 from matching /files/downloads, while the folder
            // itself still counts as inside.
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        }
        /**
         * Existing paths are left alone. A failed mkdirs throws, which ends the run with
         * JAVA_reUpdate when preparing the download folder and fails the pack when creating an
         * entry's folder.
         */
        private void makeRoot(File file) throws Exception {
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    throw new Exception("");
                }
            }
        }

        /**
         * 根据路径递归删除文件
         *
         * @param s
         *            文件路径
         */
        boolean delFileOrDir(String s) {
            return delFileOrDir(new File(s));
        }

        /**
         * 递归删除文件
         *
         * @param f
         *            删除目录或文件
         */
        boolean delFileOrDir(File f) {
            // Children are deleted first because File.delete removes only empty directories. Only
            // the result for f itself is returned, and a missing path returns false.
            if (!f.exists()) {
                return false;
            }
            if (f.isDirectory()) {
                for (File c : f.listFiles()) {
                    delFileOrDir(c);
                }
            }
            return f.delete();
        }

        //下载并解压资源包
        String startHotUpdateDownload() {
            // Every pack is downloaded before any is unzipped, so a download failure leaves
            // gamePath untouched. A download failure reports the pack version, while an unzip
            // failure reports none. Every path returns an empty string.
            try {
                File downloadDir = new File(zipPath);
                makeRoot(downloadDir);
                int errorVersion = this.downLoadForHotUpdate();
                if(errorVersion != 0){
                    MainActivity.nativeAndroid.callExternalInterface("JAVA_download_fail", Integer.toString(errorVersion));
                    return "";
                }
                int unzipVersion = this.unzipAllFile();
                if(unzipVersion != 0){
                    MainActivity.nativeAndroid.callExternalInterface("JAVA_unzip_fail","");
                    return "";
                }else {
                    MainActivity.nativeAndroid.callExternalInterface("JAVA_Update_Over","");
                }
            } catch (Exception e) {
                Log.i("", "Exception " + e.toString());
                MainActivity.nativeAndroid.callExternalInterface("JAVA_reUpdate", "");
            }
            return "";
        }
    }

    //更新包信息
    public class ResUpdateInfo{
        /**
         * Pack version taken from a resversion key, and the zip name used for both the URL and the
         * local file.
         */
        public int version;
        public String zipName;

        public ResUpdateInfo(int version,String zipName){
            this.version = version;
            this.zipName = zipName;
        }
    }
}
