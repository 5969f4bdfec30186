/*
 * Checks the server for a newer Android build, then either offers to install an APK already saved
 * under the app's external files or offers to start a background download. checkNewVersion sends
 * the request on the IO scheduler and handles the answer on the main thread. When the server's
 * version number is higher than the installed version code, it stores that version in mVersion and
 * calls installNewVersion, which reads mVersion. The dialog builders cast mContext to Activity, so
 * these paths need an Activity context.
 */
package com.belrorel.souge.model.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.base.Version;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.BaseService;
import com.belrorel.souge.service.download.DownloadService;
import com.belrorel.souge.utils.AppUtils;
import com.belrorel.souge.utils.ReflectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

public class UpdateModel {


    /**
     * Used for toasts and for starting the download service, and cast to Activity for dialogs.
     */
    private Context mContext;

    /**
     * APK path chosen by installNewVersion; it is cleared when the user declines to install.
     */
    private File file;
    /**
     * Set only when the server reports a higher version number than the installed one.
     */
    private Version mVersion;
    public UpdateModel(Context context){

        this.mContext = context;
    }


    public void checkNewVersion(){


        RetrofitProvider.provideRetrofitInstance(0).create(BaseService.class)
                .loadNewestVersionInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseBean>() {
                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        Toast.makeText(mContext, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseBean bean) {

                        // On success the value is a map of version fields, copied by reflection
                        // into a Version; otherwise the value is shown as the message text.
                        if (bean.getStatus().equals("success")) {
                              Version version = new Version();
                              ReflectUtil.mapToObject((Map) bean.getValue(), version);

                              // Strict comparison: equal numbers, e.g. installed 12 against server
                              // 12, count as up to date.
                              if(AppUtils.getAppVersionCode(mContext) < version.androidCurrentVersionNum){
                                  mVersion = version;
                                  installNewVersion();
                              }else{
                                  Toast.makeText(mContext, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                              }
                        }else{
                            Toast.makeText(mContext, (String) bean.getValue(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Toast.makeText(mContext, "正在检查新版本", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    public void downloadNewVersion(Version version){

        // The first button hands the version to DownloadService under the extra key "data"; the
        // second does nothing beyond closing the dialog.
        StyledDialog.buildMdAlert((Activity)mContext, "提示", "检测到新版本，现在下载更新吗", new MyDialogListener() {
            @Override
            public void onFirst() {
                Intent intent = new Intent(mContext,DownloadService.class);
                intent.putExtra("data",version);
                mContext.startService(intent);
            }

            @Override
            public void onSecond() {

            }
        }).show();
    }



    /**
     * Requires mVersion to be set. An existing download is recognised only by this name, e.g.
     * version 12 gives <external files>/apk/belrorel_12.apk.
     */
    public void installNewVersion(){
        file = new File(mContext.getExternalFilesDir("apk") + "/belrorel_" + mVersion.androidCurrentVersionNum + ".apk");


        // Only an APK already at the expected path is offered for install; otherwise the download
        // prompt is shown.
        if (file.exists()) {

            StyledDialog.buildMdAlert((Activity) mContext, "版本更新", "新版本已完成下载，是否现在安装新版本", new MyDialogListener() {
                @Override
                public void onFirst() {
                    AppUtils.installApp(mContext, file,false);
                }

                @Override
                public void onSecond() {
                    file = null;
                    StyledDialog.dismiss();
                }
            }).show();
        } else {

            downloadNewVersion(mVersion);
        }
    }

    public void setCheckAndInstall(){

    }


    public void setQueryCheck(){

    }


}
