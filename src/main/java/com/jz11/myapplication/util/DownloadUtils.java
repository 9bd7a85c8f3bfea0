/*
 * Links game list items to the DownloadManager. It turns a game's install state and task status
 * into the text, progress and state of a DownloadProgressButton, and on a click it acts on that
 * text. The text carries the state: updateDownloadButton sets one of several string resources, and
 * onDownloadButtonClick compares against the same resources to start, install, open, resume or
 * pause. Resume and pause post a CodeEvent with the game id on EventBus. Small helpers install an
 * APK file, check whether a package is installed, and launch an app.
 */
package com.jz11.myapplication.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.jz11.client.R;
import com.jz11.myapplication.JZApplication;
import com.jz11.myapplication.manager.ActivityStack;
import com.jz11.myapplication.download.DownloadManager;
import com.jz11.myapplication.download.DownloadTask;
import com.jz11.myapplication.download.DownloadTaskDao;
import com.jz11.myapplication.event.CodeEvent;
import com.jz11.myapplication.module.GameInfo;
import com.jz11.myapplication.net.ApiClient;
import com.jz11.myapplication.view.DownloadProgressButton;
import com.jz11.myapplication.view.dialog.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class DownloadUtils {
    public static boolean enableAutoDownload = true;

    /**
     * When true, starting or resuming a download goes through a ConfirmDialog instead of beginning
     * at once.
     */
    public static boolean confirmMobileDownload = false;

    public static Context getAppContext() {
        return JZApplication.getInstance();
    }

    /**
     * 更新下载按钮状态：下载、安装、打开...
     */
    public static void updateDownloadButton(int serverId, String packageName, DownloadProgressButton button) {
        if (button == null)
            return;
        if (serverId == 0)
            return;
        String buttonText;
        boolean isInstalled = !StringUtils.isEmpty(packageName) && isPackageInstalled(getAppContext(), packageName);
        if (isInstalled) {
            button.setProgress(0);
            button.setState(0);
            buttonText = getAppContext().getString(R.string.open_game);
        } else {
            // A finished task whose file has vanished is removed from both DownloadTaskDao and the
            // manager, so the button offers a fresh download.
            if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId) == DownloadTask.ITEM_STATUS_FINISHED) {
                DownloadTask dloadTask = DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId);
                if (dloadTask == null)
                    return;
                String savePath = dloadTask.getLocalCacheFilePath(false);
                boolean exist = new File(savePath).exists();
                if (!exist) {
                    DownloadTaskDao.getInstance().deleteTask(getAppContext(), dloadTask);
                    DownloadManager.getInstance().removeTaskById(dloadTask.getId());
                    button.setProgress(0);
                    button.setState(0);
                    buttonText = getAppContext().getString(R.string.download_game);
                } else {
                    button.setProgress(0);
                    button.setState(0);
                    buttonText = getAppContext().getString(R.string.install_game);
                }
            } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId) == DownloadTask.ITEM_STATUS_UNKOWN
                    || DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId) == DownloadTask.ITEM_STATUS_NEEDDOWNLOAD) {
                button.setProgress(0);
                button.setState(0);
                buttonText = getAppContext().getString(R.string.download_game);
            } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId) == DownloadTask.ITEM_STATUS_INSTALLED) {
                button.setProgress(0);
                button.setState(0);
                buttonText = getAppContext().getString(R.string.open_game);
            } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId) == DownloadTask.ITEM_STATUS_WAITTING) {
                // Waiting shows the task's stored percent and switches the text color to the theme
                // color.
                button.setTextColor(getAppContext().getResources().getColor(R.color.color_main_theme));
                DownloadTask task = DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId);
                button.setProgress(task.getFloatDownloadPercent());
                button.setState(1);
                buttonText = getAppContext().getString(R.string.download_status_waitting);
            } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId) == DownloadTask.ITEM_STATUS_CANCELED) {
                if (DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId) == null) return;
                DownloadTask task = DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId);
                if (task == null) return;
                button.setProgress(task.getFloatDownloadPercent());
                button.setState(1);
                buttonText = getAppContext().getString(R.string.download_status_goon);
            } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId) == DownloadTask.ITEM_STATUS_ERR) { // 下载出错
                button.setProgress(0);
                button.setState(1);
                buttonText = getAppContext().getString(R.string.download_status_err);
            } else {
                // Any other status, such as an active download, shows the percent with empty text.
                // The method then returns without calling setCurrentText, so the previous text
                // remains; for example, at 42% it returns early. Only at 100 does the button
                // switch to the install text.
                if (DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId) == null)
                    return;
                DownloadTask task = DownloadManager.getInstance().findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, serverId);
                button.setProgressText("", task.getFloatDownloadPercent());
                button.setState(1);
                if (task.getDownloadPercent() != 100)
                    return;
                button.setProgress(0);
                button.setState(0);
                buttonText = getAppContext().getString(R.string.install_game);
            }
        }
        button.setCurrentText(buttonText);
    }

    /**
     * Does nothing for a null context; shows a toast if the file is missing. A non-zero id is
     * added to ActivityStack's pendingKeys before the installer intent is sent, and launch
     * failures are only logged.
     */
    public static void installApk(Context context, String filepath, int serverId) {
        if (context != null) {
            File apkFile = new File(filepath);
            if (!apkFile.exists()) {
                CustomToastUtils.showAsync(context, context.getString(R.string.file_dielete_repdownload));
                return;
            }
            try {
                if (serverId != 0 && ActivityStack.getInstance().pendingKeys != null) {
                    ActivityStack.getInstance().pendingKeys.add(String.valueOf(serverId));
                }
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FileUriUtil.setIntentDataAndType(installIntent, "application/vnd.android.package-archive", apkFile, true);
                context.startActivity(installIntent);
            } catch (Exception ex) {
                Log.e("Utils-installAPK", "" + ex.getMessage());
            }
        }
    }

    /**
     * Confirm resumes the existing task by id and posts a CodeEvent; the cancel listener does
     * nothing.
     */
    private static void showDownloadConfirmDialog(final GameInfo.GameBean bean, Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setNoButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    DownloadManager.getInstance().startTask(DownloadTask.ITEM_TYPE_GAMEAPK, bean.id);
                    EventBus.getDefault().post(new CodeEvent(bean.id));
                }
            }
        });
        dialog.show();
    }

    /**
     * Confirm creates a new download from the bean's fields and then refreshes the button from the
     * manager's new state.
     */
    private static void showDownloadDialogAndStart(final GameInfo.GameBean bean, Context context,
                                                   final DownloadProgressButton button) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setNoButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    DownloadManager.getInstance().startApkDownload(bean.download_url, bean.game_icon,
                            bean.game_name, bean.game_small_desc, bean.id, bean.box_name);
                    DownloadUtils.updateDownloadButton(bean.id, bean.box_name, button);
                }
            }
        });
        dialog.show();
    }

    /**
     * 下载任务按钮被点击，停止下载或开游戏
     */
    public static void onDownloadButtonClick(final GameInfo.GameBean bean, View view, Context context) {
        DownloadProgressButton button = (DownloadProgressButton) view;
        if (bean == null || button == null)
            return;

        String currentText = button.getCurrentText();
        if (StringUtils.isBlank(currentText))
            return;
        if (button.getCurrentText().trim().equals(getAppContext().getString(R.string.download_game))) {
            if (!NetworkUtils.isNetworkAvailable(getAppContext())) {
                CustomToastUtils.showAsync(getAppContext(), getAppContext().getString(R.string.no_network));
                return;
            } else if (confirmMobileDownload) {
                showDownloadDialogAndStart(bean, context, button);
                return;
            }
            // Without confirmation the download starts at once, and the button is refreshed so its
            // text leaves "download".
            DownloadManager.getInstance()
                    .startApkDownload(bean.download_url, bean.game_icon, bean.game_name,
                            bean.game_small_desc, bean.id, bean.box_name);
            updateDownloadButton(bean.id, bean.box_name, button);
            return;
        } else if (button.getCurrentText().trim()
                .equals(getAppContext().getString(R.string.install_game))) {
            // The install path comes from the manager's cache location for this game id, not from
            // the button.
            String filepath = DownloadManager.getInstance().getLocalCachePath(DownloadTask.ITEM_TYPE_GAMEAPK, bean.id);
            installApk(getAppContext(), filepath, bean.id);
            return;
        } else if (button.getCurrentText().trim()
                .equals(getAppContext().getString(R.string.open_game))) {
            openApp(getAppContext(), bean.box_name);
            return;
        } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,
                bean.id) == DownloadTask.ITEM_STATUS_CANCELED) {

            if (!NetworkUtils.isNetworkAvailable(getAppContext())) {
                CustomToastUtils
                        .showAsync(getAppContext(), getAppContext().getString(R.string.no_network));
                return;
            }
            if (confirmMobileDownload) {
                showDownloadConfirmDialog(bean, context);
                return;
            }
            DownloadManager.getInstance().startTask(DownloadTask.ITEM_TYPE_GAMEAPK, bean.id);
        } else if (DownloadManager.getInstance().getTaskStatusById(DownloadTask.ITEM_TYPE_GAMEAPK,
                bean.id) == DownloadTask.ITEM_STATUS_ERR) {

            // 下载出错
            if (!NetworkUtils.isNetworkAvailable(getAppContext())) {
                CustomToastUtils
                        .showAsync(getAppContext(), getAppContext().getString(R.string.no_network));
                return;
            }
            if (confirmMobileDownload) {
                showDownloadConfirmDialog(bean, context);
                return;
            }
            DownloadManager.getInstance().startTask(DownloadTask.ITEM_TYPE_GAMEAPK, bean.id);
        } else {
            // Pauses the task only if it exists, then calls ApiClient.saveLog with code 3 and the
            // game id.
            if (DownloadManager.getInstance()
                    .findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, bean.id) != null) {
                DownloadTask task = DownloadManager.getInstance()
                        .findTaskById(DownloadTask.ITEM_TYPE_GAMEAPK, bean.id);
                DownloadManager.getInstance().pauseTask(task);
                ApiClient.saveLog(3, "" + bean.id);
            }
        }
        // Reached after resume and pause; a resume or pause that runs through a confirmation
        // dialog returns earlier, and the dialog posts its own event.
        EventBus.getDefault().post(new CodeEvent(bean.id));
    }

    /**
     * 检查包是否已经安装
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (context == null) return false;
        if (StringUtils.isNullOrEmpty(pkgName))
            return false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        if (context == null) return;
        if (StringUtils.isNullOrEmpty(packageName))
            return;

        // getLaunchIntentForPackage returns null for packages with no launcher activity; in that
        // case nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null)
            context.startActivity(intent);
    }
}
