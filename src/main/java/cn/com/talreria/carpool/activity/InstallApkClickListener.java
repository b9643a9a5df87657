/*
 * Dialog button listener that logs the action and hands the stored APK file to Updater.openFile,
 * with MainActivity as the context, whichever button was pressed.
 */
package cn.com.talreria.carpool.activity;

import android.content.DialogInterface;
import android.util.Log;

import cn.com.talreria.carpool.update.Updater;

import java.io.File;

final class InstallApkClickListener
implements android.content.DialogInterface.OnClickListener
{
    final MainActivity mainActivity;
    private final File apkFile;

    InstallApkClickListener(MainActivity mainactivity, File file)
    {
        mainActivity = mainactivity;
        apkFile = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Log.d("[LoginActivity]", "install new version apk.");
        Updater.openFile(mainActivity, apkFile);
    }
}
