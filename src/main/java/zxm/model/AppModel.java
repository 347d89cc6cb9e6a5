/*
 * Holds the details of one installed app, namely names, icon, version data, install and update
 * times and signature digests, all filled in through setters. Its toString both builds a short
 * text form and, as a side effect, writes the icon to storage as a PNG on a new thread.
 */
package zxm.model;

import android.graphics.drawable.Drawable;

import zxm.util.ImageUtils;
import zxm.util.LogUtils;
import zxm.util.StorageUtils;

public class AppModel {
    private String packageName, appName;
    private Drawable icon;
    private Signatures signatures;
    private int versionCode;
    private String versionName;
    private int targetSdk;
    private long installTime;
    private long updateTime;

    public String getPackageName() {
        return packageName;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }


    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setTargetSdk(int targetSdk) {
        this.targetSdk = targetSdk;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    public void setSignatures(Signatures signatures) {
        this.signatures = signatures;
    }

    @Override
    public String toString() {

        // Each toString call starts a thread that saves the icon to an image file named from the
        // app name and package name, e.g. 【Notes】(a.b.notes).png; any failure there is only
        // logged.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    ImageUtils.saveBitmap(ImageUtils.drawableToBitmap(icon)
                            , false
                            , StorageUtils.getImageFile(String.format("【%s】(%s).png",
                                    appName,
                                    packageName)));
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }.start();
        // The returned text is built at once without waiting for the save thread, and it includes
        // only the package name, app name and signatures.
        return "AppModel{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", signatures=" + signatures +
                '}';
    }

    /**
     * Signature digest strings, each set separately; toString prints only md5, while sha1 and
     * sha256 are stored but not shown.
     */
    public static class Signatures {
        private String md5, sha1, sha256;

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setSha256(String sha256) {
            this.sha256 = sha256;
        }

        @Override
        public String toString() {
            return "Signatures{" +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }
}
