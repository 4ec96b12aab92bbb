/*
 * Device and app identification helpers. getMyUUID keeps one device id in two copies, a file under
 * the storage root from getSDCardPath and a SPUtil preference, and reconciles them on each call.
 * When both copies are empty it makes a new id with getTheDeviceId or a random UUID. getSDCardPath
 * and isCanWrite find a writable storage directory. getCurrentVersion and getSysId read the
 * version name and a manifest meta-data value.
 */
package cn.zalvotec.tinker.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Tools {

    public static String getCurrentVersion(Context ctx) throws PackageManager.NameNotFoundException {
        PackageManager manager = ctx.getPackageManager();
        String packageName = ctx.getPackageName();
        PackageInfo info = manager.getPackageInfo(packageName, 0);
        return info.versionName;
    }


    /**
     * 获取手机唯一标识
     *
     * @param context
     * @return
     */
    public static String getTheDeviceId(Context context) {
        UUID uuid = null;
        try {
            final TelephonyManager
                    tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial,
                    androidId;
            // Prefixing with "" turns a null return into the text "null", so the hashCode calls
            // below never get null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The Android id hash fills the high 64 bits; the low 64 bits put the device id hash
            // in the upper half and OR in the SIM serial hash.
            uuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            return uuid.toString();
        } catch (Exception e) {
            // Any exception while reading these values, such as a denied phone permission, gives
            // null, which getMyUUID treats as empty.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * When the file and the PHONE_DEVICE_UUID preference disagree, the preference wins and the
     * file is overwritten.
     */
    public static String getMyUUID(Context context) {
        String mUUID = null;
        // Ends with a slash because writeFileString and getFileString join path and name by plain
        // concatenation.
        String path = getSDCardPath()+"/libs/";
        String fileName = context.getPackageName()+"_deviceId";
        // Locks on the given Context object, so only callers passing that same instance are kept
        // from making two ids at once.
        synchronized (context) {
            mUUID = getFileString(path, fileName);
            String mSUUID = SPUtil.getString("PHONE_DEVICE_UUID",null);

            if(!TextUtils.isEmpty(mUUID) && !TextUtils.isEmpty(mSUUID) && mUUID.equals(mSUUID)){

            }else if(!TextUtils.isEmpty(mUUID) && TextUtils.isEmpty(mSUUID)){
                SPUtil.putString("PHONE_DEVICE_UUID",mUUID);
            }else if(!TextUtils.isEmpty(mSUUID) && TextUtils.isEmpty(mUUID)){
                writeFileString(path, fileName, mSUUID);
                mUUID = mSUUID;
            }else if(!TextUtils.isEmpty(mUUID) && !TextUtils.isEmpty(mSUUID) && !mUUID.equals(mSUUID)){
                writeFileString(path, fileName, mSUUID);
                mUUID = mSUUID;
            }else if(TextUtils.isEmpty(mUUID) && TextUtils.isEmpty(mSUUID)) {
                // Neither copy exists: try the hardware-derived id, and if it is null or empty use
                // a random UUID without dashes and in upper case, 32 hex characters, then store it
                // in both places.
                String unierId = getTheDeviceId(context);
                if (TextUtils.isEmpty(unierId)) {
                    unierId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                }

                writeFileString(path, fileName, unierId);
                SPUtil.putString("PHONE_DEVICE_UUID", unierId);
                return unierId;
            }
        }
        return mUUID;
    }


    /**
     * 获取可写入的SD卡路径
     *
     * @return
     */
    public static String getSDCardPath(){
        // Returns the external storage root when it is mounted; otherwise it searches the mount
        // table for a writable directory and falls back to that root when nothing qualifies or the
        // command fails.
        String path;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            path = sdcardDir.getPath();
            return path;
        }
        String sdCard = "cat /proc/mounts";
        Runtime run = Runtime.getRuntime();
        String lineStr = "";
        try {
            Process p = run.exec(sdCard);
            BufferedInputStream in = new BufferedInputStream(p.getInputStream());
            BufferedReader inBr = new BufferedReader(new InputStreamReader(in));
            while ((lineStr = inBr.readLine()) != null) {
                // Only mount lines naming storage, emulated or sdcard count; fields are split on
                // single spaces, at least 5 are needed, and field 1 is the mount point.
                if (lineStr.contains("storage") || lineStr.contains("emulated") || lineStr.contains("sdcard")) {
                    String[] strArray = lineStr.split(" ");
                    if (strArray != null && strArray.length >= 5) {
                        // Example: the line /dev/fuse /storage/emulated fuse rw 0 0 has six fields
                        // and gives /storage/emulated; a trailing /.android_secure is stripped so
                        // its parent is tested.
                        path = strArray[1].replace("/.android_secure", "");
                        //判断文件是否可读写
                        if (isCanWrite(path)) {
                            return path;
                        } else {
                            File sdcard_filedir = new File(path);

                            // If the mount point is not writable, its first listed child is tried,
                            // or, when it cannot be listed, its /0 subdirectory, so
                            // /storage/emulated becomes /storage/emulated/0; an empty listing
                            // tries nothing.
                            if (sdcard_filedir.isDirectory()) {// 目录存在
                                File[] subFiles = sdcard_filedir.listFiles();// 获取文件夹下子文件
                                if (subFiles != null && subFiles.length > 0) {
                                    path = subFiles[0].getAbsolutePath();
                                    if (isCanWrite(path)) {
                                        return path;
                                    }
                                } else {
                                    if (subFiles == null){
                                        path = sdcard_filedir.getAbsolutePath()+"/0";
                                        if (isCanWrite(path)) {
                                            return path;
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
                // Evaluated after every line read; waitFor blocks until cat exits, and an exit
                // code of 1 is only logged, so the scan goes on.
                if (p.waitFor() != 0 && p.exitValue() == 1) {
                    //p.exitValue()==0表示正常结束，1：非正常结束
                    LogUtil.e("命令执行失败!");
                }
            }
            inBr.close();
            in.close();
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return Environment.getExternalStorageDirectory().getPath();

        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 目录是否可以写入
     *
     * @param dir
     * @return
     */
    public static boolean isCanWrite(String dir) {
        File sdcard_filedir = null;
        String writePath = null;
        sdcard_filedir = new File(dir);

        // Writability is proved by creating and deleting a test directory rather than by trusting
        // canWrite alone.
        if (sdcard_filedir.isDirectory() && sdcard_filedir.canWrite()) {// 目录存在
            writePath = sdcard_filedir.getAbsolutePath();

            // The pattern makes a name of test_ followed by an 8-digit date, an underscore and a
            // 6-digit time, so a clash with an existing entry is unlikely.
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy_HHmmss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);
            String testWritable = "test_" + str;
            File builder = new File(writePath, testWritable);
            // mkdirs returns true only if it created the directory, so success shows the location
            // accepts writes; the probe is removed at once.
            boolean isOK = builder.mkdirs();
            if (isOK) {
                builder.delete();
                LogUtil.e(dir + "写入成功");
            } else {
                LogUtil.e(dir + "写入失败");
                writePath = null;
            }
        } else {
            LogUtil.e(dir + "不可写");
        }
        return writePath != null ? true : false;
    }

    /**
     * Creates missing directories, then overwrites the file with the id as UTF-8; IO errors are
     * only printed, so callers cannot tell a write failed.
     */
    private static void writeFileString(String path, String fileName,
                                        String mSDCardDiviceId) {
        try {

            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File diviceFile = new File(path + fileName);
            if (!diviceFile.exists()) {
                diviceFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(path + fileName);
            fos.write(mSDCardDiviceId.getBytes("utf-8"));
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole file content, read in 4096-byte chunks, or null when the file is missing
     * or reading fails; an empty file gives an empty string.
     */
    private static String getFileString(String path, String fileName) {
        File diviceFile;
        try {
            diviceFile = new File(path + fileName);
            if (!diviceFile.exists()) {
                LogUtil.e(path + fileName + " is not exist.");
                return null;
            }

            FileInputStream fis = new FileInputStream(diviceFile);

            byte[] buffer = new byte[4096];
            int rbytes = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rbytes = fis.read(buffer);
            while (rbytes != -1) {
                baos.write(buffer, 0, rbytes);
                rbytes = fis.read(buffer);
            }

            fis.close();
            baos.close();
            return new String(baos.toByteArray());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    //渠道类型
    public static String getSysId(Context context) {
        // Reads the integer meta-data HOST_SYSID_KEY as text; "1" is used only when the package
        // lookup fails, while an absent key makes Bundle.getInt return 0, giving "0".
        String sysId = "1";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sysId = appInfo.metaData.getInt("HOST_SYSID_KEY")+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            sysId = "1";//default
        }
        return sysId;
    }

}
