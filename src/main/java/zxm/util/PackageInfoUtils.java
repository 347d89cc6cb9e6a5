/*
 * Copies a PackageInfo into an AppModel. The model gets names, versions and times, hex digests of
 * the first signing certificate, and the icon and label looked up through the application's
 * PackageManager.
 */
package zxm.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import zxm.app.PickerApplication;
import zxm.model.AppModel;

public class PackageInfoUtils {

    /**
     * Expects applicationInfo to be set on the given PackageInfo, because its target SDK, icon and
     * label are read from it.
     */
    public static AppModel fromPackageInfo(PackageInfo packageInfo) {
        Context context = PickerApplication.getInstance();
        AppModel appModel = new AppModel();

        appModel.setPackageName(packageInfo.packageName);
        appModel.setVersionName(packageInfo.versionName);
        appModel.setTargetSdk(packageInfo.applicationInfo.targetSdkVersion);
        // signatures is filled only when the package was fetched with GET_SIGNATURES, as
        // AppLaunchTracker does; otherwise the model has no signature digests.
        if (packageInfo.signatures != null) {
            //获取签名信息
            try {
                // Only the first signature is used.
                byte[] cert = packageInfo.signatures[0].toByteArray();
                InputStream input = new ByteArrayInputStream(cert);
                CertificateFactory cf = CertificateFactory.getInstance("X509");
                X509Certificate certificate = (X509Certificate) cf.generateCertificate(input);

                // Each digest covers the certificate's encoded form and is written as uppercase
                // hex without separators, so SHA-1 gives 40 characters, MD5 32 and SHA-256 64.
                MessageDigest md = MessageDigest.getInstance("SHA1");
                String sha1 = HexUtils.toHexString(md.digest(certificate.getEncoded()));

                md = MessageDigest.getInstance("MD5");
                String md5 = HexUtils.toHexString(md.digest(certificate.getEncoded()));

                md = MessageDigest.getInstance("SHA256");
                String sha256 = HexUtils.toHexString(md.digest(certificate.getEncoded()));

                AppModel.Signatures signatures = new AppModel.Signatures();

                signatures.setSha1(sha1);
                signatures.setMd5(md5);
                signatures.setSha256(sha256);
                appModel.setSignatures(signatures);
            } catch (Exception ex) {
                // A failure in parsing or hashing is logged and leaves signatures unset; the
                // fields after this block are still filled.
                LogUtils.logException(ex);
            }
        }

        // Both are milliseconds since the epoch, as PackageInfo reports them.
        appModel.setInstallTime(packageInfo.firstInstallTime);
        appModel.setUpdateTime(packageInfo.lastUpdateTime);


        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        appModel.setVersionCode(packageInfo.versionCode);
        // Icon and label come from the application's PackageManager, not from the given
        // PackageInfo.
        Drawable drawable = context.getPackageManager().getApplicationIcon(applicationInfo);
        appModel.setIcon(drawable);

        CharSequence label = context.getPackageManager().getApplicationLabel(applicationInfo);
        appModel.setAppName(label.toString());

        return appModel;
    }
}
