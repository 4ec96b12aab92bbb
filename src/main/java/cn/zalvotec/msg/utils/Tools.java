/*
 * Helpers for reading the app version, building and keeping a device identifier, finding a
 * writable storage root, probing write access and reading a manifest meta-data value. getMyUUID
 * keeps one identifier in two places: a file in a "libs" folder under the root from getSDCardPath,
 * read and written with getFileString and writeFileString, and the SPUtil preference
 * "PHONE_DEVICE_UUID". When one copy is missing or the two differ, it repairs them; when both are
 * empty, it makes a new identifier. getSDCardPath relies on isCanWrite to test each candidate
 * directory it scans.
 */
package cn.zalvotec.msg.utils;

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

    /**
     * Throws NameNotFoundException to the caller instead of catching it; flag 0 asks for no extra
     * package details, which is enough to read versionName.
     */
    public static String getCurrentVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo info = manager.getPackageInfo(packageName, 0);
        return info.versionName;
    }

    /**
     * 获取设备ID
     */
    public static String getTheDeviceId(Context context){
        // Stays null if any step throws, for example a SecurityException without phone-state
        // permission or a NullPointerException when no telephony service exists; callers must
        // handle a null result.
        String szUniID = null;
        try{
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
            // Prefixing "" turns a null from the platform into the text "null", so the hashCode
            // calls below never get a null receiver.
            String m_szImeiID = "" + telephonyManager.getDeviceId();
            String m_szSimID = "" + telephonyManager.getSimSerialNumber();
            String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The high 64 bits come from the Android ID hash and the low 64 from the IMEI and SIM
            // hashes, so the same three inputs always give the same 36-character dashed UUID text.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) m_szImeiID.hashCode() << 32) | m_szSimID.hashCode());
            szUniID = deviceUuid.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return szUniID;
    }

    public static String getMyUUID(Context context) {
        String myUUID = null;
        // Locks on the given Context instance, so only callers passing the same object are
        // serialized while they check and repair the two copies.
        synchronized (context) {
            // UUID同时保存在存储卡文件和SharedPreferences中，任一处丢失时用另一处恢复
            String savePath = getSDCardPath() + "/libs/";
            String saveFileName = context.getPackageName() + "_" + "deviceId";
            String uuidFromFile = getFileString(savePath, saveFileName);
            String uuidFromMFCache = SPUtil.getString("PHONE_DEVICE_UUID", null);
            // False only when both copies are non-empty and equal; otherwise exactly one of the
            // four branches below matches, since together they cover every other empty/non-empty
            // combination.
            if (TextUtils.isEmpty(uuidFromFile) || TextUtils.isEmpty(uuidFromMFCache) || !uuidFromFile.equals(uuidFromMFCache)) {
                if (!TextUtils.isEmpty(uuidFromFile) && TextUtils.isEmpty(uuidFromMFCache)) {
                    // 本地的文件缓存有值，MF缓存没值，这时候就以本地文件缓存为准，记录到MF缓存中去
                    SPUtil.putString("PHONE_DEVICE_UUID", uuidFromFile);
                    myUUID = uuidFromFile;
                } else if (!TextUtils.isEmpty(uuidFromMFCache) && TextUtils.isEmpty(uuidFromFile)) {
                    // MF有值但是文件缓存没值，需要将MF的值赋值给文件缓存的值
                    writeFileString(savePath, saveFileName, uuidFromMFCache);
                    myUUID = uuidFromMFCache;
                } else if (!TextUtils.isEmpty(uuidFromFile) && !TextUtils.isEmpty(uuidFromMFCache) && !uuidFromFile.equals(uuidFromMFCache)){
                    // MF与文件缓存值都有，但是不相等，以MFCache为准，再更新File缓存
                    writeFileString(savePath, saveFileName, uuidFromMFCache);
                    myUUID = uuidFromMFCache;
                } else if (TextUtils.isEmpty(uuidFromFile) && TextUtils.isEmpty(uuidFromMFCache)){
                    // MF与文件缓存都没值，则重新生成一份
                    myUUID = getTheDeviceId(context);
                    if(TextUtils.isEmpty(myUUID)){
                        // The random fallback is 32 uppercase hex characters without dashes,
                        // unlike the dashed lowercase form from getTheDeviceId, so a stored
                        // identifier may be in either format.
                        myUUID = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                    }
                    writeFileString(savePath, saveFileName, myUUID);
                    SPUtil.putString("PHONE_DEVICE_UUID", myUUID);
                }
            } else {
                // Both copies agree, so nothing is written.
                myUUID = uuidFromFile;
            }
        }
        return myUUID;
    }

    // 将内容保存到文件
    private static void writeFileString(String savePath, String fileName, String writeStr) {

        try {
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File myFile = new File(savePath + fileName);
            if (!myFile.exists()) {
                myFile.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(savePath + fileName);
            outputStream.write(writeStr.getBytes("utf-8"));
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 这个是读取内容
    private static String getFileString(String savePath, String fileName) {
        // Returns null when the file is missing or reading fails; an empty file gives "", which
        // getMyUUID also treats as empty.
        String getStr = null;
        try {
            File myFile = new File(savePath + fileName);
            if (!myFile.exists()) {
                getStr = null;
                LogUtil.e( savePath + fileName + " is not exist.");
            } else {
                FileInputStream inputStream=new FileInputStream(myFile);
                // Reads in 4 KB chunks until read returns -1, so content of any length is
                // collected into the byte buffer.
                byte[] bytes=new byte[1024*4];
                int length=0;
                ByteArrayOutputStream arrayOutputStream=new ByteArrayOutputStream();
                while((length=inputStream.read(bytes))!=-1) {
                    arrayOutputStream.write(bytes,0,length);
                }
                inputStream.close();
                arrayOutputStream.close();
                // No charset is given, so the platform default is used; on Android that is UTF-8,
                // the same charset writeFileString writes with.
                getStr = new String(arrayOutputStream.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return getStr;
    }

    /**
     * Never returns the starting empty string: every path overwrites filePath before returning it,
     * ending at getExternalStorageDirectory when nothing better is found.
     */
    public static String getSDCardPath(){
        String filePath = "";
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().getPath();
        }else {
            // Each /proc/mounts line has space-separated fields such as "device mountpoint type
            // options 0 0", so array[1] below is the mount point.
            String command = "cat /proc/mounts";
            Runtime runtime = Runtime.getRuntime();
            try {
                Process proc = runtime.exec(command);
                BufferedInputStream bis = new BufferedInputStream(proc.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(bis));
                for (String line = ""; (line = br.readLine()) != null;) {
                    if (line.contains("storage") || line.contains("emulated") || line.contains("sdcard")) {
                        String [] array = line.split(" ");
                        if (array != null && array.length >= 5) {
                            filePath = array[1].replace("/.android_secure", "");
                            if(isCanWrite(filePath)){
                                return filePath;
                            }
                            // 检查是否是目录
                            File dir = new File(filePath);
                            boolean isDir = false;
                            if (dir.isDirectory()) {
                                isDir = true;
                            }
                            if(isDir){
                                // 取出目录下的文件，找到内部sd卡的路径
                                File[] files = dir.listFiles();
                                if(files!=null&&files.length>0){
                                    filePath = files[0].getAbsolutePath();
                                    if(isCanWrite(filePath)){
                                        return filePath;
                                    }
                                }else if(files == null){
                                    String tmpFilePath = dir.getAbsolutePath()+"/0";
                                    if(isCanWrite(tmpFilePath)){
                                        filePath = tmpFilePath;
                                        return filePath;
                                    }
                                }
                            }
                        }
                    }
                    // waitFor blocks until cat exits; an exit value of 1 is logged but does not
                    // stop the scan of the remaining lines.
                    if (proc.waitFor() != 0) {
                        if (proc.exitValue() == 1) {
                            LogUtil.e("命令执行失败!");
                        }
                    }
                }
                br.close();
                bis.close();
            } catch (Exception e) {
                LogUtil.e((e.toString()));
                filePath = Environment.getExternalStorageDirectory().getPath();
                return filePath;
            }
            filePath = Environment.getExternalStorageDirectory().getPath();
        }
        return filePath;
    }

    /**
     * Only a directory that reports canWrite is tested further. A real probe then creates and
     * deletes a timestamped "test_" folder, and the result is true only if that mkdirs call
     * succeeds. mkdirs also returns false when a folder of that name already exists.
     */
    public static boolean isCanWrite(String SDPath){
        // 检测目录是否可写
        String dirPath = null;
        File sdDir = new File(SDPath);
        if(sdDir.isDirectory() && sdDir.canWrite()){
            dirPath = sdDir.getAbsolutePath();
            boolean isCanWriter = false;
            String stamp = new SimpleDateFormat("ddMMyyyy_HHmmss")
                    .format(new Date());
            File fm = new File(dirPath, "test_" + stamp);
            if (fm.mkdirs()) {
                fm.delete();
                isCanWriter =  true;
                LogUtil.e(SDPath+"写入成功");
            }
            if(!isCanWriter){
                dirPath = null;
                LogUtil.e(SDPath+"写入失败");
            }
        }else {
            LogUtil.e(SDPath+"不可写");
        }
        return dirPath != null;
    }

    /**
     * 通过manifest文件获取配置信息的sysid（int)
     */
    public static String getSysId(Context context) {

        // Stays 1 only when the package lookup fails; if the lookup succeeds but the meta-data
        // lacks "HOST_SYSID_KEY", Bundle.getInt returns 0, so the result is "0".
        int sysid = 1;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            sysid = appInfo.metaData.getInt("HOST_SYSID_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sysid+"";
    }
}
