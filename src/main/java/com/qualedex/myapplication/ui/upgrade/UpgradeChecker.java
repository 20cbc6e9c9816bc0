/*
 * Asks the server for a newer build and either shows UpdateDialogFragment or reports the outcome.
 * check stores the context and showResult flag, creates a ResultHandler on the calling thread,
 * then sends a request only when the network is up and either the daily limit in shouldCheck
 * allows it or the check is manual. The request callback fills info and posts a code: 0 request
 * error, 1 newer version, 2 up to date, 3 no network. ResultHandler shows the update dialog for 1
 * and toasts the rest only when showResult is true; the checking flag blocks overlapping checks
 * until onFinish.
 */
package com.qualedex.myapplication.ui.upgrade;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qualedex.component.app.activity.ActivityStack;
import com.qualedex.component.util.AppUtils;
import com.qualedex.component.utils.NetworkUtils;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.UpgradeRequest;
import com.qualedex.myapplication.model.Upgrade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpgradeChecker {

    private Context context;
    /**
     * True from the request being sent until onFinish; a check called meanwhile only shows a
     * toast.
     */
    private boolean checking = false;
    private boolean showResult = false; // 为true时才弹出检查结果的toast信息

    private ProgressDialog progressDialog;
    private UpdateInfo info;

    private Handler handler;

    public void check(Context context, boolean showResult) {
        if (checking) {
            // Uses the context from the previous call, since the new one is stored only after this
            // guard.
            Toast.makeText(this.context, "正在下载更新版本。", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        this.context = context;
        this.showResult = showResult;
        // A new ResultHandler per call, bound to the calling thread's Looper, so the toasts and
        // dialogs it shows run on that thread.
        this.handler = new ResultHandler();

        // 没有网络的情况下处理
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            handler.sendEmptyMessage(3);
        } else {
            // A manual check (showResult true) ignores the once-a-day limit; when neither applies
            // nothing is requested and no message is posted.
            if (shouldCheck() || this.showResult) {
                checking = true;
                requestUpgrade();
            }
        }
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog() {
        // Reads the info set in onSuccess; the dialog attaches to the activity on top of
        // ActivityStack, while the download started from onUpdate uses the context given to check.
        UpdateDialogFragment updateFragment = UpdateDialogFragment.newInstance(info.getVersion(), info.getChangelog(), info.isForceUpdate());
        updateFragment.setListener(new UpdateDialogFragment.UpdateListener() {
            @Override
            public void onUpdate() {
                new ApkDownloader(context, info.getDownloadUrl()).startDownload();
            }

            @Override
            public void onCancel() {

            }
        });
        updateFragment.setCancelable(!info.isForceUpdate());
        updateFragment.show(ActivityStack.getInstance().getCurrentActivity().getFragmentManager(), "updateFragment");
    }

    /**
     * 显示loading动画
     */
    private void showCheckingDialog() {
        // Only called for manual checks, from onStart; ResultHandler or onFinish closes it,
        // whichever runs first.
        try {
            progressDialog = ProgressDialog.show(context, "", "请稍后，正在检查更新...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissCheckingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Results reach the UI only through handler messages; onFinish clears checking so later checks
     * can run.
     */
    private void requestUpgrade() {
        UpgradeRequest task = new UpgradeRequest();
        task.setCallback(new ApiCallback<Upgrade>() {
            @Override
            public void onStart() {
                super.onStart();
                if (showResult) {
                    showCheckingDialog();
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(Upgrade upgrade) {
                info = new UpdateInfo();
                info.setVersionCode(upgrade.getVersion_code());
                info.setVersion(upgrade.getVersion());
                info.setForceUpdate(upgrade.getForce_update() == 1); // 是否强制更新
                info.setDownloadUrl(upgrade.getUrl());
                info.setChangelog(upgrade.getChangelog());
                // Only a strictly higher server version code counts as new; an equal or lower code
                // posts 2.
                if ((info != null) && isNewerVersion()) {
                    // Forced updates skip saving the date, so the same-day limit in shouldCheck
                    // does not suppress later automatic checks for them.
                    if (!info.isForceUpdate()) {
                        // 显示更新对话框才需要保存检查更新的时间
                        saveCheckDate();
                    }
                    handler.sendEmptyMessage(1);
                } else {
                    // 当前版本是最新版
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                checking = false;
                if (showResult) {
                    dismissCheckingDialog();
                }
            }
        });
        task.execute(UpgradeChecker.this);
    }

    /**
     * 检查制定日期是否进行检查
     */
    private boolean shouldCheck() {
        // Dates are stored as day strings, so parsing one gives local midnight of that day.
        boolean checkflag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Mode 0 is Context.MODE_PRIVATE; the same file and keys are written by saveCheckDate.
        SharedPreferences sharedPreference = context.getSharedPreferences("cbt_upgrade_setting", 0);
        String checkDate = sharedPreference.getString("checkdate", "");    // 如果没有值返回""
        String updateDate = sharedPreference.getString("updatedate", "");
        // Both empty means no earlier run: today's date goes into both keys with the current
        // version name and code, and true is returned so the first run checks.
        if ("".equals(checkDate) && "".equals(updateDate)) {
            // 首次运行，保存当前apk的本地版本信息
            int verCode = AppUtils.getVersionCode(context);
            String versionName = AppUtils.getVersionName(context);
            String dateStr = sdf.format(new Date());
            sharedPreference.edit().putString("checkdate", dateStr).putString("updatedate", dateStr).putString("apkversion", versionName).putInt("apkvercode", verCode).commit();
            return true;
        }
        try {
            Date updatedate = sdf.parse(updateDate);
            // 语义上updatedate应该一直都不为空
            Date nowdate = new Date();
            // updatedate is written only on first run, so this blocks checks for the rest of that
            // day: at 20:00 the elapsed whole days are 0 and the result is false, while from the
            // next day the count is at least 1 and checkdate decides.
            if ((nowdate.getTime() - updatedate.getTime()) / 1000 / 3600 / 24 < 1)
                checkflag = false;
            else if (checkDate.equalsIgnoreCase(sdf.format(new Date())))
                // 同一天只检查一次
                checkflag = false;
            else
                checkflag = true;

        } catch (Exception e) {
            // An empty or unparsable updatedate turns the automatic check off instead of throwing.
            e.printStackTrace();
            checkflag = false;
        }
        return checkflag;
    }

    /**
     * 保存检查时间到sharedpreferences
     */
    private void saveCheckDate() {
        // Writes only checkdate, leaving updatedate at its first-run value; commit writes
        // synchronously.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = sdf.format(new Date());
        SharedPreferences sharedPreference = context.getSharedPreferences("cbt_upgrade_setting", 0);
        sharedPreference.edit().putString("checkdate", date).commit();
    }

    /**
     * 服务器上的版本号是否比较本地新
     *
     * @return boolean
     */
    private boolean isNewerVersion() {
        // Needs info to be set first; compares version codes only, never the version name.
        int verCode = info.getVersionCode();
        int localverCode = AppUtils.getVersionCode(context);
        return verCode > localverCode;
    }

    /**
     * Closes the loading dialog before every result so it never sits over the update dialog or a
     * toast; the codes match those posted by check and requestUpgrade, and only code 1 acts
     * regardless of showResult.
     */
    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            switch (msg.what) {
                case 0:
                    if (showResult) {
                        Toast.makeText(context, "从服务器获取更新数据失败。", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    showUpdateDialog();
                    break;
                case 2:
                    if (showResult) {
                        Toast.makeText(context, "当前版本是最新版。", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 3:
                    if (showResult) {
                        Toast.makeText(context, "网络连接不正常。", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

}
