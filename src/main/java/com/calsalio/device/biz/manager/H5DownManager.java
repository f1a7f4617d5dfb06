/*
 * Keeps H5 page bundles and one shared common bundle on local storage, and tracks them with
 * LitePal DataSupport records. downloadH5 returns the local page path only when both bundles are
 * present; otherwise it opens the download activity. The download chain starts with
 * requestH5Download or requestCommonVersion, which query the latest version. It then downloads the
 * zip into tmpDir, and unzipFile extracts it into baseDir and returns the top-level folder name.
 * That name is saved on the record as localUrl. The find methods also delete any record whose
 * extracted folder is gone, so the next call downloads the bundle again.
 */
package com.calsalio.device.biz.manager;

import android.content.Context;
import android.os.Environment;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.api.AppVersionAPi2;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.download.H5DownloadActivity;
import com.calsalio.version.api.AppVersionApi;
import com.calsalio.version.model.AppVersionModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.litepal.crud.DataSupport;

public class H5DownManager {

    public static final String pageSuffix = "/page";
    /**
     * Chosen once at class load. It ends with a slash because localUrl values and "common" are
     * appended to it directly.
     */
    public static final String baseDir = (FileUtils.hasSdcard() ? "/sdcard/het/h5/" : Environment
            .getDataDirectory().getAbsolutePath()
            + "/h5/");
    /**
     * Both branches resolve to baseDir + "tmp/". Zips wait here until they are extracted.
     */
    public static final String tmpDir = (FileUtils.hasSdcard() ? baseDir + "tmp/" : Environment
            .getDataDirectory().getAbsolutePath()
            + "/h5/tmp/");
    /**
     * The appSign of the shared common bundle, which downloadH5 requires alongside the product
     * bundle.
     */
    public static final String householdAppSign = "com.calsalio.household.common";
    /**
     * Type argument sent to AppVersionAPi2.getLatestAppVersion by both H5 version queries.
     */
    private static final String h5ProductType = "5";
    /**
     * Type argument sent to AppVersionApi.requestVersion for the common bundle.
     */
    private static final String commonAppType = "6";


    /**
     * 加载本地H5页面，无则从网络获取
     */
    public static void downloadH5(final ICallback<String> callback, final Context context, final DeviceModel device, final String deviceId) {

        // Each find call can also delete a stale record and its folder as a side effect, so this
        // check is not read-only.
        if (findH5ByProductId(device.getProductId()) == null || findCommonByAppSign(householdAppSign) == null) {
            //下载h5页面
            H5DownloadActivity.startH5DownloadActivity(context, callback, device, deviceId);
        } else {
            // Queries the record a second time. With an sdcard and localUrl "abc", the result is
            // "/sdcard/het/h5/abc/page", and the id is -1.
            callback.onSuccess(baseDir + findH5ByProductId(device.getProductId()).getLocalUrl() + pageSuffix, -1);
        }
    }

    /**
     * Same as downloadH5, with a null deviceId.
     */
    public static void loadH5PageDefault(final ICallback<String> callback, final Context context, final DeviceModel device) {
        downloadH5(callback, context, device, null);
    }


    /**
     * Returns the last matching record only if baseDir + localUrl exists on disk; otherwise it
     * removes that record and returns null. The query runs twice, once for the count and once for
     * the row.
     */
    public static AppVersionModel2 findH5ByProductId(String productId) {
        AppVersionModel2 AppVersionModel2 = null;
        int size = DataSupport.where("productId=?", productId).find(AppVersionModel2.class).size();
        if (size > 0) {
            AppVersionModel2 = DataSupport.where("productId=?", productId).find(AppVersionModel2.class).get(size - 1);
            File file = new File(baseDir + AppVersionModel2.getLocalUrl());
            if (file.exists()) {
                return AppVersionModel2;
            }
        }
        // A non-null record here means its folder was not found. Deleting the record makes
        // downloadH5 fetch the bundle again. Only this last row is deleted; earlier rows for the
        // same product stay.
        if (AppVersionModel2 != null) {
            File fileDir = new File(baseDir + AppVersionModel2.getLocalUrl());
            if (fileDir.exists()) {
                deleteRecursively(fileDir);
            }
            AppVersionModel2.delete();
        }
        return null;
    }

    /**
     * Same pattern as findH5ByProductId, but the folder checked is always baseDir + "common",
     * whatever the record holds.
     */
    public static AppVersionModel findCommonByAppSign(String appSign) {
        AppVersionModel model = null;
        int size = DataSupport.where("appSign=?", appSign).find(AppVersionModel.class).size();
        if (size > 0) {
            model = DataSupport.where("appSign=?", appSign).find(AppVersionModel.class).get(size - 1);
            File file = new File(baseDir + "common");
            if (file.exists()) {
                return model;
            }
        }
        if (model != null) {
            File fileDir = new File(baseDir + "common");
            if (fileDir.exists()) {
                deleteRecursively(fileDir);
            }
            model.delete();
        }
        return null;
    }

    /**
     * Deletes children before their directory because File.delete fails on a non-empty directory.
     * A null listFiles result still falls through to one delete attempt. A path that is neither a
     * file nor a directory is ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {

                file.delete();

            } else {

                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }

                file.delete();
            }

        }
    }

    /**
     * Returns the argument itself when any record matches, and "0" when none does.
     */
    public static String findProductId(String productId) {
        if (DataSupport.where("productId=?", productId).find(AppVersionModel2.class).size() > 0) {
            AppVersionModel2 AppVersionModel2;
            AppVersionModel2 = DataSupport.where("productId=?", productId).find(AppVersionModel2.class).get(0);
            return AppVersionModel2.getProductId();
        }
        return "0";
    }

    /**
     * Only fetches and parses the latest version into the callback with id -1. Nothing is
     * downloaded.
     */
    public static void fetchH5Version(final ICallback<AppVersionModel2> callback, String productId, String appSign) {
        AppVersionAPi2.getLatestAppVersion(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                handleResponse(result, id);
            }

            public void handleResponse(String result, int id) {
                // A null result reaches neither onSuccess nor onFailure, so the caller gets no
                // reply.
                if (result != null) {
                    AppVersionModel2 updateModel = GsonUtil.getGson().fromJson(result, AppVersionModel2.class);
                    callback.onSuccess(updateModel, -1);
                }
            }

            @Override
            public void onFailure(int id, String errorMsg, int responceCode) {
                callback.onFailure(id, errorMsg, responceCode);
            }
        }, productId, appSign, h5ProductType);
    }

    /**
     * Chains the version query into downloadH5Zip. Failures are forwarded with the original id and
     * codes.
     */
    public static void requestH5Download(final IDownProgressCallback callback, String productId, String appSign) {

        AppVersionAPi2.getLatestAppVersion(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                handleResponse(result, id);
            }

            public void handleResponse(String result, int id) {
                if (result != null) {
                    AppVersionModel2 updateModel = GsonUtil.getGson().fromJson(result, AppVersionModel2.class);
                    // The server model supplies both the download url and the productId used to
                    // name the temporary zip.
                    downloadH5Zip(callback, updateModel);
                }
            }

            @Override
            public void onFailure(int id, String errorMsg, int responceCode) {
                if (callback != null) {
                    callback.onFailure(id, errorMsg, responceCode);
                }
            }

        }, productId, appSign, h5ProductType);
    }

    /**
     * Downloads into tmpDir and extracts into baseDir. It reports baseDir + folder + "/page", then
     * saves the model with that folder as localUrl so findH5ByProductId finds it later.
     */
    public static void downloadH5Zip(
            final IDownProgressCallback callback, final AppVersionModel2 model) {

        HttpUtils httpUtils = new HttpUtils();
        LogUtils.log("下载插件url地址" + model.getUrl());
        // There is no dot before "zip": productId "12" gives tmpDir + "12zip".
        final String zipPath = tmpDir + model.getProductId() + "zip";
        File file = new File(zipPath);
        // Any earlier zip with the same name is removed before the download starts.
        if (file.exists()) {
            file.delete();
        }
        httpUtils.download(model.getUrl(), zipPath, true,
                false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (callback != null) {
                            // Multiplies before dividing in long arithmetic to keep precision. For
                            // example, current 512 of total 2048 gives 25.
                            callback.onProgress((int) (current * 100 / total));
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {

                        File tempFile = new File(responseInfo.result.getPath());
                        try {
                            // Returns the first path segment of the archive's last entry, which is
                            // taken as the bundle folder.
                            String returnUrl = unzipFile(tempFile, baseDir);
                            String url = baseDir + returnUrl + pageSuffix;
                            LogUtils.log("return url is " + baseDir + returnUrl + pageSuffix);
                            // The caller is told of success before the temporary zip is removed
                            // and before the record is saved.
                            if (callback != null && returnUrl != null) {
                                callback.onSuccess(url, -1);
                            }
                            File tmpZip = new File(zipPath);
                            if (tmpZip.exists()) {
                                tmpZip.delete();
                            }
                            // localUrl is stored relative to baseDir, matching how
                            // findH5ByProductId and downloadH5 rebuild the path.
                            model.setLocalUrl(returnUrl);
                            model.save();
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(-20, e.getMessage(), -1);
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (callback != null) {
                            callback.onFailure(-20, msg, -1);
                        }
                    }
                });

    }

    /**
     * Same flow as downloadH5Zip, but it uses the fixed name common.zip. It reports only the bare
     * folder name, and saves the model without setting localUrl.
     */
    public static void downloadCommonZip(final IDownProgressCallback<String> callback, final AppVersionModel model) {

        HttpUtils httpUtils = new HttpUtils();
        final String zipPath = tmpDir + "common.zip";
        File file = new File(zipPath);
        if (file.exists()) {
            file.delete();
        }
        httpUtils.download(model.getUrl(), zipPath, true,
                false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        if (callback != null) {
                            callback.onProgress((int) (current * 100 / total));
                        }
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<File> responseInfo) {

                        File tempFile = new File(responseInfo.result.getPath());
                        try {
                            String returnUrl = unzipFile(tempFile, baseDir);
                            LogUtils.log("return url is " + returnUrl);
                            if (callback != null && returnUrl != null) {
                                // Unlike downloadH5Zip, this passes just the folder name, without
                                // baseDir or pageSuffix.
                                callback.onSuccess(returnUrl, -1);
                            }
                            File tmpZip = new File(zipPath);
                            if (tmpZip.exists()) {
                                tmpZip.delete();
                            }
                            // findCommonByAppSign looks up records by appSign and the fixed
                            // "common" folder, so localUrl is not needed here.
                            model.save();
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(-20, e.getMessage(), -1);
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {

                        if (callback != null) {
                            callback.onFailure(-20, msg, -1);
                        }

                    }
                });

    }

    /**
     * 请求common版本号
     */
    public static void requestCommonVersion(final IDownProgressCallback<String> callback, String appSign) {


        // -1 is passed as the last request argument.
        AppVersionApi.requestVersion(new ICallback<String>() {
            @Override
            public void onSuccess(String result, int id) {
                handleResponse(result, id);
            }

            public void handleResponse(String result, int id) {
                if (result != null) {
                    AppVersionModel updateModel = GsonUtil.getGson().fromJson(result, AppVersionModel.class);
                    downloadCommonZip(callback, updateModel);
                }
            }

            @Override
            public void onFailure(int id, String errorMsg, int responceCode) {
                if (callback != null) {
                    // The original id and response code are replaced by -20 and -1.
                    callback.onFailure(-20, errorMsg, -1);
                }
            }

        }, appSign, commonAppType, -1);
    }

    /**
     * Checks every entry against outDir before writing anything for it. Directory entries are
     * wiped and recreated, and file entries are written through buildUnzipTarget. An archive with
     * no entries leaves ze null, so the return line throws NullPointerException.
     */
    public static String unzipFile(File zipFile, String outDir)
            throws IOException {
        ZipFile zFile = new ZipFile(zipFile);
        Enumeration zList = zFile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        // The canonical base is resolved once and reused for every entry check.
        String basePath = new File(outDir).getCanonicalPath();
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            // Each entry is resolved against outDir and canonicalised. For example, an entry named
            // "../x" lands outside outDir, so the zip is closed and extraction stops with an
            // IOException.
            if (!isInsideDir(basePath, new File(outDir, ze.getName()))) {
                zFile.close();
                throw new IOException("Zip entry outside target directory: " + ze.getName());
            }
            if (ze.isDirectory()) {
                LogUtils.log("upZipFile", "ze.getName() = " + ze.getName());
                // Plain concatenation relies on outDir ending with a separator, which baseDir
                // does.
                String dirstr = outDir + ze.getName();
                LogUtils.log("upZipFile", "str = " + dirstr);
                File f = new File(dirstr);
                // Old contents of a same-named directory are removed, so files from a previous
                // bundle version do not stay mixed in. mkdir then creates just that one level.
                deleteRecursively(f);
                f.mkdir();
            } else {
                LogUtils.log("upZipFile", "ze.getName() = " + ze.getName());
                // buildUnzipTarget creates missing parent folders, so file entries extract even
                // when the archive has no directory entries.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(
                        buildUnzipTarget(outDir, ze.getName())));
                InputStream is = new BufferedInputStream(
                        zFile.getInputStream(ze));
                int readLen = 0;
                // Copies in 1024-byte chunks, writing only the bytes each read actually returned.
                while ((readLen = is.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, readLen);
                }
                is.close();
                os.close();

            }
        }
        zFile.close();
        // For a last entry "abc/page/index.html", this returns "abc".
        return ze.getName().split("/")[0];
    }

    /**
     * Requires a separator after the base prefix, so with base "/h5", a target "/h5x/a" fails
     * while "/h5/a" passes.
     */
    private static boolean isInsideDir(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(
                basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * For "abc/page/a.js" under baseDir, this creates baseDir/abc/page if missing and returns
     * baseDir/abc/page/a.js.
     */
    public static File buildUnzipTarget(String destPath, String zipName) {

        String[] strs = zipName.split("/");

        File f = new File(destPath);

        if (strs.length > 1) {
            File ret = null;
            String substr;
            // Every segment except the last is treated as a directory level.
            for (int i = 0; i < strs.length - 1; i++) {
                substr = strs[i];
                ret = new File(f, substr);
                f = ret;
            }

            LogUtils.log("upZipFile", "1ret = " + f);

            if (!f.exists()) {
                f.mkdirs();
            }

            substr = strs[strs.length - 1];

            LogUtils.log("upZipFile", "substr = " + substr);

            f = new File(f, substr);
            LogUtils.log("upZipFile", "2ret = " + f);
        }

        return f;
    }
}
