/*
 * Splash screen that checks for an app update and then either offers the new APK or moves on to
 * the main or login screen. On create it reads the saved token, asks HtmlZipModel for update info,
 * wipes the unpacked App directory and version database on the first run, and copies bundled zips
 * to the cache once per app version. When no newer version exists, or the request fails, checkData
 * unpacks cached web packages through ZipTask and a delayed message 1000 opens the next screen.
 * The same main-thread handler is passed to each ZipTask and also handles message 10002, which
 * reports an unpacked package to the server.
 */
package com.dorsanix.client.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.dorsanix.client.component.activity.MainActivity;
import com.dorsanix.client.component.base.BaseActivity;
import com.dorsanix.client.component.bean.AppClientUpdateBean;
import com.dorsanix.client.component.bean.PlistPackageBean;
import com.dorsanix.client.component.bean.UpdateInfoVBean;
import com.dorsanix.client.component.bean.updatebean.UpdateCurPackBean;
import com.dorsanix.client.component.databases.bean.LocalZipEntity;
import com.dorsanix.client.component.databases.tabutils.LocalZipUtils;
import com.dorsanix.client.component.databases.tabutils.WebVersionUtils;
import com.dorsanix.client.component.http.utils.OkHttpUtil;
import com.dorsanix.client.component.interfacee.contract.HtmlContract;
import com.dorsanix.client.component.model.HtmlZipModel;
import com.dorsanix.client.component.utils.FileUtils;
import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.utils.Utils;
import com.dorsanix.client.component.utils.fileUtils.ZipTask;
import com.dorsanix.client.component.view.AppUpdateDialog;
import com.dorsanix.client.component.view.AppUpdateProgressDialog;
import com.dorsanix.client.httpservice.UrlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WelcomeActivity extends BaseActivity implements HtmlContract.UpdateJsonInfoCodeView, HtmlContract.AppClientUpdate {
    /**
     * Built with this activity as both callback views, so update results come back through
     * onUpdateSuccess or onUpdateFaile.
     */
    private HtmlZipModel htmlZipModel;
    /**
     * Read once in onCreate and not refreshed; checkData and the 10002 report both use this value.
     */
    private String token;
    private AppUpdateDialog appUpdateDialog;
    /**
     * Kept so onRequestPermissionsResult can still build the download dialog after the permission
     * prompt returns.
     */
    private AppClientUpdateBean updateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = (String) SpUtils.get("token", "");
        htmlZipModel = new HtmlZipModel(this,this);
        // Fired before the rest of onCreate; every later step (dialog, unpacking, navigation) runs
        // from its callbacks.
        htmlZipModel.updateApp(token);
        if (UrlHelper.SERVICE_URL.contains("test")) {
            Toast.makeText(this, "测试环境", Toast.LENGTH_LONG).show();
        }
        // Once set to true the flag is never cleared here, so the wipe below runs only on the
        // first launch with empty preferences.
        boolean databaseDeleted = (boolean) SpUtils.get("deleteDatabase", false);
        if(!databaseDeleted){
            //首次运行时清空已解压的App目录和版本数据库
            SpUtils.put("deleteDatabase",true);
            FileUtils.deleteDirWihtFile(new File(getFilesDir().getAbsolutePath() + "/App"));
            WebVersionUtils.getInstance().deleteAll();
        }
        // Bundled zips are copied only when the log URL does not contain "test".
        if(!UrlHelper.SERVICE_LOG_URL.contains("test")){
            initZip();
        }
        // When the activity is relaunched by being brought to the front, it finishes itself; the
        // isFinishing checks in the update callbacks then stop any dialog or navigation.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        new Thread(()->{
            OkHttpUtil.getInstance().getNetIp();
        }).start();
    }

    /**
     * 切换应用图标别名
     */
    private void changeIcon() {
        PackageManager pm = getApplicationContext().getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(getBaseContext(), "com.hospital.cloudbutler.tag1"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(getBaseContext(), "com.hospital.cloudbutler.DefaultAlias"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 当前版本首次运行时将assets中的zip复制到缓存目录
     */
    private void initZip() {
        // The flag is keyed by the version string, so a new version sees no flag and copies again.
        boolean zipsCopied = (boolean) SpUtils.get(HeaderUtils.getAppVersion(),false);
        if(zipsCopied){
            return;
        }
        try {
            new Thread(() -> {
                // The cache is emptied first so zips left by an older version don't remain beside
                // the new ones. The flag is written only after the copy, so a copy cut short is
                // redone on the next launch.
                FileUtils.deleteDirWihtFile(new File(getCacheDir().getAbsolutePath()));
                FileUtils.copyFilesFassets(this, "zip", getCacheDir().getAbsolutePath());
                SpUtils.put(HeaderUtils.getAppVersion(),true);
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * 判断是否是平板设备
     */
    public static boolean isTablet(Context context) {
        // Only the size bits of screenLayout are compared, so LARGE and XLARGE count as tablets; a
        // NORMAL screen (2) is below LARGE (3) and returns false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Bound to the main looper so startActivity and finish run on the UI thread even when messages
     * come from worker threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent 1800 ms after the update check; a non-empty saved token opens MainActivity,
                // otherwise LoginActivity.
                case 1000:
                    String savedToken = (String) SpUtils.get("token", "");
                    if(!TextUtils.isEmpty(savedToken) && savedToken!=null){
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    finish();
                    break;
                // Expects a Parcelable "packageBean" in the message data; returns quietly when the
                // model or bundle is missing.
                case 10002:
                    Bundle bundle = msg.getData();
                    if(htmlZipModel==null){
                        return;
                    }
                    if(bundle==null){
                        return;
                    }
                    PlistPackageBean bean = bundle.getParcelable("packageBean");
                    List<UpdateCurPackBean> packageBeans = new ArrayList<>();
                    // Wrapped in a one-element list so the server receives a JSON array.
                    packageBeans.add(new UpdateCurPackBean(bean.getSoftware_id(),bean.getVersion_id()));
                    String json = new Gson().toJson(packageBeans);
                    htmlZipModel.updatePackageInfo(token,json);
                    // Saving the bean and removing the old file run off the main thread.
                    new Thread(()->{
                        FileUtils.saveDataToFile(bean, new Gson().toJson(bean));
                        FileUtils.deleteOldFile(WelcomeActivity.this, bean);
                    }).start();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a pending 1000 message so a destroyed splash doesn't open another screen.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSaveSuccess(UpdateInfoVBean updateInfoVBean) {

    }

    @Override
    public void onSaveFaile(String s) {

    }
    /**
     * 检查之前是否已缓存过文件没有更新，如果没有更新则取出并解压进行使用
     */
    private void checkData() {
        // Unpacking happens only with a non-empty token and a login stamp less than 360 hours (15
        // days) old. The stamp is stored as a millisecond string at login, and "10000" is used
        // when none exists.
        long curTimeMillis = System.currentTimeMillis();
        String millis = (String) SpUtils.get("curTimeMillis","10000");
        boolean notContain = TextUtils.isEmpty(token);
        if(!notContain) {
            int hours = Utils.differHours(Long.parseLong(Objects.requireNonNull(millis)), curTimeMillis);
            if (hours < 360) {
                //获取加速链接
                OkHttpUtil.getInstance().getAcceleratedLink(token);
                List<LocalZipEntity> list = LocalZipUtils.getInstance().queryAllDevices();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        LocalZipEntity localZipBean = list.get(i);
                        String zipPath = localZipBean.getPath();
                        File file = new File(zipPath);
                        // Each cached entry is checked on its own.
                        Gson gson = new Gson();
                        PlistPackageBean packageBean = gson.fromJson(localZipBean.getJson(), PlistPackageBean.class);
                        // An entry whose zip file is gone or whose JSON doesn't parse is skipped
                        // without stopping the loop.
                        if (!file.exists() || packageBean == null) {
                            continue;
                        }
                        //解压
                        String htmlPath = getFilesDir().getAbsolutePath() + "/App/" + packageBean.getApp_package_name() + "/" + packageBean.getVersion();
                        new ZipTask(localZipBean.getPath(), htmlPath, packageBean, handler).execute();
                    }
                }
            }
        }
    }
    /**
     * 检查是否需要更新
     */
    @Override
    public void onUpdateSuccess(AppClientUpdateBean appClientUpdateBean) {
        // A splash that has already closed itself (a relaunch) opens no dialog or next screen.
        if(appClientUpdateBean==null || isFinishing()){
            return;
        }
        if(appClientUpdateBean.getServiceResult()==null){
            return;
        }
        // The server's inner version is compared with the installed version code; for example 42
        // against 41 shows the dialog, and an equal value goes straight to the else branch.
        int oldCode = HeaderUtils.getAppVersionCode(this);
        updateBean = appClientUpdateBean;
        if(appClientUpdateBean.getServiceResult().getCurrent_inner_version()>oldCode) {
            appUpdateDialog = new AppUpdateDialog(this, appClientUpdateBean);
            appUpdateDialog.show();
            // While the dialog is shown, no navigation message is scheduled, so the splash stays
            // until the user acts.
            appUpdateDialog.showUpdateDialog(v -> {
                //先检查sd卡读写权限
                boolean isGranted = checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!isGranted) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                } else {
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),appClientUpdateBean.getServiceResult().getCurrent_version() + ".apk");
                    String md5 = FileUtils.getFileMD5(file);
                    String serverMd5 = appClientUpdateBean.getServiceResult().getFile_hash_code();
                    // An APK already in the downloads folder is installed directly only when its
                    // MD5 matches the server's hash. Otherwise the progress dialog downloads it
                    // again.
                    boolean downloaded = !TextUtils.isEmpty(md5) && md5.equals(serverMd5) && file.exists();
                    if(downloaded){
                        String downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                        startActivity(Utils.getInstallApkIntent(this,downloadDir+"/"+appClientUpdateBean.getServiceResult().getCurrent_version() + ".apk"));
                    }else{
                        appUpdateDialog.dismiss();
                        AppUpdateProgressDialog appUpdateProgressDialog = new AppUpdateProgressDialog(this, appClientUpdateBean);
                        if(!this.isFinishing()) {
                            appUpdateProgressDialog.show();
                        }
                    }
                }
            });
        }else{
            // This is also the failure path in onUpdateFaile, so unpacking and navigation follow
            // any check that offers no newer version.
            checkData();
            handler.sendEmptyMessageDelayed(1000,1800);
        }

    }

    @Override
    public void onUpdateFaile(String msg) {
        // Skips work for a splash that has already finished, for example one closed in onCreate.
        if(isFinishing()){
            return;
        }
        checkData();
        handler.sendEmptyMessageDelayed(1000,1800);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 2){
            // On grant, the progress dialog is built from updateBean; on denial only a toast
            // appears, and the update dialog stays open for another try.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUpdateProgressDialog appUpdateProgressDialog = new AppUpdateProgressDialog(this, updateBean);
                if(!this.isFinishing()) {
                    if(appUpdateDialog!=null){
                        appUpdateDialog.dismiss();
                    }
                    appUpdateProgressDialog.show();

                }
            } else {
                Toast.makeText(this, "请设置存储权限,要不您无法下载安装包", Toast.LENGTH_LONG).show();
            }
        }

    }

}
